/* Stand-in for the GDT ad SDK's native ad data (not the real SDK): one queued ad's texts and picture URLs. */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

	private final String title;
	private final String desc;
	private final String iconUrl;
	private final String imgUrl;

	/** How many times the app reported the ad shown and clicked. */
	public int exposures = 0;
	public int clicks = 0;

	public NativeADDataRef(String title, String desc, String iconUrl, String imgUrl) {
		this.title = title;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void onExposured(View view) {
		exposures++;
	}

	public void onClicked(View view) {
		clicks++;
	}
}
