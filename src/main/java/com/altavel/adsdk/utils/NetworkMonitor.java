package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altavel.adsdk.download.NetworkHelper;

/**
 * 网络状态
 * */
public final class NetworkMonitor {
  private static NetworkHelper instance;
  private Context context;
  private ConnectivityManager connectivityManager;

  /**
   * Creates the shared instance on the first call and returns that same one afterwards. context is
   * used only on the first call.
   */
  public static NetworkHelper getInstance(Context context) {
	  if (NetworkHelper.instance == null) {
		  NetworkHelper.instance = new NetworkHelper(context);
	  }
	  return NetworkHelper.instance;
  }
  /**
   * Keeps the application context, so a static reference does not hold on to an activity.
   */
  private NetworkMonitor(Context context) {
    ((NetworkHelper) (Object) this).context = context.getApplicationContext();
    ((NetworkHelper) (Object) this).connectivityManager = 
      (ConnectivityManager) ((NetworkHelper) (Object) this).context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
  }

  /**
   * False when there is no connectivity service or no active network.
   */
  public final boolean isConnected2() {
    boolean result = false;
    if (((NetworkHelper) (Object) this).connectivityManager != null) {
      NetworkInfo info = ((NetworkHelper) (Object) this).connectivityManager.getActiveNetworkInfo();
      if (info != null) {
        result = info.isConnected();
      }
    }
    return result;
  }

  /**
   * Reports only the Wi-Fi network's state, whichever network is active.
   */
  public final boolean isWifiConnected() {
    boolean result = false;
    if (((NetworkHelper) (Object) this).connectivityManager != null) {
      NetworkInfo info = 
        ((NetworkHelper) (Object) this).connectivityManager.getNetworkInfo(
          ConnectivityManager.TYPE_WIFI);
      result = info.isConnected();
    }
    return result;
  }
}
