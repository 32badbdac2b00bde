package com.jaltelio.QDReader.core.format;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Hands the exported data archive (QDReader.zip) on to another app chosen by the user. */
public class DataImporter {

    private DataImporter() {
    }

    public static void importData(File zipFile, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
        send.setType("application/zip");
        activity.startActivity(Intent.createChooser(send, zipFile.getName()));
    }
}
