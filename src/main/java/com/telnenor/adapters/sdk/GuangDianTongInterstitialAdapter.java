/*
 * Loads an interstitial ad through the SDK's InterstitialAD and maps its listener callbacks onto
 * the base class's reporting methods. handle() must run first: it reads appid and pid from netset,
 * starts the full-screen timer, creates iad and begins loading. showInterstitialAd later calls
 * show() on that same instance. Request success, exposure, click, close and no-ad all flow back
 * through the listener, while requestTimeOut and the catch block report failure directly.
 */
package com.telnenor.adapters.sdk;

import android.app.Activity;

import com.telnenor.adapters.MMUInterstitalAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class GuangDianTongInterstitialAdapter extends MMUInterstitalAdapter{

	private InterstitialAD iad;
	
	public GuangDianTongInterstitialAdapter(MMUConfigInterface adsMogoConfigInterface, SDKEntity.Ration ration){
		super(adsMogoConfigInterface, ration);
	}
	
	@Override
	public void handle() {
		try {
			// Any exception from the base setup is printed and aborts the request with no result
			// sent.
			super.handle();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		final Activity activity = configCenter.getActivity();
		// Without an activity nothing is requested and no result is reported.
		if (activity != null) {
			try {
				final JSONObject jsonObject = new JSONObject(getRation().netset);
				final String appid = jsonObject.getString("appid");
				final String pid = jsonObject.getString("pid");
				// The timer starts only after appid and pid are parsed, so a malformed netset
				// fails through the catch before any timer runs.
				startFullTimer();
				SDKSrcConfig.setSdkSrc("ADSMOGO");
				iad = new InterstitialAD(activity, appid, pid);
				iad.setADListener(new InterstitialADListener(){
				
					@Override
					public void onADReceive() {
						// Receiving an ad reports only request success; display waits for
						// showInterstitialAd.
						sendInterstitialRequestSuccess();
					}
				
					@Override
					public void onADOpened() {
					}
				
					@Override
					public void onADLeftApplication() {
					}
				
					@Override
					public void onADExposure() {
						MMLog.i(MMLog.ALIMM_TAG, "GuangDianTong onExposure show");
						// Exposure, not onADOpened, is what counts as the ad being shown.
						sendInterstitialShowSucceed();
					}
				
					@Override
					public void onADClosed() {
						sendInterstitialCloseed(false);
					}
				
					@Override
					public void onADClicked() {
						MMLog.d(MMLog.ALIMM_TAG, "GuangDianTong onClicked");
						sendInterstitialClickCount();
					}
				
					@Override
					public void onNoAD(AdError adError) {
						final String errorMsg = String.format("gdt fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
						MMLog.e(MMLog.ALIMM_TAG, errorMsg);
						sendInterstitialRequestResult(false, errorMsg);
					}
				
				});
				iad.loadAD();
			} catch (Exception e) {
				MMLog.e(MMLog.ALIMM_TAG, "gdt fail error:" + e.getMessage());
				sendInterstitialRequestResult(false, String.format(
						"ad request Exception msg is %s", e.getMessage()));
			}

		}
	}
	
	@Override
	public void showInterstitialAd() {
		try {
			// If the base check throws, show is skipped; iad must already have been created by a
			// successful handle.
			super.showInterstitialAd();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 对应平台广告show()操作
		iad.show();
	}

	@Override
	public void requestTimeOut() {
		// The base timeout handling runs before the failure result is sent.
		super.requestTimeOut();
		MMLog.e(MMLog.ALIMM_TAG, "gdt requestTimeOut");
		sendInterstitialRequestResult(false, "ad request timeout");
	}

	@Override
	public SDKEntity.Ration click() {
		return null;
	}

	@Override
	public void finish() {
		MMLog.d(MMLog.ALIMM_TAG, "GuangDianTong finish");
	}

	@Override
	public void sendAdapterCancel() {
		
	}
}
