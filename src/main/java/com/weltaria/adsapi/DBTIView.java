/*
 * Loads one interstitial ad and overlays it on the activity. request() first takes an unexpired ad
 * from the local database, and otherwise asks the server through the shared Volley queue. Either
 * path ends in doResultData: an image ad becomes ready once its picture downloads, and an HTML ad
 * is ready at once. Every state change goes through setApiType, which records the state, logs,
 * sends statistics and tracking requests and calls the DBTListener set by setmListener. show()
 * acts only after a load has reached RequestSuccess; it builds a dimmed full-screen layer, whose
 * clicks and close button feed back into setApiType.
 */
package com.weltaria.adsapi;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.weltaria.adsapi.data.DBTConstant.APIType;
import com.weltaria.adsapi.db.DBManageUtils;
import com.weltaria.adsapi.interfaces.DBTIClickListener;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTFileUtils;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.adsapi.util.StatisticsData;
import com.weltaria.common.UserApp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告：request() 加载，就绪后 onRecievedSuccess，show() 时盖在 Activity 上展示
 */
public class DBTIView implements DBTIClickListener {

    /**
     * Cast to Activity when the ad is shown, so show() works only if the constructor was given an
     * Activity.
     */
    private Context mContext;
    /**
     * Built from UserApp.curApp() rather than mContext. Because VolleySingleton keeps its first
     * queue, every request here shares that one queue.
     */
    private VolleySingleton volleySingleton;
    /**
     * The last parsed server answer; only its data part is used after the checks.
     */
    private DBTAPIBean responseData;
    /**
     * The ad now loaded, from the cache or the network. Show, click and close all read it, so each
     * of them needs a finished load first.
     */
    private DBTAPIResult data;
    /**
     * Set only for image ads; showAPIView reads its size to lay the picture out.
     */
    private Bitmap picBitmap;
    /**
     * The logo can arrive after the layer is shown; loadLogoListener then adds it to the layer.
     */
    private Bitmap logoBitmap;
    private String mPublisherId;
    private String mLocationId;
    /**
     * Picks the local database and is appended to every statistics key; for example, adapter 3
     * reports under I_SHOW_KEY + 3.
     */
    private int mAdapterId;

    /**
     * Serves as the cache table name, and it is the type the server's answer must match.
     */
    private final String positionType = DBTConstant.AdsPostionType.INSERTITIAL;

    /**
     * The last state passed to setApiType.
     */
    protected DBTConstant.APIType apiType;

    private DBTListener mListener;

    // 素材类型 1 pic 3 html
    protected String DBTPIC = "img";
    /**
     * Compared with data.getAdType(); any other type fails the load.
     */
    protected String DBTCODE = "html";

    // 广告已就绪，可以展示
    private boolean isReady = false;
    /**
     * Set on each show and cleared by the first click, so onClicked and the Track_Click tracks
     * fire once per show, while later clicks still run the click action.
     */
    private boolean isFirstClick = false;
    // 展示中的图层
    private RelativeLayout layerLayout;

    public DBTIView(Context context, int adapterId, String publisherId, String locationId) {
        mContext = context;
        mPublisherId = publisherId;
        mLocationId = locationId;
        mAdapterId = adapterId;
        volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
        DBTLogUtils.i_I("DBTIView初始化成功");
    }

    /**
     * 分发请求
     */
    public void request() {
        // Without a network, the load fails at once and the cache is not read.
        if (!DBTParamesUtil.isNetworkConnected(mContext)) {
            setApiType(APIType.LoadAPIFail, "无网络链接");
        } else {
            // A cached ad is used without any network request, and RequestStart is not reported
            // for it.
            DBTAPIResult data = getLocalRequest();
            if (data != null) {
                doResultData(data);
            } else {
                netRequest();
            }
        }
    }

    /**
     * 展示已就绪的广告
     */
    public void show() {
        // isReady is true only between RequestSuccess and the next show, so a second show()
        // without a new load does nothing.
        if (!isReady) {
            DBTLogUtils.i_I("广告未就绪，不展示");
            return;
        }
        setApiType(APIType.ShowAPI, null);
    }

    private void netRequest() {
        // RequestStart only logs.
        setApiType(APIType.RequestStart, null);
        DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
        // DBTRequestUtil builds the URL from the adapter id, the position type, the publisher and
        // the location.
        String url = dbtRequestUtil.getURL(mContext, mAdapterId, positionType, mPublisherId, mLocationId);
        DBTLogUtils.i_I("转发服务获取API数据:" + url);
        StringRequest request = new StringRequest(url, getApiDataListener, getApiDataErrorListener);
        // The tag groups this request with the class's other interstitial requests, so Volley can
        // cancel them by tag.
        request.setTag(DBTConstant.RequestTag.INSERTITIAL_APIDATA);
        volleySingleton.addToRequestQueue(request);
    }

    /**
     * 取一条仍在有效期内的缓存插屏广告并删除它；没有可用的时清空该表
     */
    private DBTAPIResult getLocalRequest() {
        long nowTime = System.currentTimeMillis();
        DBManageUtils dbManage = DBManageUtils.getInstance();
        // The database is chosen by adapter id, and the rows are read from the interstitial table.
        SQLiteDatabase wdb = dbManage.newDB(mContext, mAdapterId, 1);
        Cursor cursor = dbManage.getVData(mContext, positionType, wdb);
        DBTAPIResult adData = null;
        // Rows are tried in cursor order. The first unexpired row that parses is taken and
        // deleted, and the rest stay for later loads.
        while (cursor.moveToNext()) {
            long releaseTime = cursor.getLong(cursor.getColumnIndex("adsReleaseTiem"));
            long timeRange = cursor.getLong(cursor.getColumnIndex("adsTimeRange"));
            // The times are compared with currentTimeMillis, so both columns are read as
            // milliseconds. A row released at 1,000,000 with a range of 600,000 stays usable until
            // 1,600,000.
            if (nowTime - releaseTime <= timeRange) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                try {
                    adData = DBTResponseUtil.sourceData(new JSONObject(data));
                    // Deleting the row before using it keeps the same cached ad from being served
                    // twice.
                    dbManage.setVdelete(mContext, positionType, data, wdb);
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The table is cleared only when the loop reaches the last row without taking an ad.
            // If the last row is the one taken, the loop breaks first and the table is kept; an
            // empty cursor clears nothing.
            if (cursor.isLast()) {
                wdb.delete(positionType, null, null);
            }
        }
        // Both the cursor and the database are closed on every path, since the loop has no early
        // return.
        cursor.close();
        wdb.close();
        return adData;
    }

    /**
     * Volley delivers this on the main thread, so doResultData and the listener callbacks run
     * there too.
     */
    private Response.Listener<String> getApiDataListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                responseData = DBTResponseUtil.getResponseData(response, mContext);
                // The load fails if the status is not a success or if the position type is not the
                // interstitial one.
                if (DBTConstant.ResultSuccess.equals(responseData.getStatus())) {
                    if (positionType.equals(responseData.getPositionType())) {
                        doResultData(responseData.getData());
                    } else {
                        setApiType(APIType.LoadAPIFail,
                                "广告类型不对应,当前为:插屏,返回为：" + responseData.getPositionType());
                    }
                } else {
                    setApiType(APIType.LoadAPIFail, responseData.getErrMsg());
                }
            } catch (Exception e) {
                setApiType(APIType.LoadAPIFail, "解析json部分数据错误");
            }
        }
    };
    private Response.ErrorListener getApiDataErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The error message may be null.
            setApiType(APIType.LoadAPIFail, error.getMessage());
        }
    };
    private Response.Listener<Bitmap> loadPicListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            // For image ads, readiness comes only here, after the picture has arrived.
            picBitmap = response;
            setApiType(APIType.RequestSuccess, null);
        }
    };
    private Response.ErrorListener loadPicErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            setApiType(APIType.LoadWebImageFail, "IMage加载错误-" + error.getMessage());
        }
    };
    /**
     * Adds the logo at once if the layer is already up; child 0 of the layer is the ad frame,
     * which showAPIView adds first.
     */
    private Response.Listener<Bitmap> loadLogoListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            logoBitmap = response;
            if (layerLayout != null) {
                addLogo((ViewGroup) layerLayout.getChildAt(0));
            }
            if (data != null) {
                // Saves the logo, so the next doResultData for the same URL finds it locally.
                DBTFileUtils.saveLogo(mContext, data.getLogoUrl(), response);
            }
        }
    };
    /**
     * A logo failure is ignored, and the ad shows without a logo.
     */
    private Response.ErrorListener loadLogoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private void doResultData(DBTAPIResult data) {
        // Set before LoadAPICuccess, because that branch reads data.getIsDeBug().
        this.data = data;
        setApiType(APIType.LoadAPICuccess, null);
        if (DBTCODE.equals(data.getAdType())) {
            DBTLogUtils.i_I("DBTI素材类型为html5");
            // HTML ads are reported ready here, before the logo is looked up.
            setApiType(APIType.RequestSuccess, null);
        } else if (DBTPIC.equals(data.getAdType())) {
            DBTLogUtils.i_I("DBTI素材类型为Image");
            // A zero maximum size keeps the picture at full resolution; showAPIView scales it
            // later.
            ImageRequest request = new ImageRequest(data.getUrl(), loadPicListener, 0, 0, ScaleType.FIT_XY,
                    Config.ARGB_8888, loadPicErrorListener);
            request.setTag(DBTConstant.RequestTag.INSERTITIAL_PIC);
            volleySingleton.addToRequestQueue(request);
        } else {
            setApiType(APIType.LoadAPIFail, "DBTI素材类型不支持,请求失败");
            // Returns before the logo lookup, so an unsupported ad fetches nothing further.
            return;
        }
        String logoUrl = data.getLogoUrl();
        if (logoUrl != null && logoUrl.length() > 0) {
            // The local file is tried first, and the network only when no saved copy exists.
            Bitmap bitmap = DBTFileUtils.getImagefile(mContext, logoUrl);
            if (bitmap != null) {
                DBTLogUtils.i_I("加载本地Logo:" + logoUrl);
                logoBitmap = bitmap;
            } else {
                DBTLogUtils.i_I("加载网络Logo");
                ImageRequest request = new ImageRequest(logoUrl, loadLogoListener, 0, 0, ScaleType.FIT_XY,
                        Config.ARGB_8888, loadLogoErrorListener);
                request.setTag(DBTConstant.RequestTag.INSERTITIAL_LOGO);
                volleySingleton.addToRequestQueue(request);
            }
        }
    }

    /**
     * 广告生命周期
     */
    private void setApiType(APIType apiType, String error) {
        // apiType is recorded before the branch, so it holds the state even when a branch returns
        // early.
        this.apiType = apiType;
        if (APIType.RequestStart == apiType) {
            DBTLogUtils.i_I("DBTI开始请求数据");
        } else if (APIType.LoadAPIFail == apiType || APIType.LoadWebImageFail == apiType) {
            DBTLogUtils.i_I("DBTI请求数据失败 :" + error);
            // Both failure kinds call the listener directly, so setmListener must be called before
            // request().
            mListener.onRecieveFailed(null, error);
        } else if (APIType.LoadAPICuccess == apiType) {
            DBTLogUtils.i_I("DBTI数据请求成功");
            StatisticsData.getInstance().setData(mContext, DBTConstant.I_SHOW_RT_KEY + mAdapterId, data.getIsDeBug());
        } else if (APIType.RequestSuccess == apiType) {
            // Marks the ad ready for show() just before the listener hears of it.
            isReady = true;
            mListener.onRecievedSuccess(null);
        } else if (APIType.ShowAPI == apiType) {
            // The check for a finishing activity reports a failure instead of adding a layer to a
            // closing window.
            Activity act = (Activity) mContext;
            if (act.isFinishing()) {
                DBTLogUtils.i_I("界面已关闭，展示时机已过");
                mListener.onRecieveFailed(null, "界面已关闭，展示时机已过");
                return;
            }
            // Cleared before the view is built, so each loaded ad is shown once.
            isReady = false;
            showAPIView(act);
            // With no Track_Show URLs only the LS statistic is recorded; with URLs the show tracks
            // are sent.
            List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Show");
            if (trackURL == null) {
                StatisticsData.getInstance().setData(mContext, DBTConstant.I_SHOW_LS_KEY + mAdapterId, data.getIsDeBug());
            } else {
                DBTCommon.doAppearTracks(volleySingleton, DBTConstant.RequestTag.INSERTITIAL_TRACK_SHOW, trackURL,
                        data.getShowTime(), mContext, DBTConstant.I_SHOW_KEY + mAdapterId, data.getIsDeBug());
            }
            List<String> drawURL = DBTCommon.getTrackURL(data, "Track_draw");
            if (drawURL != null) {
                DBTCommon.doAppearTracks(volleySingleton, DBTConstant.RequestTag.INSERTITIAL_TRACK_DRAW, drawURL,
                        data.getDrawTime(), mContext, DBTConstant.I_SHOW_KEY + mAdapterId, data.getIsDeBug());
            }
            StatisticsData.getInstance().setData(mContext, DBTConstant.I_NATIVE_SHOW_KEY + mAdapterId, data.getIsDeBug());
            // The listener receives the whole dimmed layer.
            mListener.onDisplayed(layerLayout);
            isFirstClick = true;
        } else if (APIType.ClickAPI == apiType) {
            // A type of 0 from clickAction sends the deep-link tracks, and every click does this,
            // not only the first.
            int type = DBTCommon.clickAction(mContext, data);
            if (type == 0) {
                List<String> deepLinkTrackURL = DBTCommon.getTrackURL(data, "Track_deeplink");
                if (deepLinkTrackURL != null) {
                    DBTCommon.doAppearTracks(volleySingleton, DBTConstant.RequestTag.INSERTITIAL_TRACK_CLICK, deepLinkTrackURL,
                            data.getDeeplinkTime(), mContext, DBTConstant.I_CLICK_KEY + mAdapterId, data.getIsDeBug());
                }
            }
            if (isFirstClick) {
                List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Click");
                if (trackURL == null) {
                    StatisticsData.getInstance().setData(mContext, DBTConstant.I_CLICK_LS_KEY + mAdapterId, data.getIsDeBug());
                } else {
                    DBTCommon.doAppearTracks(volleySingleton, DBTConstant.RequestTag.INSERTITIAL_TRACK_CLICK, trackURL,
                            data.getClicktime(), mContext, DBTConstant.I_CLICK_KEY + mAdapterId, data.getIsDeBug());
                }
                StatisticsData.getInstance().setData(mContext, DBTConstant.I_NATIVE_CLICK_KEY + mAdapterId, data.getIsDeBug());
                mListener.onClicked(layerLayout);
                isFirstClick = false;
            }
        } else if (APIType.CloseAPI == apiType) {
            ((ViewGroup) layerLayout.getParent()).removeView(layerLayout);
            List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Colse");
            if (trackURL != null) {
                DBTCommon.doAppearTracks(volleySingleton, DBTConstant.RequestTag.INSERTITIAL_TRACK_CLOSE, trackURL,
                        data.getCloseTime(), mContext, "", data.getIsDeBug());
            }
            mListener.onClosedAd(layerLayout);
            // Cleared so a logo that arrives later is not added to the removed layer.
            layerLayout = null;
        }
    }

    /**
     * 半透明全屏图层，中间为图片或网页，带 Logo、“广告”字样和关闭按钮
     */
    private void showAPIView(Activity act) {
        layerLayout = new RelativeLayout(act);
        layerLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
        // A clickable layer takes taps on the dimmed area, so they do not reach the views below
        // it.
        layerLayout.setClickable(true);
        RelativeLayout adLayout = new RelativeLayout(act);
        RelativeLayout.LayoutParams adParams;
        int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        if (DBTPIC.equals(data.getAdType())) {
            // The picture is capped at 90% of the screen width, and its height keeps the aspect
            // ratio. On a 720 px screen the cap is 648, and if the cap applies, a 600 x 500
            // picture gets 648 * 500 / 600 = 540.
            int width = Math.min(DBTParamesUtil.changeDensity(act, picBitmap.getWidth()), screenWidth * 9 / 10);
            adParams = new RelativeLayout.LayoutParams(width, width * picBitmap.getHeight() / picBitmap.getWidth());
            ImageView imageView = new ImageView(act);
            imageView.setImageBitmap(picBitmap);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAPIView(view);
                }
            });
            adLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            // An HTML ad uses the size from the data if it is positive. Otherwise the width is 90%
            // of the screen, and the height equals the width, giving a square.
            int width = data.getWidth() > 0 ? DBTParamesUtil.changeDensity(act, data.getWidth()) : screenWidth * 9 / 10;
            int height = data.getHeight() > 0 ? DBTParamesUtil.changeDensity(act, data.getHeight()) : width;
            adParams = new RelativeLayout.LayoutParams(width, height);
            WebView webView = new WebView(act);
            webView.getSettings().setJavaScriptEnabled(true);
            // The getHtmlUrl value is loaded as the HTML content itself, with no base URL.
            webView.loadDataWithBaseURL(null, data.getHtmlUrl(), "text/html", "utf-8", null);
            adLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // A transparent view over the WebView catches taps as ad clicks when a click-action
            // URL exists; without it, taps go to the WebView and no ClickAPI is raised.
            if (DBTCommon.getClickActionURL(data) != null) {
                View shield = new View(act);
                shield.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickAPIView(view);
                    }
                });
                adLayout.addView(shield, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layerLayout.addView(adLayout, adParams);
        // The label, logo and close button are added after the content, so they draw above it; the
        // close button comes last, so it stays above the shield and receives taps.
        addAdStr(adLayout);
        addLogo(adLayout);
        addCloseButton(adLayout);
        // The layer covers the activity's whole content area.
        act.addContentView(layerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The ad label goes at the bottom left and the logo at the bottom right.
     */
    private void addAdStr(ViewGroup adLayout) {
        TextView tv_adStr = new TextView(mContext);
        tv_adStr.setBackgroundColor(Color.argb(160, 160, 160, 160));
        tv_adStr.setTextColor(Color.rgb(40, 40, 40));
        tv_adStr.setTextSize(9f);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        adLayout.addView(tv_adStr, params);
    }

    private void addLogo(ViewGroup adLayout) {
        // The logo may not have arrived yet; a later arrival is added by loadLogoListener.
        if (logoBitmap != null && adLayout != null) {
            ImageView logoImageView = new ImageView(mContext);
            logoImageView.setImageBitmap(logoBitmap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            adLayout.addView(logoImageView, params);
        }
    }

    private void addCloseButton(ViewGroup adLayout) {
        TextView close = new TextView(mContext);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(200, 60, 60, 60));
        close.setGravity(Gravity.CENTER);
        // The close button uses the width and height from the data if they are positive, and
        // otherwise wraps its text.
        int width = data.getCloseBtnWdith() > 0 ? DBTParamesUtil.changeDensity(mContext, data.getCloseBtnWdith()) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = data.getCloseBtnHeight() > 0 ? DBTParamesUtil.changeDensity(mContext, data.getCloseBtnHeight()) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosedOrPassed(view);
            }
        });
        adLayout.addView(close, params);
    }

    @Override
    public void onWebViewFall(View view) {
        // Reports a WebView load failure to the listener as a failed load.
        mListener.onRecieveFailed(null, "webview广告加载错误");
    }

    @Override
    public void onClickAPIView(View view) {
        // Every tap on the ad raises ClickAPI, and setApiType decides which reports fire.
        setApiType(APIType.ClickAPI, null);
    }

    @Override
    public void onClosedOrPassed(View view) {
        // Raises CloseAPI, which removes the layer and notifies the listener.
        setApiType(APIType.CloseAPI, null);
    }

    /**
     * 设置广告回调监听
     */
    public void setmListener(DBTListener listener) {
        // Must be set before request(), since every callback goes through this listener.
        mListener = listener;
    }
}
