/*
 * Parcelable creator for MessageItem. createFromParcel rebuilds an item through MessageItem's
 * Parcel constructor, and newArray makes a typed array of nulls.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

final class MessageItemCreator implements Parcelable.Creator<MessageItem> {
    MessageItemCreator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public MessageItem createFromParcel(Parcel in) {
        return new MessageItem(in);
    }

    @Override
    public MessageItem[] newArray(int size) {
        return new MessageItem[size];
    }
}
