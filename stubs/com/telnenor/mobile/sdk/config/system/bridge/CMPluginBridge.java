/* Stand-in for the MMU ad host's plugin bridge (not the real host): dip to pixels on this screen. */
package com.telnenor.mobile.sdk.config.system.bridge;

import android.content.res.Resources;
import android.util.TypedValue;

public class CMPluginBridge {

	public static float dipToPixels(int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
	}
}
