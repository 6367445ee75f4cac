/* Stand-in for the TT ad SDK's feed ad (not the real SDK): a native ad delivered by a feed load. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTFeedAd extends TTNativeAd {

	public TTFeedAd(String title, String description, List<TTImage> imageList, TTImage icon, int interactionType) {
		super(title, description, imageList, icon, interactionType);
	}
}
