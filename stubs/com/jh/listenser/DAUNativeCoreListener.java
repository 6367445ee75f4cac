/* Stand-in for the DAU host's native listener (not the real host): what the host hears from an adapter. */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeCoreListener {
	void onRequestSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> adsInfoList);

	void onRequestFail(DAUNativeAdapter adapter, String msg);

	void onShow(DAUNativeAdapter adapter);

	void onClick(DAUNativeAdapter adapter);
}
