/*
 * Runs on the UI thread to put the QR code bitmap onto the share card and only then show the
 * dialog, so the dialog first appears with the code already in place.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Bitmap;

import com.android.internal.util.Predicate;

class ShareImageUiRunnable implements Runnable {
    final ShareImageLoader owner;
    final Bitmap bitmap;

    ShareImageUiRunnable(ShareImageLoader owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        owner.holder.barcodeImage.setImageBitmap(bitmap);
        owner.shareDialog.show();
    }
}
