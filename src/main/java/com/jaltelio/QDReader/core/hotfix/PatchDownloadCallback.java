/*
 * Receives the result of a patch download started by PatchManager.downloadPatch. On success it
 * logs and broadcasts the ACTION_DOWNLOAD_PATCH_SUCCESS intent, carrying the patch version that
 * was parsed from the file name when the download began.
 */
package com.jaltelio.QDReader.core.hotfix;

import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

final class PatchDownloadCallback extends HttpCallback {

    /**
     * Sent unchanged as the "patchVersion" int extra of the success broadcast.
     */
    final int patchVersion;

    PatchDownloadCallback(int patchVersion) {
        this.patchVersion = patchVersion;
        // Boolean.FALSE unboxes to false, so this block never runs; it only refers to the
        // Predicate class.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onFailure(QDHttpResp response) {

    }

    @Override
    public void onSuccess(QDHttpResp response) {
        Logger.e("patch download success!!");
        Intent patchIntent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_PATCH_SUCCESS");
        patchIntent.putExtra("patchVersion", patchVersion);
        AppHolder.getApplication().sendBroadcast(patchIntent);
    }
}
