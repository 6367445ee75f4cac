/*
 * Fires each tracking URL as its own Volley GET request with a fixed timeout and no retries. Every
 * response or failure is reported to one listener. The caller builds an instance with the URL list
 * and calls doTrack once to queue all requests; an empty list queues nothing.
 */
package com.weltaria.adsapi.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

/**
 * 上报跟踪地址：每个地址一个 GET 请求，tag 为 tag_序号
 */
public class TrackUtils {

	public interface TrackListener {
		void onSuccess(String url);

		void onError(VolleyError error);
	}

	private final VolleySingleton volleySingleton;
	private final String tag;
	private final List<String> urls;
	private final TrackListener listener;
	private final int timeOut;

	public TrackUtils(VolleySingleton volleySingleton, String tag, List<String> urls, Context context,
			String key, TrackListener listener, int timeOut) {
		this.volleySingleton = volleySingleton;
		this.tag = tag;
		this.urls = urls;
		this.listener = listener;
		this.timeOut = timeOut;
	}

	public void doTrack() {
		for (int i = 0; i < urls.size(); i++) {
			final String url = urls.get(i);
			// A StringRequest built from only a URL defaults to GET. The success callback receives
			// the URL, but the error callback receives only the error.
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					listener.onSuccess(url);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.onError(error);
				}
			});
			// Allows timeOut milliseconds for the single attempt, with 0 retries and a backoff
			// multiplier of 1.
			request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 1f));
			// With tag show and two URLs, the requests are tagged show_0 and show_1, so each can
			// be cancelled on its own.
			request.setTag(tag + "_" + i);
			volleySingleton.addToRequestQueue(request);
		}
	}
}
