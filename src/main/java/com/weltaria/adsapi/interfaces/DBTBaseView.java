/*
 * Plain RelativeLayout that the API ad views share as a common base type.
 */
package com.weltaria.adsapi.interfaces;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * API广告视图基类
 */
public class DBTBaseView extends RelativeLayout {

	public DBTBaseView(Context context) {
		super(context);
	}
}
