/*
 * Rebuilds Honor objects from a Parcel for Honor.CREATOR through the package-visible Honor
 * constructor. It implements the raw Creator type, so createFromParcel and newArray return Object
 * values and delegate to typed helpers.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

final class HonorCreator implements Parcelable.Creator {
	HonorCreator() {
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

	public Honor newInstance(Parcel par) {
		return new Honor(par, null);
	}

	public Honor[] createArray(int size) {
		return new Honor[size];
	}
}
