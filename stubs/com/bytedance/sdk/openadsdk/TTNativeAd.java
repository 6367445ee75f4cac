/* Stand-in for the TT ad SDK's native ad (not the real SDK): its content, and a tap on the registered view reported as a click. */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {

	public interface AdInteractionListener {
		void onAdClicked(View view, TTNativeAd ad);

		void onAdCreativeClick(View view, TTNativeAd ad);

		void onAdShow(TTNativeAd ad);
	}

	private final String title;
	private final String description;
	private final List<TTImage> imageList;
	private final TTImage icon;
	private final int interactionType;

	public TTNativeAd(String title, String description, List<TTImage> imageList, TTImage icon, int interactionType) {
		this.title = title;
		this.description = description;
		this.imageList = imageList;
		this.icon = icon;
		this.interactionType = interactionType;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<TTImage> getImageList() {
		return imageList;
	}

	public TTImage getIcon() {
		return icon;
	}

	public int getInteractionType() {
		return interactionType;
	}

	/** A tap on clickView is this ad's click; the ad counts as shown once container is on screen. */
	public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
		clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
		if (container.isShown()) {
			listener.onAdShow(this);
		}
	}
}
