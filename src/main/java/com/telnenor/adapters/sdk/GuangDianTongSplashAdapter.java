/*
 * Requests a splash ad that the SDK draws into a welcome container, and forwards its lifecycle to
 * the splash base class. The class is its own SplashADListener, so the SDK calls back into
 * onADPresent, onADClicked, onADDismissed and onNoAD. handle() resolves the config interface and
 * config center, storing both in fields that closeAd reads later. Failure and close paths call
 * closeAd before delegating to the base reporting.
 */
package com.telnenor.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnenor.adapters.MMUSplashAdapter;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class GuangDianTongSplashAdapter extends MMUSplashAdapter implements SplashADListener{

	
	private static final String TAG = "Munion GDT SPLASH";
	/**
	 * Set in handle; closeAd reads it, and its catch absorbs the exception if handle never set it.
	 */
	private WelcomeProperties configCenter;
	private MMUConfigInterface mMUConfigInterface;

	public GuangDianTongSplashAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	@Override
	public void handle() {
		MMLog.d(TAG, "gdt splash handle");
		try {
			mMUConfigInterface = mMUConfigInterfaceReference.get();
			// A null at any step (interface, config center or activity) ends handle quietly, with
			// no timer and no result.
			if (mMUConfigInterface != null) {
				configCenter = mMUConfigInterface
						.getMMUConfigCenter();
				if (configCenter != null) {
					Activity activity = configCenter.getActivity();
					if (activity != null) {
						// The timer starts before netset is parsed, so a missing appid or pid
						// reaches the catch, which fails and closes the splash.
						startSplashTimer();
						JSONObject jsonObject = new JSONObject(getRation().netset);
						String appid = jsonObject.getString("appid");
						String pid = jsonObject.getString("pid");
						SDKSrcConfig.setSdkSrc("ADSMOGO");
						ViewGroup container = configCenter.getWelcomeContainer();
						// With no configured welcome container, a full-screen RelativeLayout is
						// added to the activity's content and used instead.
						if(container == null){
							container = new RelativeLayout(activity);
							activity.addContentView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						}
						// Constructing SplashAD starts the request with this as listener and 5000
						// ms as its last argument; the object is not kept, hence the suppression.
						@SuppressWarnings("unused")
						SplashAD splashAD = new SplashAD(activity, container, appid, pid, this, 5 * 1000);
					}
				}
			}
		} catch (Exception e) {
			MMLog.e(TAG, "gdt splash err" + e);
			sendReqFailAndClose(String.format("ad request Exception msg is %s", e.getMessage()));
		}

	}

	@Override
	public void onADDismissed() {
		MMLog.e(TAG, "onAdDismissed ");
		sendAdClosed();
	}

	@Override
	public void onADPresent() {
		// Presentation is reported as both request success, with no view, and a show.
		sendRequestSuccess(null);
		sendAdShow();
		MMLog.i(TAG,"gdt onAdPresent");
	}

	@Override
	public void onADClicked() {
		MMLog.i(TAG,"onADClicked");
		sendAdClicked(getRation());
	}

	@Override
	public void onADTick(long millisLeft) {
		MMLog.i(TAG,"onADTick:" + millisLeft);
	}

	@Override
	public void onNoAD(AdError adError) {
		final String errorMsg = String.format("gdt fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
		MMLog.e(TAG, errorMsg);
		sendReqFailAndClose(errorMsg);
	}

	@Override
	public void requestTimeOut() {
		MMLog.e(TAG, "gdt splash Time out");
		sendReqFailAndClose("ad request timeout");		
	}

	@Override
	public SDKEntity.Ration click() {
		return null;
	}

	@Override
	public void finish() {
		// The timer is stopped before the close step.
		shoutdownTimer();
		MMLog.d(TAG, "gdt finish");
		closeAd();
	}

	@Override
	public void sendReqFailAndClose(String errMsg) {
		// Runs closeAd before the base failure reporting.
		closeAd();
		super.sendReqFailAndClose(errMsg);
	}
	
	@Override
	public void sendAdClosed() {
		closeAd();
		super.sendAdClosed();
	}
	
	public void closeAd(){
		try{
			Activity activity = configCenter.getActivity();
			// Returns early when the activity is gone or finishing; any exception, such as a null
			// configCenter, is logged rather than thrown.
			if(activity == null || activity.isFinishing()){
				return;				
			}
		}catch (Exception e){
			MMLog.e(e, "");
		}
	}

}
