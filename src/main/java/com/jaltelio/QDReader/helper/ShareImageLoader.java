/*
 * Background task that encodes a link into a 50×50 dp QR code bitmap. Only when a bitmap is
 * produced does it post a ShareImageUiRunnable to the activity's UI thread to display it. That
 * runnable reaches the card holder and dialog through this object's fields.
 */
package com.jaltelio.QDReader.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.dialog.ShareDialog;

final class ShareImageLoader implements Runnable {
    final String imageUrl;
    final Activity activity;
    final ShareCardHolder holder;
    final ShareDialog shareDialog;

    ShareImageLoader(String imageUrl, Activity activity, ShareCardHolder holder, ShareDialog shareDialog) {
        this.imageUrl = imageUrl;
        this.activity = activity;
        this.holder = holder;
        this.shareDialog = shareDialog;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // imageUrl carries the review page link passed from ShareDialogHelper, and dp2px converts
        // the 50 dp size to pixels for the screen density.
        Bitmap bitmap = ThumbnailLoader.createQrCode(imageUrl, DensityUtil.dp2px(50.0F), DensityUtil.dp2px(50.0F), null);
        if (bitmap != null) {
            activity.runOnUiThread(new ShareImageUiRunnable(this, bitmap));
        }
    }
}
