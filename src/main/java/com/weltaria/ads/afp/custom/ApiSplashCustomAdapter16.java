/*
 * Requests a splash ad through a DBTSView for the MMUWelcomeCustomAdapter framework.
 * startRequestAd parses the JSON from getAPPID for APPID and PLACEMENTID, then builds the view in
 * the framework's container with SplashListener attached. The listener's callbacks report failure,
 * display, click and close back through the notify methods. The static counters are shared by
 * every instance of this class.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.weltaria.adsapi.DBTSView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

/**
 * 
 * 开屏广告适配器
 *
 */
public class ApiSplashCustomAdapter16 extends MMUWelcomeCustomAdapter {
	
	
	/**
	 * Class initialization reads IDS[0] and IDS[1], so the array needs at least two entries or
	 * loading throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] IDS = AdapterConfig.API16;
	
	/**类ID  不可更改*/					
	public static final int ID = IDS[0];	
	/**广告商ID */								
	private static final int ADAPTERID = IDS[1];
	
	private static final String TAG = ApiSplashCustomAdapter16.class.getName();
	
	private Activity activity = null;
	/**
	 * These are static, so they add up across all instances for the life of the process and
	 * nothing here resets them; totalCount is bumped on close, not on request.
	 */
	static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;
    

	public ApiSplashCustomAdapter16(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
		
	}
	

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		// Without an activity the failure is reported before any JSON is parsed.
		if(getMMUActivity() == null){
			notifyMMUAdRequestAdFail();
			return;
		}
		
		// A malformed string, a missing key or an exception from the view all end in the single
		// failure notice in the catch block.
		try {
			/*
			 * 获得联盟后台设置信息
			 */
			JSONObject jsonObject = new JSONObject(getAPPID());
			
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			
			String appid = jsonObject.getString("APPID");
			String placementid = jsonObject.getString("PLACEMENTID");
			
			DBTSView mSView = new DBTSView(activity, 
					this.getViewContainer(), ADAPTERID, appid, placementid);
			mSView.setmListener(SplashListener);
			mSView.request();			

		} catch (Exception e) {
			notifyMMUAdRequestAdFail();
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
		}

	}
			
	/**
	* 这个是用于去缓存的 不可更改
	*/
	@Override
	public void onFinishClearCache(){
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout"); 
		
		}


		/**
		 * Built when the adapter is constructed; the callbacks reach the adapter's notify methods
		 * through the enclosing instance.
		 */
		DBTListener SplashListener = new DBTListener() {
			
			@Override
			public void onSpreadPrepareClosed() {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
			}
			
			// Loading is only logged, and the framework learns of success from onDisplayed.
			@Override
			public void onRecievedSuccess(View adView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD"); 
				
			}
			
			@Override
			public void onRecieveFailed(View adView, String errorMsg) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
				notifyMMUAdRequestAdFail();
			}
			
			// For example, two displays and one click on any instances leave successCount at 2 and
			// clickCount at 1.
			@Override
			public void onDisplayed(View adView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
				notifyMMUAdShowSuccess();
				
				/*
	               *每展示出1次开屏，successCount +1
	               * */
				
	            successCount++;
	            DBTLogUtils.i(TAG, "Show_Number" + successCount);
	            	   
				    
			}
			
			@Override
			public void onClosedAd(View adView) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
				notifyMMUAdCloseed();
				    
				   /*
				    * 每关闭1次开屏，totalCount +1
				    */    
				   totalCount++;
				   DBTLogUtils.i(TAG, "Close_Number" + totalCount);
				
			}
			
			@Override
			public void onClicked(View adView) {
				notifyMMUAdClicked();
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD"); 
				/*
				 * 每发生1次用户点击，clickCount +1
				 */
				clickCount++;
				DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
			}
			
		};

}
