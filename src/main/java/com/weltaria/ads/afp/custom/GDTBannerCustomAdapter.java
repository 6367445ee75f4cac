/*
 * Shows a native ad as a white strip pinned to the bottom of the host activity, built from the
 * first ad the native ad SDK returns. startRequestAd reads the app and placement ids from a JSON
 * config string, attaches an empty root layout and asks the SDK for one ad. onADLoaded checks that
 * the ad has a title or a description, then either fetches its icon through the shared Volley
 * queue or goes straight to initView. initView fills the root with the icon, the text and a logo,
 * then reports success and records the impression. The fields activity, density, rootView and data
 * are set along this path and read by the later steps, so startRequestAd has to run first.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.common.UserApp;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;

import org.json.JSONObject;

public class GDTBannerCustomAdapter extends MMUBannerCustomAdapter implements NativeAD.NativeAdListener {
	public static final int ID = 321;
	private static final String TAG = "GDT Native Banner";// 标签,用于打印日志分析



	/**
	 * Host activity captured in startRequestAd; initView builds every view against it.
	 */
	private Activity activity;

	private VolleySingleton singleton;
	private RelativeLayout rootView = null;

	/**
	 * Stays 0 until startRequestAd has measured the display; initView multiplies it to turn fixed
	 * sizes into pixels.
	 */
	private float density = 0;

	private NativeAD nativeAD = null;
	/**
	 * The ad chosen in onADLoaded; initView reads its text again, and clicks and the impression
	 * are forwarded to it.
	 */
	private NativeADDataRef data = null;

	// 设置网络图片加载监听器
	private Response.Listener<Bitmap> loadPicListener = new Response.Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {
			// A successful icon fetch hands the decoded bitmap straight to initView.
			initView(bitmap);
		}
	};

	// 设置网络图片加载异常监听器
	private Response.ErrorListener loadPicErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			UserApp.LogD(TAG, "网络图片请求失败");
			// A failed icon fetch fails the whole request instead of falling back to a text-only
			// banner.
			notifyMMUAdRequestAdFail();
		}
	};

	public GDTBannerCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	View.OnClickListener adClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// data is null until onADLoaded picks an ad, so a click before that point is ignored.
			if (data != null) {
				data.onClicked(view);
			}

		}
	};

	// 关闭按钮的点击监听器
	View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Removing the children and nulling rootView hides the banner, and the null check
			// turns a second close into a no-op.
			if (rootView != null) {
				rootView.removeAllViews();
				rootView = null;
			}
		}
	};

	@Override
	public void startRequestAd() {
		UserApp.LogD(TAG,"------广告开始");

		activity = getMMUActivity();

		singleton = VolleySingleton.getInstance(UserApp
				.curApp());


		// Without an activity there is nothing to attach views to, so the request fails at once.
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
		} else {

			try {
				// getAPPID() has to hold a JSON object with APPID and PLACEMENTID strings;
				// malformed text or a missing key throws, and the catch below turns that into a
				// request failure.
				JSONObject json = new JSONObject(getAPPID());

				String appId = json.getString("APPID");
				String placementId = json.getString("PLACEMENTID");

				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) activity
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				// Kept for initView; for example, 3.0 makes the banner height (int)(100 * 3 / 2 +
				// 0.5) = 150 px.
				density = dm.density;

				rootView = new RelativeLayout(activity);
				rootView.setBackgroundColor(Color.argb(255, 255, 255, 255));

				// The root is attached empty before any ad is known; initView later gives it its
				// size and content.
				addAdView(rootView);
				nativeAD = new NativeAD(activity, appId
						, placementId, this);
				nativeAD.setBrowserType(BrowserType.Default);
				nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
				// Asks for a single ad; the result arrives through onADLoaded or onNoAD on this
				// listener.
				nativeAD.loadAD( 1);

			} catch (Exception e) {
				UserApp.LogD(TAG, "error = " + e);
				notifyMMUAdRequestAdFail();
			}
		}
	}


	@Override
	public void onFinishClearCache() {
		UserApp.LogD(TAG, "移除布局");
	}
	@Override
	public void onADLoaded(List<NativeADDataRef> adList) {

		// isTimeOut belongs to the base class; once it is set, a late SDK result is dropped
		// without building views or notifying.
		if(!isTimeOut) {
			if (adList == null || adList.size() == 0) {
				notifyMMUAdRequestAdFail();
				return;
			}

			data = adList.get(0);

			String title = data.getTitle();
			String desc = data.getDesc();
			String url = data.getIconUrl();

			// The banner needs at least one line of text, so an ad with neither a title nor a
			// description is reported as a failure.
			if ((title != null && !title.isEmpty())
					|| (desc != null && !desc.isEmpty())) {
				if(url != null && !url.isEmpty()){

					UserApp.LogD("GDT Native Banner","开始请求网络图片");
					// Width and height of 0 ask Volley for the image at its decoded size;
					// getPictureParams does the scaling later.
					ImageRequest request = new ImageRequest(
							url, loadPicListener, 0, 0,
							ScaleType.FIT_XY,
							Bitmap.Config.RGB_565, loadPicErrorListener);
					// 将请求加入请求队列，开启线程加载图片。
					singleton.addToRequestQueue(request);

				}
				else{
					// With no icon URL the banner is built text-only, because initView skips the
					// image when the bitmap is null.
					initView(null);
				}
			} else {
				UserApp.LogD("GDT Native Banner", "文本为空，没法渲染");
				notifyMMUAdRequestAdFail();
			}
		}
	}

// 初始化界面
	private void initView(Bitmap bitmap) {
		if(!isTimeOut) {
			UserApp.LogD("GDT Native Banner", "网络图片请求成功");

			LayoutParams bannerViewParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (100 * density / 2 + 0.5f));
			bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			bannerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rootView.setLayoutParams(bannerViewParams);

			RelativeLayout bannerView = new RelativeLayout(activity);
			bannerView.setBackgroundColor(Color.argb(255, 255, 255, 255));

			bannerView.setOnClickListener(adClickListener);
			rootView.addView(bannerView, bannerViewParams);

			// 初始化图片
			ImageView imageView = new ImageView(activity);
			// Fixed id 1 lets the text rules below place the title and the description RIGHT_OF
			// the image, even when no bitmap is set.
			imageView.setId(1);
			imageView.setScaleType(ScaleType.FIT_XY);

			bannerView.addView(imageView);

			if (bitmap != null) {
				LayoutParams imageViewParams = getPictureParams(activity, bitmap, false);
				imageViewParams.setMargins(12, 0, 0, 0);
				imageView.setImageBitmap(bitmap);
				imageView.setLayoutParams(imageViewParams);
			}

			// 需要显示的文本
			String title = data.getTitle();
			String desc = data.getDesc();

			if (title != null && !title.isEmpty()) {
				// 显示标题
				TextView titleView = new TextView(activity);
				titleView.setText(title);
				titleView.setTextSize(15.0f);// 设置文本字号
				titleView.setSingleLine();// 设置单行
				titleView.setEllipsize(TextUtils.TruncateAt.END);// 设置省略号在后面
				titleView.setTextColor(Color.argb(255, 0, 0, 0));
				TextPaint titlePaint = titleView.getPaint();
				titlePaint.setFakeBoldText(true);

				RelativeLayout.LayoutParams titleParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));
				titleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

				titleView.setLayoutParams(titleParams);
				titleParams.setMargins(12, 0, 0, 0);
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				bannerView.addView(titleView);
			}

			if (desc != null && !desc.isEmpty()) {
				// 显示描述
				TextView descView = new TextView(activity);
				descView.setText(desc);
				descView.setTextSize(10.0f);// 设置文本字号
				descView.setTextColor(Color.argb(255, 0, 0, 0));
				descView.setSingleLine();// 设置单行
				descView.setEllipsize(TextUtils.TruncateAt.END);// 设置省略号在后面

				RelativeLayout.LayoutParams descParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));
				descParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				descParams.setMargins(12, 0, 0, 0);

				descView.setLayoutParams(descParams);

				descView.setGravity(Gravity.CENTER_VERTICAL);
				bannerView.addView(descView);
			}

			// 获取用于关闭的图片
			int logoID = getIdByName(activity, "drawable", "logo_gdt");

			if (-1 == logoID) {
				UserApp.LogD("GDT Native Banner", "未获取到关闭按钮");

			} else {
				Bitmap logoBitmap = BitmapFactory.decodeResource(
						activity.getResources(), logoID);


				RelativeLayout.LayoutParams logoLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				ImageView logo = new ImageView(activity);
				logo.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
				logo.setOnClickListener(closeClickListener);
				bannerView.addView(logo, logoLayoutParams);

				// This branch, after the logo has been added, is where success is reported and the
				// impression is recorded against bannerView.
				notifyMMUAdRequestAdSuccess();

				data.onExposured(bannerView);

			}

		}

	}



	@Override
	public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
	}

	/*
	 * 根据名称获取资源中的id
	 */
	public int getIdByName(Context context, String className, String name) {

		int id = -1;

		Class<?> r = null;

		try {
			String packageName = context.getPackageName();
			r = Class.forName(packageName + ".R");

			Class<?>[] cs = r.getClasses();

			Class<?> desireClass = null;
			for (int i = 0; i < cs.length; i++) {

				if (cs[i].getName().split("\\$")[1].equals(className)) {

					desireClass = cs[i];
					break;
				}

			}

			if (null != desireClass) {
				id = desireClass.getField(name).getInt(desireClass);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;

	}

	/*
	 * 设置图片相对于全屏的适配比例
	 */
	private RelativeLayout.LayoutParams getPictureParams(Context ctx,
														 Bitmap bitmap, boolean isFull) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// 获取屏幕的宽度
		float screenWidth = dm.widthPixels;

		// 获取图片的原始宽，高
		int image_width = bitmap.getWidth();
		int image_height = bitmap.getHeight();

		// The scale first fits the image to the full screen width; a 200 px wide icon on a 1080 px
		// screen gives 5.4.
		float scale = screenWidth / image_width;




		// If that would be taller than the banner, it scales to the banner height instead: at
		// density 3 a 200x200 icon would reach 1080 px, which is over 150, so the scale becomes
		// 150.5 / 200 and the result is 150x150.
		if(image_height * scale >  (int) (100 * dm.density / 2 + 0.5f)){
			scale = (100 * dm.density / 2 + 0.5f) / image_height;
		}

		// 等比例缩放
		image_width = (int) (image_width * scale);
		image_height = (int) (image_height * scale);

		RelativeLayout.LayoutParams imageViewParams = new LayoutParams(
				image_width, image_height);

		// The image is pinned left, and the text views sit to its right through the id 1 rules.
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		return imageViewParams;
	}



	@Override
	public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
		 // An error on one specific ad fails the whole request.
		 notifyMMUAdRequestAdFail();
	}

	@Override
	public void onNoAD(AdError error) {
		UserApp.LogD(TAG, "加载失败:" + error.getErrorMsg());
		notifyMMUAdRequestAdFail();

	}
}
