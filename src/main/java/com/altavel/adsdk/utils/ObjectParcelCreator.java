/*
 * Rebuilds ObjectParcel instances from a Parcel by handing it to ObjectParcel's Parcel
 * constructor, which reads the stored key and removes the matching value from ObjectParcel's
 * static map. newArray supplies typed arrays.
 */
package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple Parcelable.Creator implementation that creates ObjectParcel objects.
 */
final class ObjectParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		// Each call consumes the map entry for its key, so a second read of the same key yields a
		// null value.
		return new ObjectParcel(in);
	}
	
	@Override
	public final Object[] newArray(int size) {
		return new ObjectParcel[size];
	}
	
	private static ObjectParcel create(Parcel in) {
		return new ObjectParcel(in);
	}
	
	private static ObjectParcel[] createArray(int size) {
		return new ObjectParcel[size];
	}
}
