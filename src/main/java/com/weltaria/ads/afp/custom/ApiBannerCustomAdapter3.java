/*
 * Wraps an ad-server banner as a custom adapter for the mediation framework. Starting a request
 * parses the JSON config for APPID and PLACEMENTID and builds a DBTBView tied to this adapter's id
 * and bannerListener. It then adds an empty RelativeLayout to the framework's view and calls
 * request(). Success is reported only from onDisplayed, after the banner has been placed in that
 * layout. Setup errors, a missing activity and failed requests report failure, and clearing the
 * cache drops the layout.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter3 extends MMUBannerCustomAdapter{

    /**
     * IDS must have two or more entries: element 0 is the public ID and element 1 the adapter id,
     * and fewer makes class initialisation throw.
     */
    public final static int[] IDS = AdapterConfig.API3;
    public final static int ID = IDS[0];
    private final static int ADAPTERID = IDS[1];
    private final static String TAG = ApiBannerCustomAdapter3.class.getName();
    /**
     * The counters are static, so every instance of this class adds to the same totals, which
     * appear only in log output.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;
    private Activity activity;
    private DBTBView banner;
    private RelativeLayout bannerLayout = null;
    private LayoutParams bannerLayoutParams = null;
    

    public ApiBannerCustomAdapter3(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }

    @Override
    public void startRequestAd() {
    	activity = getMMUActivity();
        if (getMMUActivity() == null) {
        	notifyMMUAdRequestAdFail();
        } else {
        	try {
        		// The config string is parsed as JSON; invalid text or an absent APPID or
        		// PLACEMENTID key throws, which leads to the failure path in the catch.
        		JSONObject jsonObject = new JSONObject(getAPPID());
        		DBTLogUtils.i(TAG, "AFP_Allocation: "+jsonObject);
        		String APPID = jsonObject.getString("APPID");
        		String PLACEMENTID = jsonObject.getString("PLACEMENTID");
            	banner = new DBTBView(activity, ADAPTERID, APPID, PLACEMENTID);
            	banner.setmListener(bannerListener);
    			DisplayMetrics dm = new DisplayMetrics();
    			WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
    			wm.getDefaultDisplay().getMetrics(dm);
    			// 50dp is converted to pixels and rounded to nearest: density 2.0 gives 100 + 0.5,
    			// truncated to 100 px, and density 1.33 gives 67.
    			bannerLayoutParams = new LayoutParams(
    					LayoutParams.MATCH_PARENT, // ViewGroup.LayoutParams.MATCH_PARENT
    					(int) (50 * dm.density + 0.5f)); // 50dp high
    			bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    			// The container exists and is attached before request() is called, so onDisplayed
    			// can add the banner to it.
    			bannerLayout = new RelativeLayout(activity);
    			addAdView(bannerLayout);
    			banner.request();
            	totalCount++;
            	DBTLogUtils.i(TAG, "Request_Number: "+totalCount);
        	}catch(Exception e) {
        		DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Error: "+e);
        		notifyMMUAdRequestAdFail();
        	}
        }        
    }

    @Override
    public void onFinishClearCache() {
    	// Once the field is null, a later display callback reports failure, and calling this
    	// method again changes nothing.
    	if (bannerLayout != null) {
    		bannerLayout.removeAllViews();
    		bannerLayout = null;
        	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
    	}
    }
    
	DBTListener bannerListener = new DBTListener() {  

		@Override
		public void onRecieveFailed(View adView, String errorMsg) {
        	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
        	notifyMMUAdRequestAdFail();
		}

		@Override
		public void onSpreadPrepareClosed() {
        	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
		}

		@Override
		public void onClosedAd(View adView) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
		}

		// This only logs; the success notice waits for onDisplayed.
		@Override
		public void onRecievedSuccess(View adView) {
        	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
		}

		@Override
		public void onClicked(View adView) {
        	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
        	clickCount++;
        	DBTLogUtils.i(TAG, "Click_Number: "+clickCount);
		}

		@Override
		public void onDisplayed(View adView) {
			// Null means the cache was cleared before display, so there is no container and the
			// request is reported failed.
			if (bannerLayout == null) {
				notifyMMUAdRequestAdFail();
			} else {
				bannerLayout.addView(banner, bannerLayoutParams);
	        	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
	        	successCount++;
	        	DBTLogUtils.i(TAG, "Show_Number"+successCount);
				notifyMMUAdRequestAdSuccess();				
			}
		}
	};
}
