package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of Parcelable that wraps an object reference with a key.
 */
public final class ObjectParcel implements Parcelable {
	
	/**
	 * Parcelable requires this static CREATOR field.
	 */
	public final static Parcelable.Creator CREATOR =
			new ObjectParcelCreator();
	
	/**
	 * Values stay in this process-wide map and only the long key goes into the parcel. Reading
	 * back therefore works only in the process that wrote it.
	 */
	private final static Map parcelValues =
			new HashMap(3);
	
	public Object value;
	
	@SuppressWarnings("unused")
	private String unusedTag;
	
	/**
	 * Create an ObjectParcel that references the given value.
	 *
	 * @param value the value to reference in the object parcel
	 * @param unusedTag ignored
	 */
	public ObjectParcel(Object value, String unusedTag) {
		this.value = value;
	}
	
	/**
	 * Simply construct the ObjectParcel from a Parcel.
	 *
	 * @param in the given Parcel
	 */
	public ObjectParcel(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Return the value that wrapped in the ObjectParcel.
	 *
	 * @return the value that wrapped in the ObjectParcel
	 */
	public final Object getValue() {
		return value;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// A null value is stored under key 0.
		long key = 0;
		if (value != null) {
			// Generate a key that can be used to reference our value.
			key = SystemClock.elapsedRealtime() + value.hashCode();
		}
		dest.writeLong(key);
		// Put our value in the map using the key.
		putParcelValue(key, value);
	}
	
	/**
	 * remove means each written value can be read back once. A second read of the same key gives
	 * null.
	 */
	private void readFromParcel(Parcel in) {
		final long key = in.readLong();
		value = takeParcelValue(key);
	}
	
	private static synchronized void putParcelValue(long key, Object value) {
		parcelValues.put(key, value);
	}
	
	/**
	 * Synchronized so concurrent put and remove calls do not corrupt the HashMap.
	 */
	private static synchronized Object takeParcelValue(long key) {
		return parcelValues.remove(key);
	}
}
