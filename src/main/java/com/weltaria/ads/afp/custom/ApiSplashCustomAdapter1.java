/*
 * Connects one external splash ad source to the host welcome-ad adapter. startRequestAd reads
 * APPID and PLACEMENTID from the JSON config, builds a DBTSView in the framework's view container
 * and requests an ad. SplashListener turns the view's click, display, failure and close callbacks
 * into the matching notifyMMU calls, and static counters tally them for logging.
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

public class ApiSplashCustomAdapter1 extends MMUWelcomeCustomAdapter
{ 
	/**
	 * The array needs at least two entries: index 0 becomes the public ID, and index 1 is the
	 * adapter id passed to DBTSView and written in every log line.
	 */
	public  static final int[] IDS = AdapterConfig.API1;
	public static final int ID = IDS[0];
	private static final int ADAPTERID = IDS[1];
	
			private static final String TAG = ApiSplashCustomAdapter1.class.getName (); 
			/**
			 * These counters are static, so they accumulate over every instance of this class for
			 * the life of the process.
			 */
			static int totalCount = 0; 
			static int successCount = 0; 
			static int clickCount = 0; 
			
			private Activity activity;
	
	    public ApiSplashCustomAdapter1 (MMUConfigInterface configInterface, SDKEntity.Ration ration)
	    {
	    	super (configInterface, ration);
	    }
	     
	    @Override 
	    public void startRequestAd () 
	    { 
	    	 activity = getMMUActivity ();
	          // Without an activity the request fails at once, before any config is read.
	          if (getMMUActivity ()==null) 
	          { 
	              notifyMMUAdRequestAdFail ();
	              return ; 
	          } 
	          
	          // Invalid JSON or a missing key throws here; for example {"APPID":"x"} fails on
	          // PLACEMENTID and ends in the catch below.
	          try { 
	        	   //配置为JSON，含APPID与PLACEMENTID
	        	   JSONObject jsonObject=new JSONObject(getAPPID());
	                   DBTLogUtils.i(TAG, "AFP_Allocation: "+jsonObject); 
	             		String appId = jsonObject.getString("APPID");
					String placementId=jsonObject.getString ("PLACEMENTID"); 
					
			    	DBTSView splashView=new DBTSView (activity, getViewContainer (), ADAPTERID, appId, placementId);
			    	splashView.setmListener (SplashListener);
			    	splashView.request ();
			    	
	          }catch (Exception e) 
	              {
	            	 // Errors from parsing, from building the view and from request() all report
	            	 // the request as failed.
	            	 notifyMMUAdRequestAdFail ();
	            	 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Error: "+e); 
	              }
	          
	    } 
	    
	    /**
	     * 回调部分
	     */
	    DBTListener SplashListener = new DBTListener () {
	    	
				@Override
				public void onClicked (View adView) {
					//广告点击
					notifyMMUAdClicked ();
			    	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD"); 
			    	
			    	clickCount ++;
			    	DBTLogUtils.i(TAG, "Click_Number: "+clickCount); 
			    	
				}
				@Override
				public void onDisplayed (View adView) {
					//广告展示成功
					DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD"); 
					notifyMMUAdShowSuccess ();
					
					successCount ++;
					DBTLogUtils.i(TAG, "Show_Number"+successCount); 
					
				}
				// Only logs; success reaches the framework later, from onDisplayed.
				@Override
				public void onRecievedSuccess (View adView) {
					//广告请求成功
					DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD"); 
					
				}
				@Override
				public void onRecieveFailed (View adView, String reason) {
					//广告请求失败
					DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD"); 
					notifyMMUAdRequestAdFail ();
				}
				// totalCount therefore counts closes, not requests.
				@Override
				public void onClosedAd (View adView) {
					//广告关闭
					DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD"); 
					notifyMMUAdCloseed (); 
					
			    	 totalCount ++;
					DBTLogUtils.i(TAG, "Close_Number"+totalCount); 
					 
				}
				@Override
				public void onSpreadPrepareClosed () {
					//点击第三方跳转落地页关闭
					DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page"); 
					
				}
			};
		
			
	
	    /**
	     * Only logs the adapter id; nothing is released here.
	     */
	    @Override
	    public void onFinishClearCache ()
	    { 
	    	DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout"); 
	   } 

}
