/*
 * Loads and shows a full-screen splash ad for one adapter and placement. request() checks the
 * network first. It then prefers a still-valid ad cached in a local SQLite table, and otherwise
 * fetches the ad description with a Volley string request. doResultData then loads the picture
 * (image ads) and the logo. setApiType works as a state machine: each APIType it receives logs,
 * notifies the DBTListener, builds or shows the DBTSViewUI, or fires tracking URLs. The Handler
 * carries the asynchronous steps back in, so setmListener must be called before request(), since
 * failure paths call the listener directly.
 */
package com.weltaria.adsapi;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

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
import com.weltaria.adsapi.interfaces.DBTSViewUI;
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

public class DBTSView implements DBTIClickListener {

    private Context mContext;
    private VolleySingleton volleySingleton;
    private DBTSViewUI viewUI;
    /**
     * Last parsed server response, kept until the ad is closed.
     */
    private DBTAPIBean responseData;
    /**
     * Ad in use, set by doResultData and read by setApiType, the image listeners and the handler;
     * nulled on close.
     */
    private DBTAPIResult data;
    /**
     * Set by loadPicListener before RequestSuccess, because that state passes it to
     * initPictureView; cleared by the re-request message.
     */
    private Bitmap picBitmap;
    /**
     * Logo from the local file or the network; given to the DBTSViewUI constructor, or added later
     * through the logo message once the view exists.
     */
    private Bitmap logoBitmap;
    /**
     * When null, the view is added to the activity's content view instead.
     */
    private ViewGroup mParent;
    private String mPublisherId;
    private String mLocationId;
    private int mAdapterId;

    /**
     * Also used as the SQLite table name in getLocalRequest and compared with the position type
     * the server returns.
     */
    private final String positionType = "splash";

    protected DBTConstant.APIType apiType;

    private DBTListener mListener;

    // 广告展示状态
    private Boolean isDBTShow = false;

    // 素材类型 1 pic 2 pic-txt 3 html
    protected String DBTPIC = "img";
    protected String DBTIMGTXT = "img_txt";
    protected String DBTCODE = "html";

    /**
     * Armed when the ad is shown and cleared after the first click is reported, so click tracks
     * and onClicked run once per show.
     */
    private boolean isFirstClick = false;

    /**
     * mContext must be an Activity, since showAPIView and the ShowAPI state cast it.
     */
    public DBTSView(Context context, ViewGroup parent, int adapterId, String publisherId, String locationId) {
        mContext = context;
        mParent = parent;
        mPublisherId = publisherId;
        mLocationId = locationId;
        mAdapterId = adapterId;
        volleySingleton = VolleySingleton.getInstance(UserApp.curApp());
        DBTLogUtils.i_S("DBTSView初始化成功");
    }

    /**
     * 分发请求
     */
    public void request() {
        // Without a network the request fails at once; the local cache is not tried.
        if (!DBTParamesUtil.isNetworkConnected(mContext)) {
            setApiType(DBTConstant.APIType.LoadAPIFail, "无网络链接");
        } else {
            // A cached ad is used before any network fetch; this local variable shadows the field,
            // which doResultData sets.
            DBTAPIResult data = getLocalRequest();
            if (data != null) {
                doResultData(data);
            } else {
                netRequest();
            }
        }
    }

    /**
     * The "splashapi" tag lets the queue cancel this request by tag; the reply goes to
     * getApiDataListener.
     */
    private void netRequest() {
        setApiType(DBTConstant.APIType.RequestStart, null);
        DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
        String url = dbtRequestUtil.getURL(mContext, mAdapterId, positionType, mPublisherId, mLocationId);
        DBTLogUtils.i_S("转发服务获取API数据:" + url);
        StringRequest request = new StringRequest(url, getApiDataListener, getApiDataErrorListener);
        request.setTag("splashapi");
        volleySingleton.addToRequestQueue(request);
    }

    /**
     * Walks cached rows and keeps the first one still in its time window: now minus release time
     * must not exceed the range. Example: released 10000 ms ago with a range of 60000 passes,
     * released 70000 ms ago fails. A usable row is deleted from the store, so each cached ad is
     * served once. An empty cursor returns null.
     */
    private DBTAPIResult getLocalRequest() {
        long nowTime = System.currentTimeMillis();
        DBManageUtils dbManage = DBManageUtils.getInstance();
        SQLiteDatabase wdb = dbManage.newDB(mContext, mAdapterId, 1);
        Cursor cursor = dbManage.getVData(mContext, positionType, wdb);
        DBTAPIResult adData = null;
        while (cursor.moveToNext()) {
            long releaseTime = cursor.getLong(cursor.getColumnIndex("adsReleaseTiem"));
            long timeRange = cursor.getLong(cursor.getColumnIndex("adsTimeRange"));
            if (nowTime - releaseTime <= timeRange) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                try {
                    JSONObject json = new JSONObject(data);
                    adData = DBTResponseUtil.sourceData(json);
                    dbManage.setVdelete(mContext, positionType, data, wdb);
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when the last row gave no usable ad (expired or unparsable), so the
            // whole table is cleared.
            if (cursor.isLast()) {
                wdb.delete(positionType, null, null);
            }
        }
        cursor.close();
        wdb.close();
        return adData;
    }

    /**
     * Does nothing if the activity is finishing or no view was built; otherwise the view fills its
     * container.
     */
    private void showAPIView() {
        Activity act = (Activity) mContext;
        if (act.isFinishing() || viewUI == null) {
            DBTLogUtils.i_S("act已经关闭，或者view 为空");
            return;
        }
        RelativeLayout.LayoutParams dbParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (mParent != null) {
            mParent.addView(viewUI, dbParams);
        } else {
            act.addContentView(viewUI, dbParams);
        }
    }

    /**
     * Accepts only a "success" status with the splash position type. Any exception inside,
     * including from doResultData, is reported as LoadAPIFail.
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
                        doResultData(adData);
                    } else {
                        setApiType(
                                DBTConstant.APIType.LoadAPIFail,
                                "广告类型不对应,当前为:插屏,返回为："
                                        + responseData.getPositionType()
                        );
                    }
                } else {
                    setApiType(DBTConstant.APIType.LoadAPIFail, responseData.getErrMsg());
                }
            } catch (Exception e) {
                setApiType(DBTConstant.APIType.LoadAPIFail, "解析json部分数据错误");
            }
        }
    };
    private Response.ErrorListener getApiDataErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // The Volley message can be null; it is passed to the listener as the error text.
            setApiType(DBTConstant.APIType.LoadAPIFail, error.getMessage());
        }
    };
    private Response.Listener<Bitmap> loadPicListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            // The flag is set before RequestSuccess builds the view, so a logo that arrives later
            // is added through the logo message.
            picBitmap = response;
            isDBTShow = true;
            setApiType(APIType.RequestSuccess, null);
        }
    };
    private Response.ErrorListener loadPicErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Reported like an API failure: the listener's onRecieveFailed is called.
            setApiType(APIType.LoadWebImageFail, "IMage加载错误-" + error.getMessage());
        }
    };
    private Response.Listener<Bitmap> loadLogoListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            logoBitmap = response;
            // If the view already exists the logo is added by message; otherwise the constructor
            // in RequestSuccess picks up logoBitmap.
            if (isDBTShow) {
                handler.sendEmptyMessage(DBTConstant.ACTION_LOGO);
            }
            // Saved under its URL so the next doResultData finds it locally and skips the
            // download.
            DBTFileUtils.saveLogo(mContext, data.getLogoUrl(), response);
        }
    };
    /**
     * A logo failure is ignored and the ad shows without it.
     */
    private Response.ErrorListener loadLogoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * Stores the ad and reports LoadAPICuccess, which records a statistic, then branches on the ad
     * type. "html" builds the view at once, "img" first downloads the picture, and any other type,
     * "img_txt" included, fails and returns before the logo step.
     */
    private void doResultData(DBTAPIResult data) {
        this.data = data;
        setApiType(APIType.LoadAPICuccess, null);
        if (DBTCODE.equals(data.getAdType())) {
            DBTLogUtils.i_S("DBTS素材类型为html5");
            // HTML needs no download and builds the view at once. Images build it only when the
            // bitmap arrives in loadPicListener. As there, the flag is set before the view is
            // built, so a logo found after that is added through message 4.
            isDBTShow = true;
            setApiType(APIType.RequestSuccess, null);
        } else if (DBTPIC.equals(data.getAdType())) {
            DBTLogUtils.i_S("DBTS素材类型为Image");
            String url = data.getUrl();
            // Width and height limits of 0 mean Volley does not downscale; RGB_565 decoding uses
            // two bytes per pixel.
            ImageRequest request = new ImageRequest(url, loadPicListener, 0, 0, ScaleType.FIT_XY, Config.RGB_565,
                    loadPicErrorListener);
            request.setTag("splashpic");
            volleySingleton.addToRequestQueue(request);
        } else {
            setApiType(APIType.LoadAPIFail, "DBTS素材类型不支持,请求失败");
            return;
        }
        String logoUrl = data.getLogoUrl();
        // A null or empty logo URL skips the logo entirely.
        if (logoUrl != null && logoUrl.length() > 0) {
            Bitmap bitmap = null;
            try {
                // A read error counts as "not cached" and falls through to the network.
                bitmap = DBTFileUtils.getImagefile(mContext, logoUrl);
            } catch (Exception e) {
                DBTLogUtils.i_S("没有加载到本地");
            }
            if (bitmap != null) {
                DBTLogUtils.i_S("加载本地Logo:" + logoUrl);
                logoBitmap = bitmap;
                // While the flag is still false the bitmap is only stored, and the RequestSuccess
                // constructor uses it.
                if (isDBTShow) {
                    handler.sendEmptyMessage(DBTConstant.ACTION_LOGO);
                }
            } else {
                DBTLogUtils.i_S("加载网络Logo");
                ImageRequest request = new ImageRequest(logoUrl, loadLogoListener, 0, 0, ScaleType.FIT_XY,
                        Config.RGB_565, loadLogoErrorListener);
                request.setTag("splashlogo");
                volleySingleton.addToRequestQueue(request);
            }
        }
    }

    /**
     * Central dispatcher: records the state, then acts on it. The LoadAPIFail, LoadWebImageFail,
     * ShowAPI, ClickAPI and CloseAPI branches call mListener.
     */
    private void setApiType(APIType apiType, String error) {
        this.apiType = apiType;
        if (APIType.RequestStart == apiType) {
            DBTLogUtils.i_S("DBTS开始请求数据");
        } else if (APIType.LoadAPIFail == apiType) {
            mListener.onRecieveFailed(null, error);
            DBTLogUtils.i_S("DBTS请求数据失败 :" + error);
        } else if (APIType.LoadAPICuccess == apiType) {
            DBTLogUtils.i_S("DBTS数据请求成功");
            // Counts a received ad under a key that ends with the adapter id.
            StatisticsData.getInstance().setData(mContext, DBTConstant.S_SHOW_RT_KEY + mAdapterId, data.getIsDeBug());
        } else if (APIType.LoadWebImageFail == apiType) {
            mListener.onRecieveFailed(null, error);
            DBTLogUtils.i_S("ImageDBTS加载失败" + error);
        } else if (APIType.RequestSuccess == apiType) {
            // Builds the view with the current logo and the handler but does not attach it;
            // nothing in this class sends ACTION_INITVIEW, which is what leads on to ShowAPI.
            viewUI = new DBTSViewUI(mContext, data, logoBitmap, handler, mAdapterId, this);
            if (DBTPIC.equals(data.getAdType())) {
                viewUI.initPictureView(picBitmap);
            } else if (DBTCODE.equals(data.getAdType())) {
                viewUI.initWebView();
            }
        } else if (APIType.ShowAPI == apiType) {
            // The ad is shown only while the activity is alive; otherwise the failure callback
            // receives the built view.
            if (mContext != null && !((Activity) mContext).isFinishing()){
                List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Show");
                // With no show-track URLs only a local counter is recorded; otherwise the URLs are
                // fired with the ad's show time.
                if(trackURL==null || trackURL.size()==0){
                    StatisticsData.getInstance().setData(mContext, DBTConstant.S_SHOW_LS_KEY + mAdapterId,  data.getIsDeBug());
                }else{
                    DBTCommon.doAppearTracks(volleySingleton, "splashtshow", trackURL, data.getShowTime(), mContext, DBTConstant.S_SHOW_KEY + mAdapterId, data.getIsDeBug());
                }
                // The view is attached later when the handler processes this message, not here.
                handler.sendEmptyMessage(DBTConstant.ACTION_SHOW);
                StatisticsData.getInstance().setData(mContext, DBTConstant.S_NATIVE_SHOW_KEY + String.valueOf(mAdapterId), data.getIsDeBug());
                mListener.onDisplayed(viewUI);
                isFirstClick = true;
            }else{
                DBTLogUtils.i_S("开始界面已关闭，展示时机已过");
                mListener.onRecieveFailed(viewUI,"开始界面已关闭，展示时机已过");
            }
        } else if (APIType.ClickAPI == apiType) {
            // A return value of 0 from clickAction selects the deeplink tracks below.
            int type = DBTCommon.clickAction(mContext, data);
            // Deeplink tracks fire on every click where clickAction returned 0, regardless of
            // isFirstClick.
            if(type == 0){
                List<String> deepLinkTrackURL = DBTCommon.getTrackURL(data, "Track_deeplink");
                if(deepLinkTrackURL!=null && deepLinkTrackURL.size()!=0){
                    DBTCommon.doAppearTracks(volleySingleton, "splashtclick", deepLinkTrackURL, data.getClicktime(), mContext, DBTConstant.S_CLICK_KEY + mAdapterId, data.getIsDeBug());
                }
            }
            if(isFirstClick) {
                List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Click");
                if(trackURL==null || trackURL.size()==0){
                    StatisticsData.getInstance().setData(mContext,  DBTConstant.S_CLICK_LS_KEY + mAdapterId, data.getIsDeBug());
                }else{
                    DBTLogUtils.i_S("上报点击数量/时间"+trackURL.size()+"/"+data.getShowTime());
                    DBTCommon.doAppearTracks(volleySingleton,"splashtclick", trackURL, data.getClicktime(),mContext,  DBTConstant.S_CLICK_KEY + mAdapterId, data.getIsDeBug());
                }
                StatisticsData.getInstance().setData(mContext, DBTConstant.S_NATIVE_CLICK_KEY + String.valueOf(mAdapterId), data.getIsDeBug());
                mListener.onClicked(viewUI);
                isFirstClick = false;
            }
        } else if (APIType.CloseAPI == apiType) {
            // The key "Track_Colse" is matched as written; close tracks pass an empty statistics
            // key.
            List<String> trackURL = DBTCommon.getTrackURL(data, "Track_Colse");
            if(trackURL!=null && trackURL.size()!=0){
                DBTLogUtils.i_S("上报关闭数量/时间"+trackURL.size()+"/"+data.getShowTime());
                DBTCommon.doAppearTracks(volleySingleton,"splashtclose", trackURL, data.getCloseTime(),mContext,  "", data.getIsDeBug());
            }
            // The listener is told before the fields are cleared, so it still gets the view.
            mListener.onClosedAd(viewUI);
            // Drops context, data and handler. Cancelling the logo request and removing pending
            // messages keep a late logo and queued show or logo messages from running after close.
            volleySingleton.getRequestQueue().cancelAll("splashlogo");
            responseData = null;
            mContext = null;
            data = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }

    @Override
    public void onWebViewFall(View view) {
        // Reports failure directly without changing apiType.
        mListener.onRecieveFailed(null, "webview广告加载错误");
    }

    @Override
    public void onClickAPIView(View view) {
        // Clicks from the view go through the ClickAPI state, where isFirstClick limits reporting
        // to one per show.
        setApiType(APIType.ClickAPI, null);
    }

    @Override
    public void onClosedOrPassed(View view) {
        // Closing or skipping runs the CloseAPI cleanup.
        setApiType(APIType.CloseAPI, null);
    }

    /**
     * 设置广告回调监听
     */
    public void setmListener(DBTListener listener) {
        mListener = listener;
    }

    // 1: show view, 2: re-request, 3: webview loaded, 4: add logo again
    private Handler handler = new Handler() {
        // Created with the no-argument constructor, so it runs on the looper of the thread that
        // built this object.
        @Override
        public void handleMessage(Message msg) {
            // Attaches the view, then fires the Track_draw URLs if the ad has any.
            if (msg.what == DBTConstant.ACTION_SHOW) {
                showAPIView();
                List<String> trackURL = DBTCommon.getTrackURL(data, "Track_draw");
                if(trackURL!=null && trackURL.size()>0){
                    DBTCommon.doAppearTracks(volleySingleton,"splashtdraw", trackURL, data.getShowTime(),mContext,  DBTConstant.S_SHOW_KEY + mAdapterId, data.getIsDeBug());
                }
            } else if (msg.what == DBTConstant.ACTION_REQUEST) {
                DBTLogUtils.i_S("重新开始请求数据");
                // Drops the old picture so a new request cannot reuse it, then restarts from the
                // network and cache checks.
                picBitmap = null;
                request();
            } else if (msg.what == DBTConstant.ACTION_LOGO) {
                DBTLogUtils.i_S("再次添加LOGO");
                // Adds a logo that arrived after the view was built.
                viewUI.addLogo(logoBitmap);
            } else if (msg.what == DBTConstant.ACTION_INITVIEW) {
                // The page or picture is ready. The flag is already set by then on both paths.
                isDBTShow = true;
                // Success is reported before ShowAPI, so the listener sees onRecievedSuccess
                // before onDisplayed.
                mListener.onRecievedSuccess(viewUI);
                setApiType(APIType.ShowAPI, null);
                DBTLogUtils.i_S("Webview请求成功");
            }
        }
    };
}
