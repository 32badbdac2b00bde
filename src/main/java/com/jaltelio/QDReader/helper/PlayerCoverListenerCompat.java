/*
 * Glide listener for the pre-API-11 player branch. A loaded bitmap reaches the target because
 * onResourceReady returns false, and a failed load is treated as handled because onException
 * returns true, so the error drawable is not applied.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class PlayerCoverListenerCompat implements RequestListener<String, Bitmap> {
    PlayerCoverListenerCompat() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        return true;
    }
}
