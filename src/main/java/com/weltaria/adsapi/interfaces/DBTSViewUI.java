/*
 * Builds a full-screen splash ad on a RelativeLayout, showing either an image or HTML in a
 * WebView, with a counting-down skip button, an optional logo and a "广告" label. The caller creates
 * it with the ad data, then calls initPictureView for "img" ads or initWebView for "html" ads;
 * each checks data.getAdType() and returns quietly on a mismatch. When the ad view is ready it
 * sends ACTION_INITVIEW to the shared handler. Clicks go to listener.onClickAPIView, skip or the
 * end of the countdown go to onClosedOrPassed, and WebView load errors go to onWebViewFall.
 */
package com.weltaria.adsapi.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.StatisticsData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏广告UI
 * 
 */
public class DBTSViewUI extends RelativeLayout implements View.OnClickListener,View.OnTouchListener{
	
	private DBTAPIResult data;
	private Bitmap logoBitmap;
	private Context ctx;
	private Handler handler;
	private DBTIClickListener listener;
	/**
	 * The three type strings are compared with data.getAdType(); only "img" and "html" select a
	 * build path here.
	 */
	protected String DBTPIC = "img";//图片模式
	protected String DBTIMGTXT = "img_txt";//文字+图片
	protected String DBTCODE = "html";//html代码
	/**
	 * Seconds left on the countdown, from integer division of milliseconds, e.g. getCountDown()
	 * 5500 gives 5. It is shared by every timer that showSkipButton starts.
	 */
	private int countTime;
	private Bitmap picBitmap;
	private String url;
	private TextView timeText;
	private ImageView picImageView;
	/**
	 * Set by closeAd so the listener is told of a close at most once.
	 */
	private boolean isclose = false;
	private WebView webView;
	private int adapterID;
	private boolean isShield = false;
	/**
	 * Count WebView start and finish callbacks so statistics and ACTION_INITVIEW are sent only for
	 * the first page, not for later redirects.
	 */
	private int pageStartCount = 0;
	private int pageFinishCount = 0;
	/**
	 * Cleared by onReceivedError, which stops onPageFinished from reporting a successful show.
	 */
	private boolean isWebviewShow = true;
	/**
	 * data must be non-null, since getCountDown() is read at once. Registering this as its own
	 * touch listener, with onTouch returning true, swallows touches on the background so they
	 * don't reach views beneath the splash.
	 */
	public DBTSViewUI(Context ctx,DBTAPIResult data,Bitmap logoBitmap,Handler handler,int adapterID,
			DBTIClickListener listener){
		super(ctx);
		this.ctx = ctx;
		this.data = data;
		this.logoBitmap = logoBitmap;
		this.countTime = data.getCountDown()/1000;
		this.listener = listener;
		this.handler = handler;
		this.setBackgroundColor(Color.argb(150, 0, 0, 0));
		this.setOnTouchListener(this);
		this.adapterID = adapterID;
		pageStartCount = 0;
		pageFinishCount = 0;
	}

	public void initPictureView(Bitmap picBitmap){
		// Returns without sending any message when the handler or bitmap is missing, or when the
		// ad type is not "img".
		if(handler == null || picBitmap == null)
			return;
		
		if(!data.getAdType().equals(DBTPIC)){
			DBTLogUtils.i_S("DBTS素材类型非Image类型");
			return;
		}
		
		picImageView = new ImageView(ctx);
		picImageView.setImageBitmap(picBitmap);
		picImageView.setLayoutParams(getPictureParams(ctx, picBitmap));
		picImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Id 1 is the anchor addAdStr uses to place the label on the picture's bottom-left corner.
		picImageView.setId(1);//id随意指定
		picImageView.setOnClickListener(this);
		this.addView(picImageView);
		// The picture is added first and the label after picImageView is set, so the skip button,
		// logo and label draw above the image and the label can find its anchor.
		showSkipButton(this);
		addLogo(logoBitmap);
		addAdStr();
		DBTLogUtils.i_S("初始化ImageView");
		handler.sendEmptyMessage(DBTConstant.ACTION_INITVIEW);
	}
	
	
	public void initWebView() {
		if(handler == null){
			DBTLogUtils.i_S("handler为空");
			return;
		}
		if(data == null){
			DBTLogUtils.i_S("data为空");
			return;
		}
		if (!data.getAdType().equals(DBTCODE)) {
			DBTLogUtils.i_S("DBTS素材类型非Html类型");
			return;
		}
		// The build is posted so it runs on the handler's looper thread instead of inside the
		// caller.
		handler.post(new Runnable() {

			@Override
			public void run() {
				initWebViewAction();
			}
		});
	}
	
	/**
	 * 初始化WebView对象
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewAction(){			
		url = DBTCommon.writeData("index_splash.html",data.getHtmlUrl());
		// When DBTCommon.writeData yields no URL, no view is built and no ACTION_INITVIEW is sent.
		if(url == null){
			return;
		}
		DBTLogUtils.i_S("初始化H5广告View");
		RelativeLayout.LayoutParams webParams = getWebParams();
		webView = new WebView(ctx);
		setWebViewSetting(webView);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new M_WebViewClient());
		webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Confirming at once keeps the page's script running without showing an alert
                    // dialog.
                    result.confirm();
                    return true;
                }
		});
		webView.loadUrl(url);
		// Id 6 is the anchor addAdStr uses when no picture exists.
		webView.setId(6);
		this.addView(webView, webParams);
		// The listener only logs; it removes itself on the first pre-draw and returns true so that
		// draw still proceeds.
		webView.getViewTreeObserver().addOnPreDrawListener(
		new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
		           DBTLogUtils.i_S("WebView绘制完成，需要刷新界面来适配大小");
		           webView.getViewTreeObserver().removeOnPreDrawListener(this);
		           return true;
			}
		});
		addLogo(logoBitmap);
		addAdStr();
		Map<String, Object> map = data.getUrlAction();
		// A non-empty "atu" action adds a clear overlay with the WebView's bounds. Being added
		// last, it covers the page, logo and label, takes all taps there as a click with a null
		// view, and holds the skip button so it stays reachable.
		if(map.containsKey("atu") && map.get("atu") != null && map.get("atu").toString().length() > 0){
			isShield = true;
			RelativeLayout layout = new RelativeLayout(ctx);
			layout.setLayoutParams(webParams);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
                    listener.onClickAPIView(null);
				}
			});
			showSkipButton(layout);
			addView(layout);
		}
		else {
			showSkipButton(DBTSViewUI.this);
		}
		
	}
	
	private void setWebViewSetting(WebView webView){
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
	
	public String writeData(String fileName,String data){
		String contentPath = null;
		if(data != null){
			try {
			     File sdcardPath = new File(Environment.getExternalStorageDirectory().getPath()+"/html/");
			     if(!sdcardPath.exists()){
			    	 sdcardPath.mkdir();
			    	 DBTLogUtils.i_S("新建文件夹:"+sdcardPath.getAbsolutePath());
			    }
			     File indexFile = new File(sdcardPath.getAbsolutePath()+"/"+fileName);
			     if(!indexFile.exists()){
			    	 indexFile.createNewFile();
				     DBTLogUtils.i_S("新建文件:"+indexFile.getAbsolutePath());
			     }
			     FileOutputStream fos = new FileOutputStream(indexFile);
			     try {
			    	 fos.write(data.getBytes());
			     } finally {
			    	 fos.close();
			     }
			     contentPath = "file://"+indexFile.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contentPath;
	}
	
	/**
	 * Needs webView, so initWebViewAction must have run first; it reloads from "index.html" rather
	 * than the "index_splash.html" used at start.
	 */
	public void webAgainshow(){
		webView.loadUrl(writeData("index.html",data.getHtmlUrl()));
	}
	
	/**
	 * 创建跳过按钮
	 */
	private void showSkipButton(ViewGroup layout){
		// ctx must be an Activity; the cast throws otherwise.
		Activity activity = ((Activity) ctx);
		int skipPicId = DBTCommon.getIdByName(activity,"drawable","ic_ad_skip");
		TextView tv_countDown = new TextView(activity);

		// If the "ic_ad_skip" drawable is not found (-1), no button is shown, yet the timer below
		// still runs and closes the ad, updating a label that is never attached.
		if(-1 != skipPicId){
			Drawable drawable = activity.getResources().getDrawable(
					skipPicId);
			RelativeLayout skip_layout = new RelativeLayout(activity);
			skip_layout.setBackgroundDrawable(drawable);
			skip_layout.setPadding(0, 0, 0, 0);
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.setMargins(0, 20, 40, 0);
			layout.addView(skip_layout, params);

			RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// Offsets scale with the drawable width: for width 200 the count sits 30 px from the
			// left and "跳过" 44 px from the right.
			params_countDown.setMargins((int) (width*0.15f), 0, 0, 0);
			tv_countDown.setText(Integer.toString(countTime));
			tv_countDown.setTextSize(16.0f);
			skip_layout.addView(tv_countDown, params_countDown);

			RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params_skip.setMargins(0, 0, (int) (width*0.22f), 0);
			TextView tv_skip = new TextView(activity);
			tv_skip.getPaint().setFakeBoldText(true);
			tv_skip.setText("跳过");
			tv_skip.setTextSize(16.0f);
			skip_layout.addView(tv_skip, params_skip);
			tv_skip.setOnClickListener(closeClickListener);
		}
		// The first tick comes after one second, then one each second, each run on the UI thread.
		// With countTime 5 the label shows 4, 3, 2, 1, 0 and the ad closes at about five seconds;
		// a start of 0 closes at the first tick, at -1.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						countTime--;
						tv_countDown.setText(String.valueOf(countTime));
						if(countTime <= 0){
							timer.cancel();
							closeAd();
						}
					}
				});
			}}, 1000, 1000);
	}
	
	/**
	 * 跳过按钮点击事件
	 */
	View.OnClickListener closeClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View view) {
			closeAd();
		}
	};

	private void closeAd(){
		// Skip and the end of the countdown both close; the ad is closed once.
		if(isclose)
			return;
		// Dropping all pending handler work first also discards a queued ACTION_INITVIEW or a
		// still-pending initWebViewAction post.
		handler.removeCallbacksAndMessages(null);
		isclose = true;
		listener.onClosedOrPassed(null);
	}
	
	/**
	 * 广告字
	 */
	private void addAdStr(){
		TextView tv_adStr = new TextView(ctx);
		tv_adStr.setBackgroundColor(Color.argb(160, 160, 160, 160));
		tv_adStr.setTextColor(Color.rgb(40, 40, 40));
		tv_adStr.setTextSize(9f);
		tv_adStr.setText("广告");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The picture takes precedence as anchor, then the WebView, and only with neither does the
		// label go to the container's bottom-left.
		if(picImageView != null){
			params.addRule(RelativeLayout.ALIGN_BOTTOM, picImageView.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT, picImageView.getId());
		}
		else if(webView != null){
			params.addRule(RelativeLayout.ALIGN_BOTTOM, webView.getId());
			params.addRule(RelativeLayout.ALIGN_LEFT, webView.getId());
		}
		else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		}
		this.addView(tv_adStr,params);
	}
	
	/**
	 * 添加LOGO
	 */
	public void addLogo(Bitmap logoBitmap){
		if(logoBitmap != null){
			ImageView logoImageView = new ImageView(ctx);
			logoImageView.setImageBitmap(logoBitmap);
			RelativeLayout.LayoutParams params_logo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_logo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params_logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			this.addView(logoImageView,params_logo);
			DBTLogUtils.i_S("logo填充成功+logoImageView");
		}
	}
	
	/**
	 * The size comes from the display in pixels, not from the bitmap, and FIT_XY then stretches
	 * the image to it, so its aspect ratio can change.
	 */
	private LayoutParams getPictureParams(Context ctx,Bitmap bitmap){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
       RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(dm.widthPixels,dm.heightPixels);
	   imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	   return imageViewParams;
	}
	
	private LayoutParams getWebParams(){
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		return webParams;
	}
	
	@Override
	public void onClick(View v) {
		// Picture clicks pass the clicked view, while WebView paths pass null.
		listener.onClickAPIView(v);
	}

	private class M_WebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;
            // The "http" test already covers "https". Other schemes are parsed as intent URIs,
            // limited to BROWSABLE handlers with component and selector cleared, and launched; on
            // a parse error or no matching activity it returns false so the WebView handles the
            // URL itself.
            if ((!url.startsWith("http") &&  !url.startsWith("https") && !url.startsWith("ftp"))) {
            	Intent intent;
                try {
                	intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException ex) {
                    return false;
                }
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ret = false;
                }
            }else{
            	// Web links count as an ad click and open in an external viewer; returning true
            	// keeps the WebView on its own page.
            	listener.onClickAPIView(null);
    			Uri uri = Uri.parse(url);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    			ctx.startActivity(intent);
            }
            return ret;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler hand,
				SslError error) {
			// Cancelling aborts the load on any certificate error instead of proceeding.
			hand.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// On the first finish with no error and getIsShowWebView() true, the success statistic
			// is recorded and ACTION_INITVIEW sent. When getIsShowWebView() is false,
			// onPageStarted has already done both.
			if(pageFinishCount == 0 && isWebviewShow && data.getIsShowWebView()){
				StatisticsData.getInstance().setData(ctx,DBTConstant.S_SHOW_WB_SUD_KEY+adapterID, data.getIsDeBug());
				isWebviewShow = true;
				handler.sendEmptyMessage(DBTConstant.ACTION_INITVIEW);
			}
			pageFinishCount++;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The first start always records the show statistic; if the ad need not wait for the
            // page, success is reported here, before loading ends.
            if(pageStartCount == 0){
            	StatisticsData.getInstance().setData(ctx,DBTConstant.S_SHOW_WB_KEY+adapterID, data.getIsDeBug());
    			if(!data.getIsShowWebView()){
					StatisticsData.getInstance().setData(ctx,DBTConstant.S_SHOW_WB_SUD_KEY+adapterID,
                            data.getIsDeBug());
					handler.sendEmptyMessage(DBTConstant.ACTION_INITVIEW);
				}
            }
            pageStartCount++;
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        	//执行失败逻辑
        	isWebviewShow = false;
        	listener.onWebViewFall(null);
        }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
