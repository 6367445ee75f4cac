/* Stand-in for the TT ad SDK's ad image (not the real SDK): its URL. */
package com.bytedance.sdk.openadsdk;

public class TTImage {

	private final String imageUrl;

	public TTImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
