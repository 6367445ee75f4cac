/* Stand-in for the GDT ad SDK's express ad view (not the real SDK): render() fetches the ad's picture and shows it with its title and a close button. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds its own picture, title and 关闭 control from the queued data. It fetches the picture with a
 * plain HttpURLConnection and fails the render when imgUrl is empty or cannot be read, whereas the
 * real SDK renders the ad it got from its servers.
 */
public class NativeExpressADView extends FrameLayout {

	private final ADSize size;
	private final NativeADDataRef data;
	private final NativeExpressAD.NativeExpressADListener listener;
	private boolean rendered = false;
	private boolean exposed = false;

	NativeExpressADView(Context context, ADSize size, NativeADDataRef data,
			NativeExpressAD.NativeExpressADListener listener) {
		super(context);
		this.size = size;
		this.data = data;
		this.listener = listener;
	}

	/** Fetches the picture off the main thread, then draws the ad and reports the render on the main thread. */
	public void render() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap picture = fetch(data.getImgUrl());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (picture == null) {
							listener.onRenderFail(NativeExpressADView.this);
						} else {
							build(picture);
							listener.onRenderSuccess(NativeExpressADView.this);
						}
					}
				});
			}
		}).start();
	}

	public void destroy() {
		removeAllViews();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rendered && !exposed) {
			exposed = true;
			data.onExposured(this);
			listener.onADExposure(this);
		}
	}

	private static Bitmap fetch(String url) {
		if (url == null || url.isEmpty()) {
			return null;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private void build(Bitmap picture) {
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (size.width * density + 0.5f);
		int height = (int) (size.height * density + 0.5f);

		ImageView pictureView = new ImageView(getContext());
		pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
		pictureView.setImageBitmap(picture);
		pictureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				data.onClicked(v);
				listener.onADClicked(NativeExpressADView.this);
			}
		});
		addView(pictureView, new LayoutParams(width, height));

		TextView titleView = new TextView(getContext());
		titleView.setText(data.getTitle());
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.argb(160, 0, 0, 0));
		titleView.setSingleLine();
		addView(titleView, new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		TextView closeView = new TextView(getContext());
		closeView.setText("关闭");
		closeView.setTextColor(Color.WHITE);
		closeView.setBackgroundColor(Color.DKGRAY);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClosed(NativeExpressADView.this);
			}
		});
		addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));

		rendered = true;
	}
}
