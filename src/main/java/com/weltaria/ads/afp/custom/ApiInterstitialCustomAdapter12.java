/*
 * Connects a DBTIView interstitial to the MMU mediation framework's custom-adapter calls.
 * startRequestAd parses the configured JSON for an app id and a placement id, builds a DBTIView,
 * attaches instertitialListener and sends the request. The listener then turns the view's events
 * into the framework's notify calls. startShowAd needs a view created by an earlier request and
 * otherwise reports a request failure.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.adsapi.DBTIView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiInterstitialCustomAdapter12 extends MMUInterstitialCustomAdapter
{
	/**
	 * Slot 0 becomes the public ID and slot 1 the ADAPTERID passed to DBTIView, so the array needs
	 * at least two entries or class initialisation fails.
	 */
	public static final int[] IDS = AdapterConfig.API12;

	public final static int ID = IDS[0];

	private static final int ADAPTERID = IDS[1];

	private static final String TAG = ApiInterstitialCustomAdapter12.class.getName();

	private Activity activity;

	private DBTIView instertitial;
	
    /**
     * These counters are static, so they add up across every instance of this class; they are only
     * written to the log and are not reset here.
     */
    static int totalCount = 0;
    
	static int successCount = 0;
    
	static int clickCount = 0;

	public ApiInterstitialCustomAdapter12( MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration )
	{
		super(mMUConfigInterface, ration);
	}

	@Override
	public void sendAdapterCancel() {
		
	}

	@Override
	public void startRequestAd()
	{
        activity = getMMUActivity();
		
		if (null == activity)
		{
			notifyMMUAdRequestAdFail();
		}
		else
		{
			try
			{
				// getAPPID() must hold a JSON object with APPID and PLACEMENTID keys; bad JSON or
				// a missing key throws JSONException, which the catch reports as a request
				// failure.
				JSONObject json = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG,"AFP_Allocation: "+json);
				String app_id = json.getString("APPID");
				String placement_id = json.getString("PLACEMENTID");
				instertitial = new DBTIView(activity, ADAPTERID, app_id, placement_id);
				instertitial.setmListener(instertitialListener);
				instertitial.request();				

				// Counts only requests whose request() call returned without throwing, not ads
				// received; success comes later through the listener.
				totalCount++;
				DBTLogUtils.i(TAG,"Request_Number: "+totalCount);
			}
			catch (Exception e)
			{
				DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Error: "+e);
				notifyMMUAdRequestAdFail();
			}
		}
	}

	@Override
	public void startShowAd()
	{
        Activity activity = getMMUActivity();
        
        // The activity is read again at show time, so a missing or finishing activity blocks
        // show() even if the request succeeded.
        if (null != activity && !activity.isFinishing() && null != instertitial)
        {
            if (null != instertitial)
            {
            	instertitial.show();
            }
            
        }
        else
        {
            // Problems at show time are reported through the request-failure notification.
            notifyMMUAdRequestAdFail();
        }
        
	}
	
	@Override
	public void onFinishClearCache()
	{
		DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Remove_Layout");
	}
	
	/**
	 * This listener is built once per adapter instance and forwards each event to this adapter's
	 * inherited notify methods.
	 */
	DBTListener instertitialListener = new DBTListener()
	{

		@Override
		public void onRecievedSuccess(View adView) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Succeed_AD");
			notifyMMUAdRequestAdSuccess();
		}

		@Override
		public void onRecieveFailed(View adView,String error) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onDisplayed(View adView) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Show_AD");
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG,"Show_Number"+successCount);
		}

		@Override
		public void onClicked(View adView) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Click_AD");
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG,"Click_Number: "+clickCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD_Page");
		}

		@Override
		public void onClosedAd(View adView) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD");
			notifyMMUAdCloseed();
		}
		
		
	};


}
