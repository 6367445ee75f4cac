/*
 * Loads feed ads from the TTAd SDK for one native ad zone and wraps each one as a DAUNativeAdsInfo
 * for the ad framework to show. startRequestAd parses the app and placement ids, gets a loader
 * through TTAdManagerHolder and starts an asynchronous load. mFeedAdListener then reports success
 * or failure unless the request has timed out. When an ad is shown, its info listener reports the
 * show, and bindAdView registers the view with the SDK for clicks and overlays a logo and the ad
 * title. Image and overlay sizes depend on whether the zone code is NATIVE_BIG.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.ct.CtUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdNativeAdapter extends DAUNativeAdapter {

    public static final int ADPLAT_ID = 635;
    private static String TAG = ADPLAT_ID + "------TTAd Native ";

    public TTAdNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd(int requestAdsNumber) {
        log("广告开始");
        // adIdVals is read as "appid,placementId", so "123,456" gives appid 123 and placement 456.
        // Fewer than two parts, or an empty part, returns false without a request. Parts after the
        // second are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length >= 2) {
            String appid = adIds[0];
            String adPlaceId = adIds[1];
            log("appid : " + appid);
            log("pid : " + adPlaceId);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(adPlaceId)) {
                TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                log("adNative : "+ adNative);
                AdSlot adSlot = getAdSlot(adPlaceId, requestAdsNumber);
                // Returns true as soon as the load starts. The outcome arrives later through
                // mFeedAdListener.
                adNative.loadFeedAd(adSlot, mFeedAdListener);
                return true;
            }
        }
        return false;
    }

    TTAdNative.FeedAdListener mFeedAdListener = new TTAdNative.FeedAdListener()
    {

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads)
        {
            // Once isTimeOut is set, a late result is dropped instead of being reported.
            if(isTimeOut){
                return;
            }
            // An empty list counts as a failed request, so success is reported only with at least
            // one ad.
            if(null == ads || ads.size() == 0){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : "+ ads.size());
            notifyRequestAdSuccess(addAdInfo(ads));
        }

        @Override
        public void onError(int code, String message)
        {
            if(isTimeOut){
                return;
            }
            String msg = "paramInt : "+ code+" paramString : "+ message;
            log(" 请求失败 msg : "+ msg);
            notifyRequestAdFail(msg);
        }
    };

    private List<DAUNativeAdsInfo> addAdInfo(List<TTFeedAd> refs){
        List<DAUNativeAdsInfo> adsInfoList = new ArrayList<>();
        for (TTFeedAd ref : refs){
            // Each ad gets its own listener that captures that ad, so showing one entry binds the
            // matching TTFeedAd to the view.
            DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View view) {
                    log("DAUNativeAdsInfoListener onShowNativeAd : ");
                    notifyShowAd();
                    // The show is reported before binding. bindAdView may still return without
                    // binding if the Activity is finishing.
                    bindAdView(ref, view);
                }

                @Override
                public void onClickNativeAd(View view) {
                    // Clicks are reported from the SDK's onAdClicked in bindAdView, not here, so
                    // each click is counted once.
                    log("DAUNativeAdsInfoListener onClickNativeAd : ");
                }

                @Override
                public void onRemoveNativeAd(View view) {
                }

            });
            dauAdsInfo.setContent(getAdsInfo(ref));
            adsInfoList.add(dauAdsInfo);
        }
        return adsInfoList;
    }

    /**
     * Builds the content map the framework uses to render the ad. click_url and rating are always
     * empty, and model_type carries the SDK's interaction type.
     */
    private HashMap<String, Object> getAdsInfo(TTFeedAd ref) {
        HashMap<String, Object> contentInfo = new HashMap<>();
        contentInfo.put("ration_name", "今日头条");
        contentInfo.put("title", ref.getTitle());
        contentInfo.put("sub_title", ref.getDescription());
        contentInfo.put("click_url", "");
        contentInfo.put("click_type", "10");
        contentInfo.put("rating", "");
        // Only the first image of the ad is exposed. An ad with no image (a video ad) or no icon
        // gives an empty URL.
        List<TTImage> images = ref.getImageList();
        contentInfo.put("img_url", images == null || images.isEmpty() ? "" : images.get(0).getImageUrl());
        contentInfo.put("icon_url", ref.getIcon() == null ? "" : ref.getIcon().getImageUrl());
        contentInfo.put("model_type", ref.getInteractionType());
        contentInfo.put("company", "TTAd");
        return contentInfo;
    }

    // Binds the ad to the shown view and adds the platform logo and title on top of it
    private void bindAdView(TTFeedAd ref, View view) {
        // ctx must be an Activity. It is cast here for the finishing check and below to post the
        // view changes onto the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ViewGroup viewGroup = (ViewGroup) view;
                log(" viewGroup getChildCount ： "+ viewGroup.getChildCount());
                log(" viewGroup image ： "+ getAdsInfo(ref).get("img_url"));
                log(" viewGroup icon ： "+ getAdsInfo(ref).get("icon_url"));
                // The shown view must be a ViewGroup whose first child is itself a ViewGroup. That
                // child is passed both as the container and as the clickable view, so clicks
                // inside it reach onAdClicked.
                ref.registerViewForInteraction((ViewGroup) viewGroup.getChildAt(0),viewGroup.getChildAt(0), new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View clickedView, TTNativeAd ad) {
                        log(" onAdClicked arg0 ： "+ clickedView);
                        // Only this callback reports a click. Creative clicks and onAdShow are
                        // only logged, because the show was already reported when the ad was
                        // displayed.
                        notifyClickAd();
                    }

                    @Override
                    public void onAdCreativeClick(View clickedView, TTNativeAd ad) {
                        log(" onAdCreativeClick arg0 ： "+ clickedView);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        log(" onAdShow arg0 ： "+ ad);
                    }
                });

                ImageView logoView = new ImageView(ctx);
                logoView.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small"));
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm) ;

                float density = dm.density;
                // Adding 0.5 before the int cast rounds the size. At density 3.0, a NATIVE_BIG
                // zone gets 40*3/2 = 60 px and any other zone 20*3/2 = 30 px.
                int logoSize = (int) (40 * density / 2 + 0.5f);
                if(!adzConfig.adzCode.equals("NATIVE_BIG")){
                    logoSize = (int) (20 * density / 2 + 0.5f);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logoSize,logoSize);
                // Pins the logo to the bottom-left corner.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.setMargins(0, 0, 0, 0);
                logoView.setLayoutParams(params);
                // The logo is added to the outer group after registration, so it sits outside the
                // registered child.
                viewGroup.addView(logoView);

                TextView textView = new TextView(ctx);
                // The title has only a horizontal-center rule, so RelativeLayout places it
                // centered on the top edge, on a single line. Its text size is 15 sp for
                // NATIVE_BIG and 9 sp otherwise.
                textView.setId(11);
                textView.setText(ref.getTitle());
                if(adzConfig.adzCode.equals("NATIVE_BIG")){
                    textView.setTextSize(15);
                }else {
                    textView.setTextSize(9);
                }
                textView.setSingleLine();
                textView.setTextColor(Color.BLACK);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                textParams.setMargins(0, 0, 0, 0);

                viewGroup.addView(textView,textParams);
            }
        });
    }

    private AdSlot getAdSlot(String adPlaceId, int requestAdsNumber) {
        // The requested image size is 228 x 150 by default and 690 x 388 for NATIVE_BIG.
        // setAdCount passes the framework's requested count to the SDK unchanged.
        int w = 228;
        int h = 150;
        log(" adzConfig.adzCode ： "+ adzConfig.adzCode );
        if(adzConfig.adzCode.equals("NATIVE_BIG")){
            w = 690;
            h = 388;
        }
        return new AdSlot.Builder()
                .setCodeId(adPlaceId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setAdCount(requestAdsNumber)
                .build();
    }

    @Override
    public void onFinishClearCache() {
        // Releases the anonymous listener, which holds a reference to this adapter.
        if (mFeedAdListener != null) {
            mFeedAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Logs the timeout and leaves cleanup to the base adapter's finish.
        finish();
    }
    private void log(String str){
        DAULogger.LogDByDebug(TAG+str);
    }
}
