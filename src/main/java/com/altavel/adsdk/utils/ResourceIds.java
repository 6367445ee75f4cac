/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier, with one
 * helper per resource type (anim, id, drawable, layout, style, string, array), all passing through
 * getResourceId. A single instance is built lazily from the application context and keeps its
 * Resources and package name. getIdentifier returns 0 when no resource matches, and that 0 is
 * passed back unchanged.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 通过查找资源，获取相应的id
 * 
 * */
public final class ResourceIds {
	
	private String placeholderJ;
	private String placeholderI;
	private String placeholderD;
	private String placeholderF;
	private String placeholderE;
	private String placeholderH;
	private String placeholderG;
	
	private Resources resources;
	
	/** 应用的包名 */
	private final String packageName;
	
	private ResourceIds(Context context) {
		resources = context.getResources();
		// Lookups search this package, so resources must be declared in the host app's own
		// package.
		packageName = context.getPackageName();
	}

	private static ResourceIds instance = null;
	
	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	private static synchronized ResourceIds getInstance(
			Context context) {
		if (instance == null) {
			// The application context keeps the cached Resources from holding an Activity.
			instance = new ResourceIds(context.getApplicationContext());
		}
		return instance;
	}
	
	private int getAnimId(String name) {
		return getResourceId(name, "anim");
	}
	private int getIdResId(String name) {
		return getResourceId(name, "id");
	}
	private int getDrawableId(String name) {
		return getResourceId(name, "drawable");
	}
	private int getLayoutId(String name) {
		return getResourceId(name, "layout");
	}
	private int getStyleId(String name) {
		return getResourceId(name, "style");
	}
	
	private int getStringId(String name) {
		return getResourceId(name, "string");
	}
	
	private int getArrayId(String name) {
		return getResourceId(name, "array");
	}
	
	/**
	 * Example: getResourceId("main", "layout") returns the id of the layout named main in this
	 * package, or 0 if there is none.
	 */
	private int getResourceId(String name, String type) {
		int result = resources.getIdentifier(name, type, packageName);
		if (result == 0) {
			result = 0;
		}
		return result;
	}

}
