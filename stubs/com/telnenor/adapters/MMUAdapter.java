/* Stand-in for the MMU ad host's platform-adapter base (not the real host): ration, host, timer, reports. */
package com.telnenor.adapters;

import android.os.Handler;
import android.os.Looper;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.WelcomeProperties;

import java.lang.ref.WeakReference;

public abstract class MMUAdapter {

	/** How long the host waits for a result before it calls requestTimeOut(). */
	public static final long TIMEOUT = 15000;

	protected WeakReference<MMUConfigInterface> mMUConfigInterfaceReference;
	protected MMUConfigInterface mMUConfigInterface;
	protected WelcomeProperties configCenter;
	private final SDKEntity.Ration ration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable timeout = this::requestTimeOut;

	public MMUAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		this.mMUConfigInterfaceReference = new WeakReference<>(mMUConfigInterface);
		this.ration = ration;
	}

	/** Starts the request; the base takes the host and its settings (NullPointerException when the host is gone). */
	public void handle() {
		mMUConfigInterface = mMUConfigInterfaceReference.get();
		configCenter = mMUConfigInterface.getMMUConfigCenter();
	}

	public SDKEntity.Ration getRation() {
		return ration;
	}

	/** The timer ran out before a result: the base stops waiting. */
	public void requestTimeOut() {
		shoutdownTimer();
	}

	public abstract SDKEntity.Ration click();

	public abstract void finish();

	public void clearCache() {
		shoutdownTimer();
	}

	protected void startTimer() {
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, TIMEOUT);
	}

	protected void shoutdownTimer() {
		handler.removeCallbacks(timeout);
	}

	/** Tells the host a result; a request's result also stops the timer. */
	void report(boolean result, String call, String detail) {
		if (result) {
			shoutdownTimer();
		}
		MMUConfigInterface host = mMUConfigInterfaceReference.get();
		if (host != null) {
			host.onAdapterCall(call, detail);
		}
	}

	static String detail(boolean success, String msg) {
		return msg == null ? String.valueOf(success) : success + " " + msg;
	}
}
