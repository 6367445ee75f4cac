/*
 * Reports network connectivity through a ConnectivityManager held by a lazily created singleton
 * bound to the application context. isConnected checks whichever network is currently active, and
 * isWifiConnected checks the Wi-Fi network type.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


/**
 * 网络状态
 * */
public final class NetworkMonitor {
  private static NetworkMonitor instance;
  private Context context;
  private ConnectivityManager connectivityManager;

  /**
   * The first caller's context builds the instance; contexts passed on later calls are ignored.
   */
  public static NetworkMonitor getInstance(Context context) {
	  if (NetworkMonitor.instance == null) {
		  NetworkMonitor.instance = new NetworkMonitor(context);
	  }
	  return NetworkMonitor.instance;
  }
  private NetworkMonitor(Context context) {
    // Using the application context keeps the singleton from holding an Activity.
    this.context = context.getApplicationContext();
    this.connectivityManager = 
      (ConnectivityManager) this.context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
  }

  public final boolean isConnected() {
    boolean result = false;
    // A null manager means the method reports false.
    if (connectivityManager != null) {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      // No active network also reports false.
      if (info != null) {
        result = info.isConnected();
      }
    }
    return result;
  }

  public final boolean isWifiConnected() {
    boolean result = false;
    if (connectivityManager != null) {
      NetworkInfo info = 
        connectivityManager.getNetworkInfo(
          ConnectivityManager.TYPE_WIFI);
      result = info.isConnected();
    }
    return result;
  }
}
