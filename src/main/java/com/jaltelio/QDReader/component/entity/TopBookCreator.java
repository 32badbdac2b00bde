/*
 * Rebuilds TopBook objects for the Parcelable mechanism: createFromParcel calls the TopBook Parcel
 * constructor through newTopBook, and newArray returns an array of the given size with every slot
 * null.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class TopBookCreator implements Parcelable.Creator {

        @Override
        public TopBook createFromParcel(final Parcel source) {
            return newTopBook(source);
        }

        @Override
        public TopBook[] newArray(int size) {
            return newTopBookArray(size);
        }

        public TopBook newTopBook(Parcel source) {
            return new TopBook(source);
        }

        public TopBook[] newTopBookArray(int size) {
            return new TopBook[size];
        }
    }
