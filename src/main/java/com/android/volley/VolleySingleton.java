/*
 * Keeps one Volley request queue per process. The queue is created on the first getInstance call,
 * from that caller's application context, and contexts passed later are ignored.
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * 进程内唯一的 Volley 请求队列
 */
public class VolleySingleton {

	private static VolleySingleton mInstance;
	private final RequestQueue mRequestQueue;

	/**
	 * Using the application context keeps the queue from holding on to an activity.
	 */
	private VolleySingleton(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}
}
