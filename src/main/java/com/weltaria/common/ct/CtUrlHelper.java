package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

/**
 * 按名字取应用的资源
 */
public class CtUrlHelper {

	/** 应用里 type 类（drawable、id、layout …）名为 name 的资源 id，没有时为 0 */
	public static int getIdByName(String type, String name) {
		UserApp app = UserApp.curApp();
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}
}
