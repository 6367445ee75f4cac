/* Stand-in for the MMU ad host's ration entity (not the real host): what the host hands an adapter. */
package com.taobao.newxp.network;

public class SDKEntity {

	/** One ration of the host's configuration: netset is the adapter's settings (JSON). */
	public static class Ration {
		public String netset;
	}
}
