/* Stand-in for the GDT ad SDK's banner sizes (not the real SDK). */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
