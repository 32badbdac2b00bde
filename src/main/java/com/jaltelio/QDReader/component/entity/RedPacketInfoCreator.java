/*
 * Parcelable creator for RedPacketInfo. createFromParcel delegates to RedPacketInfo's Parcel
 * constructor, and newArray returns a typed array of nulls.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

final class RedPacketInfoCreator implements Parcelable.Creator<RedPacketInfo>
{
    RedPacketInfoCreator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public RedPacketInfo createFromParcel(Parcel in) {
        return new RedPacketInfo(in);
    }

    @Override
    public RedPacketInfo[] newArray(int size) {
        return new RedPacketInfo[size];
    }
}
