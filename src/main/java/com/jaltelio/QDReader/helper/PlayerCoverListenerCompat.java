package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.bumptech.glide.request.f;
import com.bumptech.glide.request.b.m;

/**
 * Same returns as PlayerCoverListener, false for a bitmap and true for an exception; used only on
 * the pre-API 11 path.
 */
final class PlayerCoverListenerCompat implements f<String, Bitmap> {
    PlayerCoverListenerCompat() {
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
