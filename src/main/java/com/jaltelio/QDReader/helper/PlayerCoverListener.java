package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.bumptech.glide.request.f;
import com.bumptech.glide.request.b.m;

/**
 * Neither callback uses its arguments. The bitmap callback always returns false and the exception
 * callback always returns true.
 */
final class PlayerCoverListener implements f<String, Bitmap> {
    PlayerCoverListener() {
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public boolean a(Bitmap bitmap, String model, m<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }

    public boolean a(Exception e, String model, m<Bitmap> target, boolean isFirstResource) {
        return true;
    }
}
