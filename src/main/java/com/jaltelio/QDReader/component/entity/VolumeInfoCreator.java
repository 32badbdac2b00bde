/*
 * Rebuilds VolumeInfo objects from a Parcel for VolumeInfo.CREATOR. It implements the raw Creator
 * type, so createFromParcel and newArray return Object values and hand off to typed helpers that
 * call the protected Parcel constructor.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

final class VolumeInfoCreator implements Parcelable.Creator {
	VolumeInfoCreator() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public Object createFromParcel(Parcel par) {
		return newInstance(par);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public VolumeInfo newInstance(Parcel par) {
		return new VolumeInfo(par);
	}

	public VolumeInfo[] createArray(int size) {
		return new VolumeInfo[size];
	}
}
