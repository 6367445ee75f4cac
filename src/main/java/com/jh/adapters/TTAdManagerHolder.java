/*
 * Starts the TTAd SDK once per process, hands out feed-ad loaders and checks whether the device
 * IMEI looks valid. createAdNative runs init first, so the SDK is configured from buildConfig
 * before the TTAdManager is fetched and cached. getTTAdManager returns null, and requestPermission
 * does nothing, until createAdNative has run once. The init flag and the manager are static, so
 * every instance shares them.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

public class TTAdManagerHolder {
    private static TTAdManagerHolder instance;
    private static String TAG = "TTAdManagerHolder";
    /**
     * Set after the first TTAdSdk.init. Later init calls are ignored, even with a different appid,
     * so the first appid stays in force for the process.
     */
    private static boolean mIsInit = false;

    public static TTAdManagerHolder getInstance() {

        if (null == instance) {
            synchronized (TTAdManagerHolder.class) {
                if (null == instance) {
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    public TTAdNative createAdNative(Context context, String appid) {
        init(context, appid);
        DAULogger.LogDByDebug( "createAdNative mIsInit : "+ mIsInit);
        // Fetched once and kept in the static field that getTTAdManager and requestPermission
        // read.
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }
        DAULogger.LogDByDebug( "createAdNative ttAdManager : "+ ttAdManager);

        return ttAdManager.createAdNative(context);
    }

    public TTAdManager getTTAdManager(){
        return ttAdManager;
    }

    private static TTAdManager ttAdManager;

    public static void init(Context context, String appid) {
        if (!mIsInit) {
            TTAdSdk.init(context, buildConfig(context, appid));
            mIsInit = true;
        }
    }

    public void requestPermission(Context context){
        if (ttAdManager != null) {
            ttAdManager.requestPermissionIfNecessary(context);
        }
    }

    private static String getAppName(Context context) {
        ApplicationInfo applicationinfo = null;
        PackageManager packagemanager = null;

        try {
            packagemanager = context.getPackageManager();
            applicationinfo = packagemanager.getApplicationInfo(UserApp.getAppPkgName(context), 0);
        }catch (Exception e){

        }

        return (String) packagemanager.getApplicationLabel(applicationinfo);
    }

    private static TTAdConfig buildConfig(Context context, String appid) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true)
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Returns false only when the IMEI is 15 to 17 characters long and its first 15 digits pass
     * checkImeiFail. An empty IMEI, any other length or a failed check returns true. Characters
     * past the 15th are never checked.
     */
    public boolean getImeiFail(){
       String imei = UserApp.getIMEI();
        DAULogger.LogDByDebug( TAG+"imei "+ " : "+ imei);
        if (TextUtils.isEmpty(imei)) {
            DAULogger.LogDByDebug( TAG+"imei 为空 ");
        }else {
            int length = imei.length();
            if(length >= 15 && length <= 17){
                if(!checkImeiFail(imei)){
                    return false;
                }else {
                    DAULogger.LogDByDebug( TAG+"imei 校验失败 ");
                }
            }else {
                DAULogger.LogDByDebug( TAG+"imei 长度错误 ");
            }
        }
        return true;
    }


    // Luhn check over the first 14 digits against the 15th (check) digit
    private boolean checkImeiFail(String imei){
        // Returns false only when the computed check digit equals the 15th digit. An all-zero
        // prefix, a mismatch or a non-digit character (its NumberFormatException is caught below)
        // returns true. For example, 123456789012347 sums 29 from its even positions and 34 from
        // its doubled odd ones, 63 in all, which gives check digit 7, a match.
        try {
            if(!imei.startsWith("000000000000000")){
                int total = 0,plainSum = 0,doubledSum = 0;
                for (int i=0;i<14;i++){
                    int current = Integer.parseInt(String.valueOf(imei.charAt(i)));
                    if(i%2==0){
                        plainSum += current;
                    }else {
                        current = current*2;
                        if(current<10){
                            doubledSum += current;
                        }else {
                            // A doubled digit of 10 to 18 adds the sum of its two digits, so 16
                            // adds 7.
                            doubledSum +=current+1-10;
                        }
                    }

                }
                total = plainSum +doubledSum;
                // Gives the amount needed to reach the next multiple of ten, so a total of 63
                // gives 7. A remainder of zero gives 0 instead of 10.
                int checkDigit = (10-(total%10==0?0:total%10)) % 10;
                int lastDigit = Integer.parseInt(String.valueOf(imei.charAt(14)));
                if(checkDigit == lastDigit){
                    return false;
                }
            }


        }catch (Exception e){
            DAULogger.LogDByDebug( TAG+" error : "+e.getMessage());
        }

        return true;
    }
}
