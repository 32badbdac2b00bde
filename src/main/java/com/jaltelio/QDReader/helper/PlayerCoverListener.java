/*
 * Glide listener for the player notification's cover on API 11 and above. Returning false from
 * onResourceReady lets the NotificationTarget apply the bitmap. Returning true from onException
 * marks a failure as handled, so Glide skips the target's failure handling, including the error
 * drawable.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class PlayerCoverListener implements RequestListener<String, Bitmap> {
    PlayerCoverListener() {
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
