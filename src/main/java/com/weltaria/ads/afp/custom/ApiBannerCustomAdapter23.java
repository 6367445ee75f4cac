/*
 * Loads a banner through a DBTBView and reports the outcome to the MMUBannerCustomAdapter base
 * class. startRequestAd reads an app id and a placement id from the JSON text returned by
 * getAPPID. It builds the DBTBView with bannerListener attached, adds an empty RelativeLayout
 * container to the host, and then starts the request. The listener finishes the cycle: onDisplayed
 * puts the banner into that container and notifies success, while a failed load notifies failure.
 * onFinishClearCache empties and drops the container, so a display callback that arrives
 * afterwards is reported as a failure.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter23 extends MMUBannerCustomAdapter{
	public static final int[] IDS = AdapterConfig.API23;
	public static final int ID = IDS[0];
	
	/**
	 * IDS[0] is exposed as ID, while IDS[1] is passed to DBTBView and printed in the APIID= log
	 * lines.
	 */
	private static final int ADAPTERID = IDS[1];
	private static final String TAG = ApiBannerCustomAdapter23.class.getName();
	/**
	 * These counters are static, so every instance of this class adds to the same values; they are
	 * only written to the log.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	private Activity activity;
	
	private DBTBView banner;
	/**
	 * Stays null until startRequestAd builds it and again after onFinishClearCache; onDisplayed
	 * uses that null to choose failure over success.
	 */
	private RelativeLayout bannerLayout = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;

	
	public ApiBannerCustomAdapter23(MMUConfigInterface configInterface,SDKEntity.Ration ration){
		super(configInterface,ration);
	}

    /**
     * Only onDisplayed and onRecieveFailed notify the base class; the other callbacks just log.
     */
    DBTListener bannerListener = new DBTListener() {
        @Override
        public void onClicked(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
            clickCount ++ ;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }
        @Override
        public void onDisplayed(View adView) {
            // With no container, the cache was cleared or setup never reached it, so the display
            // counts as a failure.
            if (null == bannerLayout) {
                notifyMMUAdRequestAdFail();
            } else {
                // The banner joins the container only once it is displayed, using the 50 dp high
                // params prepared in startRequestAd.
                bannerLayout.addView(banner, bannerLayoutParams);
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
                successCount++ ;
                DBTLogUtils.i(TAG, "Show_Number" + successCount);
                notifyMMUAdRequestAdSuccess();
            }
        }
        @Override
        public void onRecievedSuccess(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
        }
        @Override
        public void onRecieveFailed(View adView, String error) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }
        @Override
        public void onClosedAd(View adView) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
        }
        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }
    };

    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        // Without an activity no views can be built, so the request fails at once.
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
        } else {
            try{
                // getAPPID must hold a JSON object with string keys APPID and PLACEMENTID; bad
                // text or a missing key throws JSONException, which the catch below turns into a
                // failure.
                JSONObject json = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG,"AFP_Allocation: "+ json);
                String appid =  json.getString("APPID");
                String placementid =  json.getString("PLACEMENTID");
                // Init banner ad view
                banner = new DBTBView(activity, ADAPTERID, appid, placementid);
                // The listener is set before request() is called, so the load result is delivered
                // to bannerListener.
                banner.setmListener(bannerListener);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                // Converts 50 dp to pixels with rounding: at density 1.5, 150/2 + 0.5 = 75.5,
                // which truncates to 75; at density 3.0 it gives 150.
                int bannerHeight = (int) ((dm.density * 100) / 2 + 0.5f);
                bannerLayoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,bannerHeight);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                bannerLayout = new RelativeLayout(activity);
                // The container is attached before request() so that it already exists when
                // onDisplayed adds the banner.
                addAdView(bannerLayout);
                banner.request();
                // Counted only when every setup step and request() return without throwing.
                totalCount++;
                DBTLogUtils.i(TAG,"Request_Number: " + totalCount);
            } catch(Exception e){
                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
                // Any exception during setup ends in a single failure notification.
                notifyMMUAdRequestAdFail();
            }
        }
    }
    @Override
    public void onFinishClearCache(){
        // Clearing the reference makes a later onDisplayed report failure instead of adding the
        // banner to a removed layout.
        if(bannerLayout!=null){
            bannerLayout.removeAllViews();
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
        }
    }
}
