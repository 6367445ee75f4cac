/*
 * Shows a full-screen splash ad built from native ad data: startRequestAd loads one ad, onADLoaded
 * takes its image URL and fetches the bitmap through a Volley queue, and initView puts the
 * picture, a skip badge with a countdown and a logo into a layout already present in the window. A
 * timer counts timeNumber down and ends the ad through closeAd, as do the skip text and the logo.
 * closeAd reports the close once by clearing rootView. Clicks on the picture are passed to the ad
 * data and the base class. Bad config, no ad, an empty URL or an image error are each reported as
 * request failures.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.common.UserApp;
import com.weltaria.game.R;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * GDT Splash Ad
 *
 */
public class GDTSplashCustomAdapter extends MMUWelcomeCustomAdapter implements NativeAD.NativeAdListener {
    public static final int ID = 321;
    private static final String TAG = "GDT Native Splash";
    private Activity activity;
    private NativeAD nativeAD;
    private RelativeLayout rootView = null;
    private NativeADDataRef data = null;
    private VolleySingleton singleton;
    /**
     * Seconds shown on the countdown; the timer takes one off per second, so 5 closes the ad about
     * five seconds after it is shown.
     */
    private int timeNumber = 5;

    public GDTSplashCustomAdapter(final MMUConfigInterface configInterface, final SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public void startRequestAd() {
        /** 请求广告开始 */
        UserApp.LogD(TAG, "------广告开始");
        activity = getMMUActivity();
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        if (activity == null) {
            notifyMMUAdRequestAdFail();
            return;
        }

        try {
            JSONObject json = new JSONObject(getAPPID());
            String appId = json.getString("APPID");
            String placementId = json.getString("PLACEMENTID");
            nativeAD = new NativeAD(activity, appId, placementId, this);
            nativeAD.setBrowserType(BrowserType.Default);
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            nativeAD.loadAD(1);
        } catch (Exception e) {
            e.printStackTrace();
            notifyMMUAdRequestAdFail();
        }

    }

    @Override
    public void requestTimeOut() {
        super.requestTimeOut();
    }

    @Override
    public void onFinishClearCache() {
        UserApp.LogD(TAG, "------广告销毁");
    }

    @Override
    public void onADLoaded(final List<NativeADDataRef> adList) {
        // A null or empty list counts as no ad.
        if (adList == null || adList.size() == 0) {
            notifyMMUAdRequestAdFail();
        } else {
            data = adList.get(0);

            /** 开始请求网络图片 */
            UserApp.LogD(TAG, "开始请求网络图片");
            String url = data.getImgUrl();
            if (url != null && !url.isEmpty()) {
                // Maximum width and height of 0 keep the decoded size, and RGB_565 uses two bytes
                // per pixel, so a 1080×1920 image takes about 4.1 MB instead of about 8.3 MB at
                // four bytes.
                ImageRequest request = new ImageRequest(url, loadPicListener, 0, 0,
                    ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadPicErrorListener);
                singleton.addToRequestQueue(request);

            } else {
                UserApp.LogD(TAG, "URL为空");
                notifyMMUAdRequestAdFail();
            }
        }
    }

    private Response.Listener<Bitmap> loadPicListener = new Response.Listener<Bitmap>() {

        @Override
        public void onResponse(final Bitmap bitmap) {
            // Volley delivers responses on the main thread by default, so initView can build views
            // here directly.
            initView(bitmap);
        }
    };

    private Response.ErrorListener loadPicErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(final VolleyError error) {
            UserApp.LogD(TAG, "网络图片请求失败");
            notifyMMUAdRequestAdFail();
        }
    };

    /** 网络图片获取成功，初始化视图 */
    private void initView(final Bitmap bitmap) {

        UserApp.LogD(TAG, "网络图片请求成功,展示广告");

        // The window must already hold a RelativeLayout with id telnenor_layout_iv; all ad views
        // are added to it.
        rootView = activity.getWindow().getDecorView()
                .findViewById(R.id.telnenor_layout_iv);
        ImageView picView = new ImageView(activity);

        // The fixed id lets the logo's ALIGN_BOTTOM and ALIGN_RIGHT rules refer to the picture.
        picView.setId(1);
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);
        picView.setOnClickListener(adClickListener);
        // With isFull true the picture takes the full screen size from getMetrics and is centred.
        rootView.addView(picView, getPictureParams(activity, bitmap, true));

        showSkipButton(picView);

        // getIdByName returns -1 when the drawable is not found; in that case no logo is added and
        // neither the show nor the exposure is reported.
        int logoID = this.getIdByName(activity, "drawable", "logo_gdt");
        if (-1 == logoID) {
            UserApp.LogD(TAG, "未获取到关闭按钮");
        } else {
            Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), logoID);
            RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            logoLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, picView.getId());
            logoLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
            ImageView logo = new ImageView(activity);
            logo.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
            logo.setOnClickListener(closeClickListener);
            rootView.addView(logo, logoLayoutParams);
            // Show success and the exposure go out only after the picture, skip badge and logo are
            // all in place.
            notifyMMUAdShowSuccess();
            data.onExposured(picView);

        }

    }

    /**
     * The badge is built only when the ic_ad_skip drawable is found, but the countdown view and
     * the timer are created either way, so the ad still closes when the count reaches zero.
     */
    private void showSkipButton(final ImageView imgView) {
        int skipPicId = this.getIdByName(activity, "drawable", "ic_ad_skip");
        final TextView tv_countDown = new TextView(activity);
        if ((-1) != skipPicId) {
            Drawable drawable = (activity.getResources().getDrawable(skipPicId));
            RelativeLayout skip_layout = new RelativeLayout(activity);
            skip_layout.setBackgroundDrawable(drawable);
            skip_layout.setPadding(0, 0, 0, 0);

            // The badge takes the drawable's own size, and the text margins are fractions of its
            // width: at 200 px the countdown starts 30 px from the left and the skip text ends 44
            // px from the right.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Margins are raw pixels: 20 from the top and 40 from the right edge.
            lp.setMargins(0, 20, 40, 0);
            rootView.addView(skip_layout, lp);

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl.setMargins((int)(width * 0.15f), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16f);
            skip_layout.addView(tv_countDown, rl);

            rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl.setMargins(0, 0, (int)(width * 0.22f), 0);
            TextView tv_skip = new TextView(activity);
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16f);
            skip_layout.addView(tv_skip, rl);
            // Only the skip text closes the ad, not the whole badge.
            tv_skip.setOnClickListener(closeClickListener);

        }
        // The first tick comes after 1000 ms and then every 1000 ms; the tick runs on the timer's
        // thread, so the update is posted to the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        timeNumber--;
                        tv_countDown.setText(String.valueOf(timeNumber));
                        // Starting from 5, the fifth tick brings the count to 0, cancels the timer
                        // and closes the ad.
                        if (timeNumber <= 0) {
                            timer.cancel();
                            closeAd();
                        }

                    }
                });
            }
        }, 1000, 1000);

    }

    View.OnClickListener adClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            if (data != null) {
                data.onClicked(view);
            }
            notifyMMUAdClicked();
        }

    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            closeAd();

        }
    };

    private void closeAd() {
        // Nothing is reported when the activity is finishing or the view was never built or is
        // already closed (skip, then the countdown's end).
        if (!activity.isFinishing() && rootView != null) {
            // Clearing rootView is what makes later calls, from the timer or a second click,
            // report nothing.
            rootView = null;
            notifyMMUAdCloseed();
            UserApp.LogD(TAG, "关闭广告");
        }
    }

    @Override
    public void onADStatusChanged(final NativeADDataRef adData) {

    }

    @Override
    public void onADError(final NativeADDataRef adData, final AdError error) {
        UserApp.LogD(TAG, "加载失败:" + error.getErrorMsg());
        notifyMMUAdRequestAdFail();
    }

    @Override
    public void onNoAD(final AdError error) {
        UserApp.LogD(TAG, "加载失败:" + error.getErrorMsg());
        notifyMMUAdRequestAdFail();
    }

    /**
     * Resolves a resource id by reflection on the app's R class: it picks the nested class whose
     * name after '$' equals className, for example R$drawable for "drawable", and reads the static
     * int field called name. No match, a missing field or any other exception leaves the result at
     * -1.
     */
    public int getIdByName(final Context context, final String className, final String name) {
        int id = -1;
        try {
            String packageName = context.getPackageName();
            Class<?> r = Class.forName(packageName + ".R");// 获得.class属性

            Class<?>[] classes = r.getClasses();
            Class desireClass = null;
            for(int i = 0; i < classes.length; i++) {
                if( classes[i].getName().split("\\$")[1].equals(className) ) {
                    desireClass = classes[i];
                    break; 
                }
            }
            if( desireClass != null )
            id = desireClass.getField(name).getInt(desireClass);// 通过class属性获得组件的id，即R.drawable.id

        } catch(Exception e) {
            e.printStackTrace();
        }

        return id;
    };

    /**
     * With isFull the picture takes the whole screen; otherwise the bitmap is scaled to 80% of
     * screen width, or to 80% of height if that would be reached. On 1080×1920, a 600×400 bitmap
     * scales by 1.44 to 864×576, while a 400×1200 one would reach 2592 in height, so it scales by
     * 1.28 to 512×1536.
     */
    private RelativeLayout.LayoutParams getPictureParams(final Context ctx, final Bitmap bitmap, final boolean isFull) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;

        int m_image_width;
        int m_image_height;

        if( isFull ) {
            m_image_width = (int)screenWidth;
            m_image_height = (int)screenHeight;
        } else {
            m_image_width = bitmap.getWidth();
            m_image_height = bitmap.getHeight();

            float scale = (float)((screenWidth * 0.8) / m_image_width);
            if( ((m_image_height * scale) >= (screenHeight * 0.8)) ) {
                scale = (float)((screenHeight * 0.8) / m_image_height);
            }
            m_image_width = (int)(m_image_width * scale);
            m_image_height = (int)(m_image_height * scale);
        }

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(m_image_width, m_image_height);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return imageViewParams;
    }

}
