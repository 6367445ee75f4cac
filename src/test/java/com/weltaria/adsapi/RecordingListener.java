/*
 * Implements DBTListener by appending one string per callback, so tests can compare the order and
 * number of calls a view makes.
 */
package com.weltaria.adsapi;

import android.view.View;

import com.weltaria.adsapi.interfaces.DBTListener;

import java.util.ArrayList;
import java.util.List;

/** Keeps each call a view makes on its listener, as "name" or "failed: message". */
public class RecordingListener implements DBTListener {

	/**
	 * Entries are appended in call order; failures carry their message after "failed: ".
	 */
	public final List<String> events = new ArrayList<String>();

	@Override
	public void onClicked(View adView) {
		events.add("clicked");
	}

	@Override
	public void onDisplayed(View adView) {
		events.add("displayed");
	}

	@Override
	public void onRecievedSuccess(View adView) {
		events.add("received");
	}

	@Override
	public void onRecieveFailed(View adView, String errorMsg) {
		events.add("failed: " + errorMsg);
	}

	@Override
	public void onClosedAd(View adView) {
		events.add("closed");
	}

	@Override
	public void onSpreadPrepareClosed() {
		events.add("prepareClosed");
	}
}
