/* Stand-in for the GDT ad SDK's browser choice for landing pages (not the real SDK). */
package com.qq.e.ads.cfg;

public enum BrowserType {
	Default
}
