/*
 * Loads one native ad, downloads its main image and builds a full-screen dimmed overlay with the
 * picture centred, a close button and a logo, then shows it on demand. startRequestAd reads APPID
 * and PLACEMENTID from the JSON config and asks the SDK for one ad, and onADLoaded fetches the
 * image through the shared Volley queue. initView builds the overlay off-screen, reports the
 * request as successful and sets isRequestSuccess. startShowAd later attaches the overlay to the
 * activity's content and records the impression, while the close handler detaches it and clears
 * the flag. Calling startShowAd before initView has run fails the show.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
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

public class GDTInterstitialCustomAdapter extends
        MMUInterstitialCustomAdapter implements NativeAD.NativeAdListener {

    public static final int ID = 321;
    private static final String TAG = "GDT Native Insertitial";// 标签,用于打印日志分析

    private Activity activity;


    private VolleySingleton singleton;

    private RelativeLayout rootView = null;
    /**
     * The ad picture; its fixed id 1 anchors the close button and the logo, and it is the view
     * passed to onExposured when the ad is shown.
     */
    private ImageView picView = null;


    private NativeAD nativeAD = null;
    private NativeADDataRef data = null;

    // 设置网络图片加载监听器
    private Response.Listener<Bitmap> loadPicListener = new Response.Listener<Bitmap>() {

        @Override
        public void onResponse(Bitmap bitmap) {

            initView(bitmap);
        }
    };


    /**
     * False from construction onward, so a show attempted before any image has arrived is refused
     * in startShowAd.
     */
    private boolean isRequestSuccess = false;

    // 设置网络图片加载异常监听器
    private Response.ErrorListener loadPicErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            UserApp.LogD(TAG, "网络图片请求失败");
            // No overlay is built for this ad, and the request is reported as failed.
            notifyMMUAdRequestAdFail();
        }
    };

    public GDTInterstitialCustomAdapter(MMUConfigInterface configInterface,
                                        SDKEntity.Ration ration) {
        super(configInterface, ration);

        isRequestSuccess = false;
    }

    View.OnClickListener adClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (data != null) {
                data.onClicked(view);
            }

            // Every click is also reported to the mediation layer, even when no ad data is held.
            notifyMMUAdClicked();

        }
    };

    // 关闭按钮的点击监听器
    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (rootView != null) {
                // The overlay is taken out of the parent that startShowAd attached it to; rootView
                // itself is kept, but the cleared flag stops startShowAd from reattaching it until
                // a new image loads.
                ViewGroup group = (ViewGroup) rootView.getParent();
                group.removeView(rootView);
            }

            // Tells the mediation layer the ad was dismissed.
            notifyMMUAdCloseed();

            isRequestSuccess = false;
        }
    };

    @Override
    public void startRequestAd() {
        UserApp.LogD(TAG, "------广告开始");

        activity = getMMUActivity();

        singleton = VolleySingleton.getInstance(UserApp.curApp());

        // Without an activity no overlay can be built or shown, so the request fails at once.
        if (activity == null) {
            notifyMMUAdRequestAdFail();
        } else {
            {

                try {
                    // The config uses the same JSON form as the banner; a parse error or a missing
                    // key lands in the catch and becomes a request failure.
                    JSONObject json = new JSONObject(getAPPID());

                    String appId = json.getString("APPID");
                    String placementId = json.getString("PLACEMENTID");


                    nativeAD = new NativeAD(activity, appId
                            , placementId, this);
                    nativeAD.setBrowserType(BrowserType.Default);
                    nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
                    // Only one ad is requested, and no views exist yet; they are built once the
                    // image arrives.
                    nativeAD.loadAD( 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyMMUAdRequestAdFail();
                }
            }
        }
    }

    @Override
    public void startShowAd() {
        Activity activity = getMMUActivity();
        // The host may be gone or finishing, or no overlay exists yet because no image has loaded;
        // any of these turns the show into a failure report.
        if (activity == null || activity.isFinishing() || rootView == null) {
            notifyMMUAdRequestAdFail();
            return;
        }

        if (isRequestSuccess == true) {
            UserApp.LogD(TAG, "展示广告");
            LayoutParams rootViewParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // MATCH_PARENT on both axes makes the translucent root cover the whole content area
            // above the app's own views.
            activity.addContentView(rootView, rootViewParams);

            // The impression is recorded on the picture at the moment it becomes visible, and only
            // then is the show reported as successful.
            data.onExposured(picView);
            notifyMMUAdShowSuccess();

        } else {

            UserApp.LogD(TAG, "广告未请求到，跳过此次展示。");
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
    public void sendAdapterCancel() {
        UserApp.LogD(TAG, "sendAdapterCancel,作用未知");

    }


    @Override
    public void onADLoaded(List<NativeADDataRef> adList) {

        // isTimeOut belongs to the base class; once it is set, a late SDK result is dropped
        // without fetching or notifying.
        if(!isTimeOut) {
            if (adList == null || adList.size() == 0) {
                notifyMMUAdRequestAdFail();
                return;
            }

            data = adList.get(0);

            UserApp.LogD(TAG, "开始请求网络图片");

            // The ad's main image URL is used, not its icon; without it there is nothing to show,
            // so the request fails.
            String url = data.getImgUrl();

            if (url != null && !url.isEmpty()) {
                // 实列化网络图片请求工具对象
                ImageRequest request = new ImageRequest(url, loadPicListener, 0,
                        0, ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadPicErrorListener);

                // 将请求加入请求队列，开启线程加载图片。
                singleton.addToRequestQueue(request);
            } else {
                UserApp.LogD(TAG, "URL为空");
                notifyMMUAdRequestAdFail();
            }
        }

    }

    // 初始化界面
    private void initView(Bitmap bitmap) {

        if(!isTimeOut) {
            UserApp.LogD(TAG, "网络图片请求成功");

            // The request counts as successful as soon as the image arrives; the overlay is built
            // right after.
            notifyMMUAdRequestAdSuccess();


            // isRequestSuccess gates startShowAd. It is set only once the image has arrived and is
            // cleared again on close, so each shown ad needs a fresh load before the next show.
            isRequestSuccess = true;

            rootView = new RelativeLayout(activity);
            // Alpha 100 of 255 gives a translucent black backdrop over the host screen.
            rootView.setBackgroundColor(Color.argb(100, 0, 0, 0));

            picView = new ImageView(activity);
            picView.setId(1);
            picView.setScaleType(ScaleType.FIT_XY);
            picView.setImageBitmap(bitmap);
            picView.setOnClickListener(adClickListener);

            // Passing false fits the picture to 80% of the screen rather than stretching it to
            // full screen.
            rootView.addView(picView, getPictureParams(activity, bitmap, false));
            // 获取用于关闭的图片

            int closePicId = getIdByName(activity, "drawable", "ic_ad_close_gdt");

            Bitmap closeBitmap = BitmapFactory.decodeResource(
                    activity.getResources(), closePicId);

            if (-1 == closePicId) {
                UserApp.LogD("GDT Native Insertitial", "未获取到关闭按钮");
            } else {

                int width = closeBitmap.getWidth();
                int height = closeBitmap.getHeight();

                // The close button takes the bitmap's own pixel size and sits at the picture's
                // top-right corner through ALIGN_TOP and ALIGN_RIGHT on id 1.
                RelativeLayout.LayoutParams closeBtnParams = new LayoutParams(width,
                        height);
                closeBtnParams.addRule(RelativeLayout.ALIGN_TOP, picView.getId());
                closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());

                Button close = new Button(activity);
                close.setBackgroundDrawable(new BitmapDrawable(closeBitmap));
                close.setId(2);
                close.setOnClickListener(closeClickListener);
                rootView.addView(close, closeBtnParams);

                int logoID = getIdByName(activity, "drawable", "logo_gdt");

                if (-1 == logoID) {
                    UserApp.LogD("GDT Native Insertitial", "未获取到关闭按钮");
                } else {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(
                            activity.getResources(), logoID);

                    RelativeLayout.LayoutParams logoLayoutParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The logo sits at the picture's bottom-right corner; it shares
                    // closeClickListener, so tapping it also closes the overlay.
                    logoLayoutParams
                            .addRule(RelativeLayout.ALIGN_BOTTOM, picView.getId());
                    logoLayoutParams
                            .addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
                    ImageView logo = new ImageView(activity);
                    logo.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
                    logo.setOnClickListener(closeClickListener);
                    rootView.addView(logo, logoLayoutParams);
                }

            }
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
        // An error on one specific ad fails the whole request.
        UserApp.LogD(TAG, "加载失败:" + error.getErrorMsg());
        notifyMMUAdRequestAdFail();
    }

    @Override
    public void onNoAD(AdError error) {
        UserApp.LogD(TAG, "加载失败:" + error.getErrorMsg());
        notifyMMUAdRequestAdFail();
    }

    /**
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
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap,
                                                         boolean isFull) {

        // 获取屏幕宽和高
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);

        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;

        int m_image_width;
        int m_image_height;
        // 如果是全屏展示，则不需要根据图片的原始长宽进行缩放
        if (isFull) {
            m_image_width = (int) screenWidth;
            m_image_height = (int) screenHeight;
        } else {

            // 获取图片的原始宽，高
            m_image_width = bitmap.getWidth();
            m_image_height = bitmap.getHeight();
            // The scale first fits 80% of the screen width: on a 1080x1920 screen a 600x500 image
            // gives 864 / 600 = 1.44, height 720, which is under 1536, so the result is 864x720.
            float scale = (float) (screenWidth * 0.8 / m_image_width);

            // 如果按宽缩放后高度超出屏幕高度的80%，则改为按高缩放
            if (m_image_height * scale >= screenHeight * 0.8) {
                // A tall 500x1000 image would first get 1.728 and a height of 1728 >= 1536, so the
                // scale becomes 1536 / 1000 = 1.536 and the result is 768x1536.
                scale = (float) (screenHeight * 0.8 / m_image_height);
            }

            // 等比例缩放
            m_image_width = (int) (m_image_width * scale);
            m_image_height = (int) (m_image_height * scale);
        }

        RelativeLayout.LayoutParams imageViewParams = new LayoutParams(
                m_image_width, m_image_height);
        // Centring in the full-screen root puts the picture in the middle of the dimmed backdrop.
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        return imageViewParams;
    }
}
