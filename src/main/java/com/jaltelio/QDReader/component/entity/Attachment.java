/*
 * A plain value object holding a title, an integer kind and a url that can travel through an
 * Android Parcel. writeToParcel writes the three fields in a fixed order, and CREATOR rebuilds an
 * instance by passing the parcel to the protected constructor, which reads them back in that same
 * order.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

public class Attachment implements Parcelable {
	public Attachment() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

	/**
	 * The reads must match writeToParcel exactly (string, int, string), or every later field would
	 * come back shifted or wrong.
	 */
	protected Attachment(Parcel in) {
        title = in.readString();
        kind = in.readInt();
        url = in.readString();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public String title;
    public int kind;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(kind);
        dest.writeString(url);
    }

	public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public Attachment createFromParcel(Parcel in) {
			return new Attachment(in);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};
}
