/*
 * Robolectric tests for AdPreferences. One test stores each value and reads it back through the
 * shared instance; the other checks which id strings isValidId accepts.
 */
package com.altavel.adsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPreferencesTest {

	@Test
	public void storesAndReadsBackValues() {
		Context context = RuntimeEnvironment.getApplication();
		AdPreferences first = AdPreferences.getInstance(context);
		assertNotNull(first);
		assertSame(first, AdPreferences.getInstance(context));

		// Before any setter runs, a fresh Robolectric app gives an empty app id, a config time of
		// 0 and a null did.
		assertEquals("", AdPreferences.getAppId());
		assertEquals(0, AdPreferences.getConfigTime());
		assertNull(AdPreferences.getDid());
		AdPreferences.setAppId("app-1");
		AdPreferences.setLgd("lgd-1");
		AdPreferences.setLtd("ltd-1");
		AdPreferences.setDid("did-1");
		// setConfigTime stores seconds, so the check allows one second of drift from this reading.
		long before = System.currentTimeMillis() / 1000;
		AdPreferences.setConfigTime();
		assertEquals("app-1", AdPreferences.getAppId());
		assertEquals("lgd-1", AdPreferences.getLgd());
		assertEquals("ltd-1", AdPreferences.getLtd());
		assertEquals("did-1", AdPreferences.getDid());
		assertTrue(Math.abs(AdPreferences.getConfigTime() - before) <= 1);
	}

	@Test
	public void isValidIdRules() {
		// Fourteen hex characters, whether digits or letters, are accepted.
		assertTrue(AdPreferences.isValidId("86012345678901"));
		assertTrue(AdPreferences.isValidId("A1B2C3D4E5F6A7"));
		assertFalse(AdPreferences.isValidId(null));
		// Twelve characters is too short, nineteen is too long, and G is not a hex digit.
		assertFalse(AdPreferences.isValidId("0123456789AB"));
		assertFalse(AdPreferences.isValidId("0123456789ABCDEF012"));
		assertFalse(AdPreferences.isValidId("860123456789G1"));
		// These two are rejected even though each is fourteen digits long.
		assertFalse(AdPreferences.isValidId("86000000000123"));
		assertFalse(AdPreferences.isValidId("86999999999123"));
	}
}
