/* Stand-in for the DAU host's native ad-zone config (not the real host): the zone's code, e.g. NATIVE_BIG. */
package com.jh.config;

public class DAUNativeConfig {
	public String adzCode;
}
