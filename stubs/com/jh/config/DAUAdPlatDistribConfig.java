/* Stand-in for the DAU host's platform config (not the real host): the platform's ids, comma-separated. */
package com.jh.config;

public class DAUAdPlatDistribConfig {
	public String adIdVals;
}
