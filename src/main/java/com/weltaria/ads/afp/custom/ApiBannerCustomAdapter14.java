/*
 * Connects a DBTBView banner to the MMUBannerCustomAdapter host. A request parses the JSON from
 * getAPPID for APPID and PLACEMENTID, creates the view with ADAPTERID, hands an empty
 * RelativeLayout to addAdView and starts request(). Callbacks arrive on bannerListener: a display
 * places the banner into the held layout and notifies success, and a failed load or any setup
 * exception notifies failure. onFinishClearCache clears and releases the layout, after which a
 * display callback is reported as a failure.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter14 extends MMUBannerCustomAdapter {
	
	/**
	 * ID comes from index 0 and ADAPTERID from index 1, so the configured array must hold at least
	 * two values or loading this class fails.
	 */
	public final static int[] IDS = AdapterConfig.API14;
	public final static int ID = IDS[0];
	private final static int ADAPTERID = IDS[1];
	private final static String TAG = ApiBannerCustomAdapter14.class.getName();
	
	/**
	 * Static counters shared by all instances of this class and used only for logging.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
	private Activity activity;
	private DBTBView banner;
	private RelativeLayout bannerLayout = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	
	public ApiBannerCustomAdapter14(MMUConfigInterface config, SDKEntity.Ration ration) {
        super(config, ration);
    }
	
	@Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        // getString throws when a key is absent, so missing APPID or PLACEMENTID, like bad JSON,
        // ends in the catch block below.
        try{
        	JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			String appId = jsonObject.getString("APPID");
			String placementId = jsonObject.getString("PLACEMENTID");
			banner = new DBTBView(activity, ADAPTERID, appId,placementId);
            banner.setmListener(bannerListener);
			
	        DisplayMetrics dm = new DisplayMetrics();
		    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
		    	.getDefaultDisplay().getMetrics(dm);
		    int newWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
		    // Rounds 50 dp to pixels: at density 3.0 the value is 100*3/2+0.5 = 150.5, cast to 150
		    // px.
		    int newHeight = (int)(100 * dm.density / 2 + 0.5f); 
	        bannerLayoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
		    bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		    bannerLayout = new RelativeLayout(activity);
	        // Attaching the container first lets onDisplayed add the banner straight into a layout
	        // the host already holds.
	        addAdView(bannerLayout);
		    
			banner.request();
			// Incremented only if request() does not throw; a failure reported later through the
			// listener is still counted here.
			totalCount++;
			DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
        } catch (Exception e) {
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
            notifyMMUAdRequestAdFail();
        }
    }

    @Override
    public void onFinishClearCache() {
    	// Safe to call more than once; clearing the field also marks the adapter as having no
    	// place to show a banner.
    	if (bannerLayout != null) {
    		bannerLayout.removeAllViews();
    		bannerLayout = null;
    		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
    	}
    }
	
	DBTListener bannerListener = new DBTListener() {

		@Override
		public void onRecievedSuccess(View adView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
		}
		
		@Override
		public void onRecieveFailed(View adView, String errorMsg) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			// Reports failure to the host; the error message is not passed on.
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onDisplayed(View adView) {
			if (bannerLayout == null)
				notifyMMUAdRequestAdFail();
			else {
				// Uses the banner field together with the full-width, centred params from
				// startRequestAd, and notifies success only after the view is attached.
				bannerLayout.addView(banner, bannerLayoutParams);
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
				successCount++;
				DBTLogUtils.i(TAG, "Show_Number" + successCount);
				notifyMMUAdRequestAdSuccess();
			}
		}
		
		@Override
		public void onClicked(View adView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			// Shared static count, logged on each click.
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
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
	
}
