/*
 * Shows one banner ad inside a view: ad data comes from a still-valid row in a local SQLite table
 * or, failing that, from a Volley network request. It then fetches whatever the material needs (a
 * full picture, an icon, nothing for text, or inline HTML rendered in a WebView) and builds the
 * layout inside a single RelativeLayout. Every stage reports through setApiType, which records the
 * current state and drives the listener callbacks, statistics and tracking reports; the Volley
 * callbacks, the WebView client and the Handler all feed back into it. A timer started in the
 * constructor reports a timeout and blocks showing unless a failure or a show cancels it first.
 * Showing waits until the host activity is on top and the screen is unlocked, and clicks count
 * only after a show.
 */
package com.weltaria.adsapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTAPIResult;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.adsapi.interfaces.DBTBaseView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.interfaces.DBTSize;
import com.weltaria.adsapi.util.DBTFileUtils;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.adsapi.util.StatisticsData;
import com.weltaria.common.UserApp;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner view driven by a state value; the state is written first in setApiType and read by
 * onClick to decide whether taps count.
 */
public class DBTBView extends DBTBaseView implements View.OnClickListener {
    /**
     * Single container that every material type draws into; each show path clears it or layers
     * onto what initWebView put there.
     */
    private RelativeLayout layerLayout;//图层布局
    /**
     * Current ad record, assigned at the start of doResultData; the show, click, close and web
     * view paths all read it, so they rely on doResultData having run.
     */
    private DBTAPIResult data;
    /**
     * 上下文
     **/
    private Context mContext;
    /**
     * 广告状态
     **/
    protected DBTConstant.APIType apiType;
    /**
     * 数据刷新时间
     **/
    private int mRotateTime;
    /**
     * 用户号
     */
    private String mPublisherId;

    private String mLocationId;
    /**
     * 监听器
     */
    private DBTListener mListener;

    private int mAdapterId;
    private DBTSize mSize;

    /**
     * Sent in the request URL and compared against the response's position type; a response for
     * any other type is reported as a load failure.
     */
    private final String positionType = "ban";
    private DBTAPIBean responseData = null;
    private Bitmap logoBitmap;
    private Bitmap picBitmap;
    private Bitmap iconBitmap;
    private WebView webView;
    private ImageView imageView = null;
    private ImageView iconImageView = null;
    /**
     * Material type tags compared with data.getAdType(); doResultData and showAction may rewrite
     * the type downward, picture to image-text to text, when an asset is missing or unsuitable.
     */
    protected String DBTPIC = "img";
    protected String DBTIMGTXT = "img_txt";
    protected String DBTTXT = "txt";
    protected String DBTCODE = "html";
    /**
     * Set once showing starts, so a logo that arrives afterwards is added through ACTION_LOGO
     * instead of waiting for showAction.
     */
    private Boolean isDBTShow = false;
    /**
     * Cleared by onReceivedError so that onPageFinished no longer reports success for a page that
     * failed.
     */
    private Boolean isWebviewShow = true;

    /**
     * Counters make the web view callbacks act only on the first page start and first page finish;
     * later loads in the same view only increment them.
     */
    private int pageStartCount = 0;
    private int pageFinishCount = 0;

    private VolleySingleton volleySingleton;
    /**
     * Timeout timer from DBTParamesUtil.startTimeout; cancelled on load or image failures and when
     * showing begins, so its task only fires if neither happened in time.
     */
    private Timer timer;

    /**
     * Cleared by the timeout task so a success that arrives late no longer shows the ad.
     */
    private Boolean canShow = true;
    /**
     * Set true at each show and cleared on the first counted click, so click tracking and
     * onClicked run once per show.
     */
    private boolean isFirstClick = false;

    /**
     * Created with no looper argument, so it runs messages on the thread that built this view;
     * setApiType and the listeners post here so views are built and retries are delayed on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DBTConstant.ACTION_SHOW) {
                showAction();
                // Draw tracks are reported only after the views exist, unlike the show tracks sent
                // in setApiType.
                List<String> urlArr = DBTCommon.getTrackURL(data, "Track_draw");
                if (null != urlArr && urlArr.size() > 0) {
                    DBTCommon.doAppearTracks(volleySingleton, "bantdraw", urlArr, data.getShowTime(),
                            mContext, DBTConstant.B_SHOW_KEY + mAdapterId, data.getIsDeBug());
                }
            } else if (msg.what == DBTConstant.ACTION_LOGO) {
                // Adds the logo and the ad label to a layout that is already on screen, used when
                // the logo finishes loading after the show.
                addLogo();
                addAdStr();
            } else if (msg.what == DBTConstant.ACTION_REQUEST) {

                // Dropped so a new request does not show bitmaps left over from the previous ad.
                picBitmap = null;
                iconBitmap = null;
                request();

            } else if (msg.what == DBTConstant.ACTION_WAITTRACK) {
                // activity不在前端，延迟后再上报展示
                DBTLogUtils.i_B("上报展示，但是当前Activity不在最前端，等待Activity进入最前端后后在上报。");
                // Retries the show; if the activity is still not in front, setApiType posts this
                // message again after 1000 ms, so the show repeats each second until it is.
                setApiType(DBTConstant.APIType.ShowAPI, null);
            }
        }

    };

    /**
     * Parses the API reply; only a "success" status with a matching position type reaches
     * doResultData, anything else becomes LoadAPIFail with the reason.
     */
    private Response.Listener<String> getApiDataListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                responseData = DBTResponseUtil.getResponseData(response, mContext);
                String resultStatus = responseData.getStatus();
                if ("success".equals(resultStatus)) {
                    if (positionType.equals(responseData.getPositionType())) {
                        DBTAPIResult adData = responseData.getData();
                        // This call is inside the try, so an exception thrown while handling the
                        // data is also reported as a JSON parse error.
                        doResultData(adData);
                    } else {
                        setApiType(DBTConstant.APIType.LoadAPIFail, "广告类型不对应,当前为:Banner,返回为：" + responseData.getPositionType());
                    }
                } else {
                    setApiType(DBTConstant.APIType.LoadAPIFail, "API数据获取错误 :" + responseData.getErrMsg());
                }

            } catch (Exception e) {
                // Any parsing exception, including a null responseData, ends here as a load
                // failure.
                setApiType(DBTConstant.APIType.LoadAPIFail, "解析json部分数据错误");
            }

        }
    };

    private Response.ErrorListener getApiDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            setApiType(DBTConstant.APIType.LoadAPIFail, error.getMessage());

        }
    };

    /**
     * Picture material is ready once the bitmap arrives: report readiness, then ask to show.
     */
    private Response.Listener<Bitmap> loadPicListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap bitmap) {
            picBitmap = bitmap;

            setApiType(DBTConstant.APIType.RequestSuccess, null);
            setApiType(DBTConstant.APIType.ShowAPI, null);

        }
    };

    /**
     * A failed picture ends the attempt; unlike the icon path there is no fallback to text.
     */
    private Response.ErrorListener loadPicErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            setApiType(DBTConstant.APIType.LoadWebImageFail, error.getMessage());
        }
    };

    /**
     * Stores the logo, adds it right away if the ad is already on screen, and caches it on disk
     * under its URL so doResultData can find it locally next time.
     */
    private Response.Listener<Bitmap> loadLogoListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap bitmap) {
            logoBitmap = bitmap;

            if (isDBTShow) {
                handler.sendEmptyMessage(DBTConstant.ACTION_LOGO);
            }
            DBTFileUtils.saveLogo(mContext, data.getLogoUrl(), bitmap);
        }
    };

    /**
     * A failed logo is ignored; the ad shows without it.
     */
    private Response.ErrorListener loadLogoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * Icon arrival completes image-text material, in the same order as the picture path.
     */
    private Response.Listener<Bitmap> loadIconListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap bitmap) {
            iconBitmap = bitmap;
            setApiType(DBTConstant.APIType.RequestSuccess, null);
            setApiType(DBTConstant.APIType.ShowAPI, null);

        }
    };

    /**
     * Without an icon the ad is downgraded to text and reprocessed, which reports LoadAPICuccess
     * and starts the logo load again.
     */
    private Response.ErrorListener loadIconErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DBTLogUtils.i_B("icon加载失败,修改素材类型为TEXT,错误信息为：" + error.getMessage());
            data.setAdType(DBTTXT);
            doResultData(data);


        }
    };

    /**
     * The context must be an Activity, because the timeout task casts it to hop onto the UI
     * thread.
     */
    public DBTBView(final Context context, int adapterId, String publisherId, String locationId) {
        super(context);

        this.mContext = context;
        this.mPublisherId = publisherId;
        this.mLocationId = locationId;
        this.mAdapterId = adapterId;

        pageStartCount = 0;
        pageFinishCount = 0;
        // The request queue is taken from the application object, not from this view's context.
        volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
        initView();
        // Runs on the timer thread, so the failure and the canShow flag are applied on the UI
        // thread through runOnUiThread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setApiType(DBTConstant.APIType.LoadWebImageFail,"请求超时");
                        canShow = false;
                    }
                });

            }
        };
        // The timeout starts at construction, so the time limit covers everything from here
        // through the request and image loading until a show or failure cancels it.
        timer = DBTParamesUtil.startTimeout(mContext, timerTask);


    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Builds the container with full width and a height of 100 converted by
     * DBTParamesUtil.changeDensity; initWebView, showAction and the text paths fill it.
     */
    protected void initView() {
        layerLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DBTParamesUtil.changeDensity(mContext, 100));
        layerLayout.setLayoutParams(Params);
        addView(layerLayout);
        DBTLogUtils.i_B("DBTB初始化成功");
    }

    /**
     * 请求广告数据方法
     */
    public void request() {

        // Only GONE stops a request; an INVISIBLE view still loads.
        if (View.GONE == this.getVisibility()) {
            DBTLogUtils.i_B("DBTB不可见,轮换");
            setApiType(DBTConstant.APIType.LoadAPIFail, "DBTB不可见");
            return;
        }

        // With no network the attempt fails at once; otherwise a cached ad is tried before the
        // network.
        if (!DBTParamesUtil.isNetworkConnected(mContext)) {
            setApiType(DBTConstant.APIType.LoadAPIFail, "无网络链接");
        } else {
            // A cache hit skips the network request and the RequestStart state.
            DBTAPIResult adData = getLocalRequest();
            if (null != adData) {
                doResultData(adData);
            } else {
                netRequest();
            }

        }

    }

    /**
     * Builds the request URL from the adapter id, position type, publisher id and location id, and
     * queues a GET whose reply goes to getApiDataListener or getApiDataErrorListener.
     */
    private void netRequest() {
        setApiType(DBTConstant.APIType.RequestStart, null);
        DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
        String requestUrl = dbtRequestUtil.getURL(mContext, mAdapterId, positionType, mPublisherId, mLocationId);
        DBTLogUtils.i_B("转发服务获取API数据:" + requestUrl);

        StringRequest request = new StringRequest(requestUrl, getApiDataListener, getApiDataErrorListener);
        // Tags group this request in the Volley queue so it can be cancelled by tag.
        request.setTag("banapi");
        volleySingleton.addToRequestQueue(request);
    }


    /**
     * Walks the cached rows and returns the first whose age fits its time range, for example
     * released at 1000 with range 500: now 1400 gives 400 and is used, now 1600 gives 600 and is
     * skipped. A used row is deleted so it is served once. Returns null on an empty table or when
     * nothing matches.
     */
    private DBTAPIResult getLocalRequest() {
        DBTAPIResult adData = null;
        long currentTime = System.currentTimeMillis();

        DBManageUtils dbManage = DBManageUtils.getInstance();
        SQLiteDatabase wdb = dbManage.newDB(getContext(), mAdapterId, 1);
        Cursor cursor = dbManage.getVData(mContext, "ban", wdb);
        String data = "";
        long releaseTime = 0;
        long timeRange = 0;
        while (cursor.moveToNext()) {
            releaseTime = cursor.getLong(cursor.getColumnIndex("adsReleaseTiem"));
            timeRange = cursor.getLong(cursor.getColumnIndex("adsTimeRange"));
            // A row whose JSON fails to parse is skipped and the loop goes on to the next row.
            if (currentTime - releaseTime <= timeRange) {
                data = cursor.getString(cursor.getColumnIndex("data"));
                try {
                    adData = DBTResponseUtil.sourceData(new JSONObject(data));
                    // Deleting before the break means a cached ad is handed out only once.
                    dbManage.setVdelete(mContext, "ban", data, wdb);
                    break;
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
            // Reached on the last row only when no earlier row broke out, so an unsuccessful scan
            // clears the whole table, expired and unparsable rows included.
            if (cursor.isLast()) {
                wdb.delete("ban", null, null);
            }

        }
        // Both the cursor and the database are closed before returning, on the hit and the miss
        // paths.
        cursor.close();
        wdb.close();
        return adData;
    }

    /**
     * 展示动画
     */
    private boolean showAction() {
        // Marks the ad as shown so late logos are added, and makes a tap anywhere on the container
        // go to onClick.
        isDBTShow = true;
        layerLayout.setOnClickListener(this);
        // For HTML the web view is already in the container from initWebView; showWebView only
        // adds an optional click overlay.
        if (DBTCODE.equals(data.getAdType())) {
            showWebView();
        } else if (DBTPIC.equals(data.getAdType())) {

            int width = picBitmap.getWidth();
            int height = picBitmap.getHeight();
            // A picture counts as a banner only if it is wider than 200 px and more than 1.5 times
            // as wide as high: 640x100 gives 6.4 and fills the banner, while 300x300 gives 1.0 and
            // is redrawn as image-text.
            if (width > 200 && (width * 1.0 / (height * 1.0)) > 1.5) {
                DBTLogUtils.i_B("初始化DBTB布局");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DBTParamesUtil.changeDensity(mContext, 100));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageView = new ImageView(mContext);
                // This id anchors the ad label and the logo to the picture in addAdStr and
                // addLogo.
                imageView.setId(1);
                imageView.setImageBitmap(picBitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                layerLayout.removeAllViews();
                layerLayout.addView(imageView);
            } else {
                DBTLogUtils.i_B("展示拼接DBTB");
                // The unsuitable picture becomes the icon, scaled to the icon height, and
                // showAction reruns in image-text mode; the second resize in that branch then
                // scales by 1.0.
                iconBitmap = resizeImage(picBitmap, 100);
                picBitmap = null;
                data.setAdType(DBTIMGTXT);
                return showAction();

            }

        } else if (DBTIMGTXT.equals(data.getAdType())) {
            // Image-text with no icon falls back to plain text.
            if (null == iconBitmap) {
                data.setAdType(DBTTXT);
                return showAction();
            }

            // Scaled to the height given by changeDensity for 100, width kept in proportion, and
            // pinned bottom-left with a 20 px left margin.
            Bitmap scaledIcon = resizeImage(iconBitmap, 100);

            iconImageView = new ImageView(mContext);
            iconImageView.setImageBitmap(scaledIcon);
            iconImageView.setId(9);
            iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            iconViewParams.setMargins(20, 0, 0, 0);

            layerLayout.removeAllViews();
            layerLayout.addView(iconImageView, iconViewParams);
            // The icon id makes addText place the title and text to its right.
            addText(iconImageView.getId());

        } else if (DBTTXT.equals(data.getAdType())) {
            // -1 tells addText there is no left view, so it clears the container and anchors the
            // text to the parent.
            addText(-1);
        }
        // Logo and label are added after the content so they lie on top; a logo still loading is
        // added later via ACTION_LOGO.
        addLogo();
        addAdStr();
        AnimationSet slideInSet = new AnimationSet(true);
        // Moves the container from one of its own heights above its place down to its place, so
        // the banner slides down over 1000 ms at constant speed.
        TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);

        slideInSet.setDuration(1000);
        slideInSet.setInterpolator(new LinearInterpolator());
        slideInSet.addAnimation(slideIn);

        layerLayout.startAnimation(slideInSet);

        // Every path returns true, including the recursive calls.
        return true;
    }

    /**
     * 广告字符汇
     */
    private void addAdStr() {
        // Small grey semi-transparent "广告" label, anchored bottom-left to the picture or web view
        // when one exists, else to the parent's bottom.
        TextView tv_adStr = new TextView(mContext);
        tv_adStr.setBackgroundColor(Color.argb(160, 160, 160, 160));
        tv_adStr.setTextColor(Color.rgb(40, 40, 40));
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (null != imageView) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        } else if (null != webView) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, webView.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT, webView.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        layerLayout.addView(tv_adStr, params);
    }

    /**
     * 解析BaseData
     *
     * @param data
     */
    private void doResultData(DBTAPIResult data) {
        // Stored first because setApiType(LoadAPICuccess) reads data's debug flag right after.
        this.data = data;
        setApiType(DBTConstant.APIType.LoadAPICuccess, null);
        // For HTML the ready and show states come from the web view client's page callbacks, not
        // from here.
        if (DBTCODE.equals(data.getAdType())) {
            DBTLogUtils.i_B("DBTB素材为html5");
            initWebView();
        } else if (DBTPIC.equals(data.getAdType())) {
            DBTLogUtils.i_B("DBTB素材为Image");

            String url = data.getUrl();
            // Width and height limits of 0 make Volley keep the full decoded size; RGB_565 stores
            // 2 bytes per pixel with no alpha.
            ImageRequest request = new ImageRequest(url, loadPicListener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadPicErrorListener);
            request.setTag("banpic");
            volleySingleton.addToRequestQueue(request);
        } else if (DBTIMGTXT.equals(data.getAdType())) {
            String url = data.getIconUrl();
            // An empty icon URL downgrades to text and reruns this method; when that call returns,
            // this one goes on to the logo code as well.
            if (null == url || url.length() <= 0) {
                data.setAdType(DBTTXT);
                doResultData(data);
            } else {

                DBTLogUtils.i_B("DBTB素材为Image_text");
                ImageRequest request = new ImageRequest(url, loadIconListener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadIconErrorListener);
                request.setTag("banicon");
                volleySingleton.addToRequestQueue(request);

            }
        } else if (DBTTXT.equals(data.getAdType())) {
            DBTLogUtils.i_B("DBTB素材为text");

            // Text needs no download, so it is ready and shown at once.
            setApiType(DBTConstant.APIType.RequestSuccess, null);
            setApiType(DBTConstant.APIType.ShowAPI, null);

        } else {
            // Unknown types stop here, before the logo is loaded.
            setApiType(DBTConstant.APIType.LoadAPIFail, "未知素材类型,该版本不支持");
            return;
        }

        // The logo loads separately from the material: the local file first, then the network.
        String url = data.getLogoUrl();
        if (null != url && url.length() > 0) {

            Bitmap loadBmp = null;

            try {
                // A read error is treated like a missing file and falls through to the network.
                loadBmp = DBTFileUtils.getImagefile(mContext, url);
            } catch (Exception e) {
                DBTLogUtils.i_B("没有加载到本地");
            }
            if (loadBmp != null) {
                DBTLogUtils.i_B("加载本地Logo:" + url);
                logoBitmap = loadBmp;

                // If the ad is not on screen yet, showAction will add the stored logo itself.
                if (isDBTShow == true) {
                    handler.sendEmptyMessage(DBTConstant.ACTION_LOGO);
                }

            } else {
                DBTLogUtils.i_B("加载网络Logo");
                ImageRequest request = new ImageRequest(url, loadLogoListener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, loadLogoErrorListener);
                request.setTag("banlogo");
                volleySingleton.addToRequestQueue(request);
            }

        }
    }


    /**
     * 添加广告文字醒
     *
     * @param leftViewId
     * @return
     */
    private boolean addText(int leftViewId) {
        // Returns false without touching the container when title and text are both empty, so a
        // text ad with neither shows only the logo and label.
        String title = data.getTitle();
        String text = data.getText();
        if ((null == title || title.length() == 0) && (null == text || text.length() == 0)) {
            return false;
        }

        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        layerLayout.setBackgroundColor(Color.parseColor(data.getBgcolor()));
        TextView titleText = new TextView(mContext);
        TextView textText = new TextView(mContext);
        // 如果是纯文本，移除之前的所有View
        if (-1 == leftViewId) {
            layerLayout.removeAllViews();
        }

        if (null != title && title.length() > 0) {
            titleText.setText(title);
            titleText.setTextSize(15);
            titleText.setSingleLine();
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setId(3);
            titleText.setTextColor(Color.BLACK);
            TextPaint titlePaint = titleText.getPaint();
            titlePaint.setFakeBoldText(true);

            RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Next to an icon, the title lines up with its bottom and the text with its top;
            // without one, the title sits at the parent's bottom and the text at its top.
            if (-1 != leftViewId) {
                titleViewParams.addRule(RelativeLayout.RIGHT_OF, leftViewId);
                titleViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, leftViewId);
            } else {
                titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            titleViewParams.setMargins(15, 0, 0, 10);
            layerLayout.addView(titleText, titleViewParams);
        }
        if (null != text && text.length() > 0) {
            textText.setText(text);
            textText.setTextSize(10);
            textText.setSingleLine();
            textText.setTextColor(Color.BLACK);
            textText.setEllipsize(TextUtils.TruncateAt.END);

            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (-1 != leftViewId) {
                textViewParams.addRule(RelativeLayout.RIGHT_OF, leftViewId);
                textViewParams.addRule(RelativeLayout.ALIGN_TOP, leftViewId);
            } else {
                textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            textViewParams.setMargins(20, 0, 0, 0);
            layerLayout.addView(textText, textViewParams);
        }
        return true;
    }

    /**
     * Adds the logo only when its bitmap is present, bottom-right of the picture or web view, else
     * of the parent.
     */
    private void addLogo() {
        if (logoBitmap != null) {
            DBTLogUtils.i_B("Show_LOGO");
            ImageView logoView = new ImageView(mContext);
            logoView.setImageBitmap(logoBitmap);
            RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (null != imageView) {
                logoViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                logoViewParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
            } else if (null != webView) {
                logoViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, webView.getId());
                logoViewParams.addRule(RelativeLayout.ALIGN_RIGHT, webView.getId());
            } else {

                logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            layerLayout.addView(logoView, logoViewParams);
        }

    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Builds the HTML material; readiness and showing are reported later from M_WebViewClient.
        DBTLogUtils.i_B("初始化webview");
        webView = new WebView(mContext);
        webView.setId(8);
        // The page counters belong to this web view, so an earlier HTML ad does not hold them.
        pageStartCount = 0;
        pageFinishCount = 0;
        // The width is raised to at least 600 before conversion, so 320 becomes 600 while 800
        // stays 800.
        if (data.getWidth() < 600) {
            data.setWidth(600);
        }
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(DBTParamesUtil.changeDensity(mContext, data.getWidth()), RelativeLayout.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // The value from getHtmlUrl is passed as the page markup itself, with no base URL.
        webView.loadDataWithBaseURL(null, data.getHtmlUrl(), "text/html", "utf-8", null);
        layerLayout.removeAllViews();
        layerLayout.addView(webView, webParams);

        setWebViewSetting(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new M_WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Alerts are confirmed without showing a dialog; returning true tells the web view
                // the alert is handled.
                result.confirm();
                return true;
            }
        });
    }

    /**
     * wabView配置
     *
     * @param webView
     */
    private void setWebViewSetting(WebView webView) {
        // JavaScript is enabled and may open windows without a user gesture.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * 展示网页
     */
    private void showWebView() {
        // When the action map has a non-empty "atu" entry, a full-size empty layout is laid over
        // the page so taps reach onClick; otherwise the page's own links go through
        // shouldOverrideUrlLoading.
        Map<String, Object> urlAtu = data.getUrlAction();
        if (urlAtu.containsKey("atu") && null != urlAtu.get("atu") && urlAtu.get("atu").toString().length() > 0) {
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setLayoutParams(webParams);
            layout.setOnClickListener(this);
            layerLayout.addView(layout);
        }

    }

    /**
     * 监听触发
     *
     * @param apiType
     */
    private void setApiType(final DBTConstant.APIType apiType, String error) {
        // Stored before acting, so onClick sees the state reached even while a branch below is
        // still running.
        this.apiType = apiType;
        if (DBTConstant.APIType.RequestStart == apiType) {
            DBTLogUtils.i_B("DBTB开始请求");
        } else if (DBTConstant.APIType.LoadAPIFail == apiType) {

            // The listener hears about the failure, then the timer is cancelled so the timeout
            // does not report a second one.
            mListener.onRecieveFailed(this, error);
            DBTLogUtils.i_B("DBTB请求失败" + error);

            timer.cancel();

        } else if (DBTConstant.APIType.LoadAPICuccess == apiType) {
            DBTLogUtils.i_B("DBTB数据请求成功");
            StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_RT_KEY + mAdapterId, data.getIsDeBug());
        } else if (DBTConstant.APIType.LoadWebImageFail == apiType) {
            mListener.onRecieveFailed(this, error);
            DBTLogUtils.i_B("ImageDBTB加载失败" + error);
            timer.cancel();
        } else if (DBTConstant.APIType.RequestSuccess == apiType) {
            // A view that became GONE while loading turns the success into an image-load failure.
            if (View.GONE == this.getVisibility()) {
                setApiType(DBTConstant.APIType.LoadWebImageFail, "api视图已经不可见或不存在");
                return;
            }
            DBTLogUtils.i_B("DBTB数据处理成功");
            mListener.onRecievedSuccess(this);
        } else if (DBTConstant.APIType.ShowAPI == apiType) {

            // After the timeout canShow is false and ShowAPI does nothing.
            if(canShow){
                // Cancelled before the foreground check, so waiting for the activity to come to
                // the front cannot time out.
                timer.cancel();
                if (!isForeground(mContext)) {
                    // Not yet in front: retry in 1000 ms through ACTION_WAITTRACK, leaving the
                    // state at ShowAPI.
                    handler.sendEmptyMessageDelayed(DBTConstant.ACTION_WAITTRACK,1000);
                } else {
                    // Show tracks are sent when present; otherwise a separate statistic records
                    // that the ad had none.
                    List<String> urlArr = DBTCommon.getTrackURL(data, "Track_Show");
                    if (null != urlArr && urlArr.size() > 0) {
                        DBTCommon.doAppearTracks(volleySingleton, "bantshow", urlArr, data.getShowTime(),
                                mContext, DBTConstant.B_SHOW_KEY + mAdapterId, data.getIsDeBug());
                    } else {
                        StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_LS_KEY + mAdapterId, data.getIsDeBug());
                    }
                    StatisticsData.getInstance().setData(mContext, DBTConstant.B_NATIVE_SHOW_KEY + String.valueOf(mAdapterId),
                            data.getIsDeBug());
                    mListener.onDisplayed(null);
                    // The views themselves are built when the handler runs ACTION_SHOW, after this
                    // method returns.
                    handler.sendEmptyMessage(DBTConstant.ACTION_SHOW);
                    getmRotateTime();
                    // Arms the click handling so the first click after this show is counted.
                    isFirstClick = true;

                }
            }


        } else if (DBTConstant.APIType.ClickAPI == apiType) {

            // Deep-link tracks are sent only when clickAction returns 0.
            int dealResult = DBTCommon.clickAction(mContext, data);
            if (dealResult == 0) {
                List<String> startDeepLinkUrlArr = DBTCommon.getTrackURL(data, "Track_deeplink");
                if (null != startDeepLinkUrlArr && startDeepLinkUrlArr.size() != 0) {
                    DBTCommon.doAppearTracks(volleySingleton, "bantclick", startDeepLinkUrlArr,
                            data.getClicktime(), mContext, DBTConstant.B_CLICK_KEY + mAdapterId, data.getIsDeBug());
                }
            }
            // Click tracks, statistics and onClicked run once per show; later clicks only repeat
            // clickAction.
            if (isFirstClick) {
                List<String> urlArr = DBTCommon.getTrackURL(data, "Track_Click");
                if (null != urlArr && urlArr.size() != 0) {
                    DBTCommon.doAppearTracks(volleySingleton, "bantclick", urlArr, data.getClicktime(), mContext,
                            DBTConstant.B_CLICK_KEY + mAdapterId, data.getIsDeBug());
                } else {
                    StatisticsData.getInstance().setData(mContext, DBTConstant.B_CLICK_LS_KEY + mAdapterId, data.getIsDeBug());
                }
                StatisticsData.getInstance().setData(mContext, DBTConstant.B_NATIVE_CLICK_KEY + String.valueOf(mAdapterId),
                        data.getIsDeBug());

                mListener.onClicked(this);
                isFirstClick = false;

                // When the ad asks for it, the view leaves its parent and starts a new request.
                if (data.isClickRquestNext()) {
                    ViewGroup parent = (ViewGroup) this.getParent();
                    if (null != parent) {
                        parent.removeView(this);
                    }
                    request();
                }
            }

        } else if (DBTConstant.APIType.CloseAPI == apiType) {
            // 回收图片
            picBitmap.recycle();
            iconBitmap.recycle();
            // Close tracks are sent with an empty statistics key.
            List<String> urlArr = DBTCommon.getTrackURL(data, "Track_Colse");
            if (null != urlArr && urlArr.size() != 0) {
                DBTCommon.doAppearTracks(volleySingleton, "bantclose", urlArr, data.getCloseTime(), mContext, "",
                        data.getIsDeBug());
            }

            mListener.onClosedAd(this);
        }

    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * Hiding the view stops any running slide-in animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            DBTLogUtils.i_B("api布局正常");
        }
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.clearAnimation();
            DBTLogUtils.i_B("api布局不可见");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps count only once the ad is shown or already clicked; taps while loading are ignored.
        if (DBTConstant.APIType.ShowAPI == apiType || DBTConstant.APIType.ClickAPI == apiType) {
            setApiType(DBTConstant.APIType.ClickAPI, null);
        }

    }

    /**
     * 正常请求设置监听器
     *
     * @param mListener
     */
    public void setmListener(DBTListener mListener) {
        this.mListener = mListener;
    }

    private int getmRotateTime() {
        return mRotateTime;
    }

    public void setmRotateTime(int mRotateTime) {
        this.mRotateTime = mRotateTime;
    }

    private DBTSize getmSize() {
        return mSize;
    }

    public void setmSize(DBTSize mSize) {
        this.mSize = mSize;
    }

    protected DBTAPIBean getResponseData() {
        return responseData;
    }

    protected void setResponseData(DBTAPIBean responseData) {
        this.responseData = responseData;
    }

    protected Bitmap getBitmap() {
        return picBitmap;
    }

    protected void setBitmap(Bitmap bitmap) {
        this.picBitmap = bitmap;
    }

    /**
     * 图片缩放
     *
     * @param bitmap
     */
    private Bitmap resizeImage(Bitmap bitmap, int h) {

        // Scales both axes by the same factor so the aspect ratio holds: if the target height is
        // 200 px, a 600x400 bitmap scales by 0.5 to 300x200.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newHeight = DBTParamesUtil.changeDensity(mContext, h);
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        // 得到新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }

    // =========== 判断是否当前activity可见=================

    /**
     * 判断当前应用程序处于前台还是后台，或是否处于黑屏状态
     *
     * @param ctx
     * @return true 处于前台 false: 处于后台或黑屏状态
     */
    public static boolean isForeground(Context ctx) {
        // Compares the context's runtime class name with the top activity of the most recent task,
        // so this only reports true when the context is that activity.
        String className = ctx.getClass().getName();

        // An empty class name gives false.
        if (ctx != null && !TextUtils.isEmpty(className)) {
            boolean isForeground = false;
            ActivityManager activityManager = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(ctx.getPackageName())) {
                    // The process must be at foreground importance and the screen not locked
                    // before the top activity is checked.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !screenIsBlack(ctx)) {
                        // 判断当前activity是否处于栈顶
                        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                        if (runningTasks != null && runningTasks.size() > 0) {
                            ComponentName cpn = runningTasks.get(0).topActivity;
                            if (className.equals(cpn.getClassName())) {
                                isForeground = true;
                            }
                        }

                    }

                    // Only this app's own process entry is examined; the loop stops there whatever
                    // the result.
                    break;
                }
            }
            return isForeground;
        } else {
            return false;
        }
    }

    /**
     * 判断手机是否处于黑屏或锁屏状态
     *
     * @param ctx
     * @return true:处于 false:不处于
     */
    private static boolean screenIsBlack(Context ctx) {
        // app在前台但是锁屏也判断为在后台
        KeyguardManager mKeyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, so a locked screen counts as not in front.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Turns page load events into ad states: the first start or first finish shows the ad
     * depending on the ad's flag, links become clicks or intents, and load errors are reported.
     */
    private class M_WebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Records the first start; when the ad does not wait for the page to finish, it is
            // reported ready and shown right here.
            if (pageStartCount == 0) {
                StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_WB_KEY + mAdapterId, data.getIsDeBug());
                if (!data.getIsShowWebView()) {
                    StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_WB_SUD_KEY + mAdapterId, data.getIsDeBug());
                    isDBTShow = true;
                    setApiType(DBTConstant.APIType.RequestSuccess, null);
                    setApiType(DBTConstant.APIType.ShowAPI, null);
                }
            }
            pageStartCount++;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            // 打开http、https或ftp请求
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                setApiType(DBTConstant.APIType.ClickAPI, null);
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } else {
                // 通过intent方式启动deeplink
                Intent nativeIntent;
                try {
                    // Other schemes are read as intent URIs; a URI that cannot be parsed returns
                    // false so the web view loads it itself.
                    nativeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return false;
                }
                // Clearing the component and selector leaves the intent to be matched by action,
                // data and categories only.
                nativeIntent.setComponent(null);
                nativeIntent.setSelector(null);
                try {
                    mContext.startActivity(nativeIntent);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the intent, false lets the web view try the URL
                    // itself.
                    result = false;
                }
            }

            return result;

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler hand, SslError error) {
            hand.cancel();// 证书有误时不继续加载
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DBTLogUtils.i_B("数据加载完成");

            // Shows on the first finish only when no error was seen and the ad asks to wait for
            // the page.
            if ((0 == pageFinishCount) && isWebviewShow && data.getIsShowWebView()) {
                StatisticsData.getInstance().setData(mContext, DBTConstant.B_SHOW_WB_SUD_KEY + mAdapterId, data.getIsDeBug());
                isDBTShow = true;
                isWebviewShow = true;
                setApiType(DBTConstant.APIType.RequestSuccess, null);
                setApiType(DBTConstant.APIType.ShowAPI, null);

            }

            pageFinishCount++;
            super.onPageFinished(view, url);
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stops onPageFinished from showing this page and reports the failure with no view
            // attached.
            isWebviewShow = false;
            mListener.onRecieveFailed(null, "webview加载失败");

        }
    }
}
