/* Stand-in for the MMU ad host's welcome (splash) settings (not the real host). */
package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

public interface WelcomeProperties {

	Activity getActivity();

	/** The host's splash container, or null when it has none. */
	ViewGroup getWelcomeContainer();
}
