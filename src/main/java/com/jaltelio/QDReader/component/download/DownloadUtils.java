/*
 * Static helpers for the download package. They read a stream fully into memory, launch the system
 * installer for an APK in the download directory, and build an OkHttp client with 20-second
 * connect and read timeouts.
 */
package com.jaltelio.QDReader.component.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadUtils {
    /**
     * Copies the stream to the end in 1 KB chunks and closes the input even when a read fails.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        // 一次性读取
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return outputStream.toByteArray();
    }

    /**
     * Launches the package installer for a file in the download directory; every exception is
     * swallowed, so callers cannot tell whether it started.
     */
    public static void installApk(String fileName) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            // Required because the activity is started from the Application context rather than
            // from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String saveDir = PathConfig.getDownloadDir();
            // Refuses file names that resolve outside the download directory, returning without
            // starting anything.
            if (!isInDownloadDir(saveDir, fileName)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //设置intent的data和Type属性。
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读权限
                Uri data = FileProvider.getUriForFile(AppHolder.getApplication(), "com.jaltelio.QDReader.provider", new File(saveDir + "/" + fileName));
                intent.setDataAndType( data,"application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile((new File(saveDir + "/" + fileName))), "application/vnd.android.package-archive");
            }
            AppHolder.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalizes both paths and requires the file's direct parent to equal the directory, so
     * "../x.apk" is rejected.
     */
    private static boolean isInDownloadDir(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath + "/").getCanonicalFile();
            File file = new File(dirPath + "/" + fileName).getCanonicalFile();
            return dir.equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a new client on each call with the same 20-second timeouts the manager uses.
     */
    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
    }
}
