/*
 * Requests one banner ad from the qq.e SDK and places its view in the host layout. handle() runs
 * the base setup, checks for an activity, starts the request timer, reads appid and pid from the
 * ration's netset JSON, builds the BannerView and adds it centred in the parent. The outcome
 * reaches sendResult from one of three places: the listener, the timeout hook or the catch block.
 * The banner field is shared by the listener, requestTimeOut and clearCache, and clearCache tears
 * it down.
 */
package com.telnenor.adapters.sdk;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.telnenor.adapters.MMUBannerAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.MMUSize;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.mobile.sdk.config.system.bridge.CMPluginBridge;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class GuangDianTongAdapter extends MMUBannerAdapter{

	/**
	 * Null until handle builds it, and null again after clearCache; failure paths may pass it to
	 * sendResult while it is still null.
	 */
	private BannerView banner;
	private double bannerWidth;
	private double bannerHeight;

	public GuangDianTongAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	@Override
	public void handle() {
		MMLog.d(MMLog.ALIMM_TAG + "GuangDianTong handle");
		try{
			// A NullPointerException from the base setup ends the request quietly, with no result
			// sent.
			super.handle();
		}catch (NullPointerException e){
			return;
		}
		Activity activity = configCenter.getActivity();
		if (activity == null) {
			sendResult(false, null, "activity is null");
		} else {
			try {			
            	startTimer();
            	// Large and medium banner sizes are refused before any SDK call and reported as a
            	// failed result.
            	if (mmuSize == MMUSize.MMULargerBanner || mmuSize == MMUSize.MMUMediumBanner){
                	sendResult(false, null, String.format("ad request Exception msg is %s", "not support size"));
                	return;
            	}
            	// netset must be JSON holding string keys appid and pid; a missing key makes
            	// getString throw, which lands in the catch below and fails the request.
            	JSONObject jsonObject = new JSONObject(getRation().netset);
            	final String appid = jsonObject.getString("appid");
				final String pid = jsonObject.getString("pid");
				SDKSrcConfig.setSdkSrc("ADSMOGO");
				banner = new BannerView(activity, ADSize.BANNER, appid, pid);
				banner.setRefresh(0);
				banner.setADListener(new BannerADListener() {
					@Override
					public void onADReceiv() {
						MMLog.i(MMLog.ALIMM_TAG, "gdt Succeed");
						// On success the banner view itself is handed to sendResult.
						sendResult(true, banner, null);
					}

					@Override
					public void onADOpenOverlay() {
					}

					@Override
					public void onADLeftApplication() {
					}

					@Override
					public void onADExposure() {
					}

					@Override
					public void onADClosed() {
					}

					@Override
					public void onADCloseOverlay() {
					}

					@Override
					public void onADClicked() {
					}

					@Override
					public void onNoAD(AdError adError) {
						final String errorMsg = String.format("gdt fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
						MMLog.e(MMLog.ALIMM_TAG, errorMsg);
						sendResult(false, banner, errorMsg);
					}
				});
				// Loading runs asynchronously, so the view is added to the layout below before any
				// listener callback arrives.
				banner.loadAD();
				// Automatic size wraps content; WRAP_CONTENT is the constant -2, which survives
				// the int casts unchanged. Every other size gets 320x50 dp converted by
				// dipToPixels.
				if(mmuSize == MMUSize.MMUAutomaticScreen){
					bannerWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
					bannerHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}else if(mmuSize == MMUSize.MMUBanner){
					bannerWidth = (int)CMPluginBridge.dipToPixels(320);
					bannerHeight = (int)CMPluginBridge.dipToPixels(50);
				}else{
					bannerWidth = (int)CMPluginBridge.dipToPixels(320);
					bannerHeight = (int)CMPluginBridge.dipToPixels(50);
				}
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) bannerWidth, (int) bannerHeight);
                // RelativeLayout.TRUE enables the rule.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);				
				mMUConfigInterface.addMogoView(banner, layoutParams);
			} catch (Exception e) {
				// The banner passed here is still null if the failure came before the BannerView
				// was constructed.
				MMLog.e(MMLog.ALIMM_TAG + "gdt fail error:" + e.getMessage());
				sendResult(false, banner, String.format(
						"ad request Exception msg is %s", e.getMessage()));
			}

		}

	}
	
	@Override
	public void requestTimeOut() {
		MMLog.e(MMLog.ALIMM_TAG + "gdt requestTimeOut");
		// Reports failure only; the banner is not torn down here.
		sendResult(false, banner, "ad request timeout");
	}

	@Override
	public SDKEntity.Ration click() {
		return getRation();
	}

	@Override
	public void finish() {
		MMLog.d(MMLog.ALIMM_TAG + "GuangDianTong finish");
	}
	
	@Override
	public void clearCache(){
		// The view's children are removed before destroy, and nulling the field makes a second
		// call skip straight to the base cleanup.
		if(banner!= null){
			banner.removeAllViews();
			banner.destroy();
			banner = null;			
		}
		super.clearCache();
	}

}
