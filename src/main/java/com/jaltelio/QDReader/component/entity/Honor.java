/*
 * One honor entry: category, icon, title, subtitle and time. It is built from JSON, or restored
 * from a Parcel through HonorCreator and the CREATOR field. writeToParcel and the private Parcel
 * constructor must keep the same five-string order, because a Parcel stores values by position,
 * not by name.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class Honor implements Parcelable {
	public static String defaultCategory = "Badge";
	/** The category whose honors show their icon: a badge. */
	public static final String TYPE_IMAGE = "Badge";
	/**
	 * Stays "Badge" only for the no-argument constructor; the JSON constructor overwrites it, with
	 * "" when HonorType is absent.
	 */
	public String category = "Badge";
	public String icon;
	public String honorTitle;
	public String subTitle;
	public String time;
	public static String emptyValue = "";

	/**
	 * Package-visible entry point for HonorCreator, which cannot reach the private Parcel
	 * constructor; the second parameter only selects this overload.
	 */
	Honor(Parcel par, HonorCreator creator) {
		this(par);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public Honor() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * A null object keeps the field defaults. Each optString has an explicit "" fallback, so no
	 * field is null after this runs on a non-null object.
	 */
	public Honor(JSONObject jobj) {
		if (jobj == null) {
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
			return;
		}
		category = jobj.optString("HonorType", "");
		icon = jobj.optString("HonorICON", "");
		honorTitle = jobj.optString("Honors", "");
		subTitle = jobj.optString("HonorSubTitle", "");
		time = jobj.optString("Time", "");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public String toString() {
		return "Category:" + category + " Title:" + honorTitle + " SubTitle:"
				+ subTitle + " Time" + time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.category);
		dest.writeString(this.icon);
		dest.writeString(this.honorTitle);
		dest.writeString(this.subTitle);
		dest.writeString(this.time);

	}

	public static final Parcelable.Creator<Honor> CREATOR = new HonorCreator();

	/**
	 * Reads in the order writeToParcel wrote: category, icon, honorTitle, subTitle, time.
	 */
	private Honor(Parcel par) {
		category = par.readString();
		icon = par.readString();
		honorTitle = par.readString();
		subTitle = par.readString();
		time = par.readString();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
}
