/*
 * Rebuilds AudioBook objects for the Parcelable mechanism: createFromParcel calls the AudioBook
 * Parcel constructor through newAudioBook, and newArray allocates an array of the requested size
 * whose slots all start null.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioBookCreator implements Parcelable.Creator {

        @Override
        public AudioBook createFromParcel(final Parcel source) {
            return newAudioBook(source);
        }

        @Override
        public AudioBook[] newArray(int size) {
            return newAudioBookArray(size);
        }

        public AudioBook newAudioBook(Parcel source) {
            return new AudioBook(source);
        }

        public AudioBook[] newAudioBookArray(int size) {
            return new AudioBook[size];
        }
    }
