/*
 * Checks that one NetworkMonitor instance follows the connectivity set on the ConnectivityManager.
 * After Wi-Fi is set connected, both isConnected and isWifiConnected are true; after the active
 * network is cleared and Wi-Fi is set disconnected, both are false.
 */
package com.altavel.adsdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

	@Test
	public void followsTheNetworkState() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Taken before any state is set, so the test expects the same instance to see later
		// changes rather than a state captured when it was created.
		NetworkMonitor monitor = NetworkMonitor.getInstance(context);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(monitor.isConnected());
		assertTrue(monitor.isWifiConnected());

		// The active network is cleared as well as Wi-Fi being marked disconnected, so neither
		// check can pass on a leftover active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(monitor.isConnected());
		assertFalse(monitor.isWifiConnected());
	}
}
