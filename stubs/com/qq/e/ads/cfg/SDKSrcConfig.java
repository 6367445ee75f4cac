/* Stand-in for the GDT ad SDK's source setting (not the real SDK): keeps who the SDK is used through. */
package com.qq.e.ads.cfg;

public class SDKSrcConfig {

	private static String sdkSrc;

	public static void setSdkSrc(String src) {
		sdkSrc = src;
	}
}
