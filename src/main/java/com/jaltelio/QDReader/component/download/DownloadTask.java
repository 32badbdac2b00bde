/*
 * Downloads one APK on a worker thread and reports each stage through a GameDownloadListener.
 * run() first gets the total length, either from the DownloadInfo or from a request whose result
 * is persisted in SharedPreferences. It then picks a resume offset from any partial file and
 * issues a ranged request that appends to that file. The shared status field is the pause signal:
 * cancel() or the manager sets it to 1, and the copy loop or the exception handler turns that into
 * onPause instead of onError. On success the APK is handed to the installer.
 */
package com.jaltelio.QDReader.component.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    private DownloadInfo info;

    private GameDownloadListener listener;

    /**
     * Set only inside downloadToFile, so cancel() has nothing to cancel before the ranged request
     * has been created.
     */
    private Call call;

    private String saveDir;

    /**
     * Stores the total length per package name; GameDownloadManager reads it back when it holds no
     * in-memory info for a package.
     */
    private SharedPreferences prefs;

    private OkHttpClient httpClient;

    public DownloadTask(DownloadInfo info, GameDownloadListener listener, OkHttpClient httpClient) {
        this.listener = listener;
        this.info = info;
        this.httpClient = httpClient;
        saveDir = PathConfig.getDownloadDir();
        prefs = AppHolder.getApplication().getSharedPreferences("GameDownLoadInfo", Context.MODE_APPEND);
    }

    @Override
    public void run() {
        // Steps must run in this order: the length check comes first, and prepareFile must precede
        // the File construction below because it is what sets the file name used there.
        listener.onStart(info);
        long contentLength = fetchContentLength(info);
        // A length of zero or less covers both a failed request and OkHttp's -1 for an unknown
        // length. The directory check rejects package names such as "../x" whose file would
        // resolve outside saveDir.
        if (contentLength > 0 && isInDownloadDir(saveDir, info.getPackageName() + ".apk")) {
            prepareFile(info);

            File file = new File(saveDir + "/" + info.getFileName());
            createFileIfMissing(file);

            // Set before copying starts; this also overwrites any earlier status, including a 1
            // set while the task was waiting.
            info.status = 2;
            // downloadToFile already notifies the listener on failure or pause, so only the
            // success path needs handling here.
            if (downloadToFile(info, file)) {
                DownloadUtils.installApk(info.getFileName());
                listener.onFinish(info);
            }
        } else {
            info.status = 3;
            GameNotificationManager.getInstance().showNotification(info);
            listener.onError(info);
        }
    }

    public void cancel() {
        // Cancelling the call makes a blocked read throw. The catch in downloadToFile then finds
        // status 1 and reports a pause rather than an error.
        if (call != null) {
            call.cancel();
            info.status = 1;
        }
    }

    /**
     * Both paths are canonicalized, and the file's parent must be exactly the directory. For
     * example, "a.apk" passes, while "../a.apk" or "sub/a.apk" fails; an IOException also counts
     * as outside.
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

    private void closeQuietly(Closeable... closeables) {
        if (closeables != null) {
            for (Closeable c : closeables) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reuses a known total length. Otherwise it sends a GET only to read the length from the
     * response headers, then closes the response without reading the body.
     */
    private long fetchContentLength(DownloadInfo downloadInfo) {
        long contentLength;
        if (downloadInfo.getTotalLength() == 0) {
            Request request = new Request.Builder().url(downloadInfo.getUrl()).build();
            try {
                final Response response = httpClient.newCall(request).execute();
                if ((response == null) || !response.isSuccessful()) {
                    closeQuietly(response);
                    contentLength = 0;
                } else {
                    // OkHttp returns -1 when the server sends no length; that value is stored and
                    // makes run() take its error branch.
                    contentLength = response.body().contentLength();
                    response.close();
                    downloadInfo.setTotalLength(contentLength);
                }
            } catch (IOException e) {
                Logger.d("GameDownLoadTask---获取文件长度 IOException:Error");
                e.printStackTrace();
                contentLength = 0;
            }
        } else {
            contentLength = downloadInfo.getTotalLength();
        }
        // The result is persisted even when it is 0 or -1, replacing any earlier good value for
        // this package.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(downloadInfo.getPackageName(), contentLength);
        editor.apply();

        return contentLength;
    }

    /**
     * Decides the resume offset. With a total of 10,000 bytes and an existing 4,000-byte file,
     * downloading resumes at 4,000. With an existing 10,000-byte file, that file is deleted and
     * downloading restarts at 0.
     */
    private void prepareFile(DownloadInfo downloadInfo) {
        File dir = new File(saveDir);
        String currentFileName = downloadInfo.getPackageName() + ".apk";
        downloadInfo.setFileName(currentFileName);
        File file = new File(dir, currentFileName);
        long downloadedLength = 0;
        if (file.exists()) {
            downloadedLength = file.length();
            // 已有文件不小于总长度时，重复删除直到成功
            while (downloadedLength >= downloadInfo.getTotalLength()) {
                boolean isSuccess = file.delete();
                if (isSuccess) {
                    downloadedLength = 0;
                }
            }
        }
        downloadInfo.setDownloadedLength(downloadedLength);
    }
    /**
     * Creates missing parent directories before the file itself; failures are only logged here.
     */
    private void createFileIfMissing(File file) {
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean downloadToFile(DownloadInfo downloadInfo, File file) {
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            long downloadedLength = downloadInfo.getDownloadedLength();
            String url = downloadInfo.getUrl();
            long startPoint = downloadInfo.getDownloadedLength();
            long endPoint = downloadInfo.getTotalLength();
            // Asks for bytes from the resume offset through the total length, so an existing
            // partial file can be extended.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + startPoint + "-" + endPoint)
                    .url(url)
                    .build();

            call = httpClient.newCall(request);
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                // The response is closed before the throw, and the throw sends control to the
                // catch, which reports the failure.
                throw new IOException("Unexpected response code: " + response.code());
            }
            // A 206 reply means the server honoured the range, so bytes are appended. Any other
            // success code carries the whole file, so the count restarts at 0 and the file is
            // truncated by opening it without append.
            boolean append = response.code() == 206;
            if (!append) {
                downloadedLength = 0;
            }
            ResponseBody body = response.body();
            is = body.byteStream();
            fos = new FileOutputStream(file, append);
            byte[] buffer = new byte[2048];
            int len;
            int printIndex = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadedLength += len;
                downloadInfo.setDownloadedLength(downloadedLength);
                // For example, 3,000,000 of 10,000,000 bytes gives 30. Notifications go out only
                // on even percentages that differ from the last one sent, so each even step fires
                // once and 0% never fires.
                int progressPercent = (int) (downloadInfo.getDownloadedLength() * 100 / downloadInfo.getTotalLength());
                if (progressPercent % 2 == 0 && progressPercent != printIndex) {
                    printIndex = progressPercent;
                    GameNotificationManager.getInstance().showNotification(downloadInfo);
                    listener.onUpdate(downloadInfo);
                }

                //用户主动暂停时，取消下载
                if (downloadInfo.status == 1) {
                    // Also reached when pauseTask or cancel set status 1 but the read did not
                    // throw; returning false skips installation.
                    GameNotificationManager.getInstance().showNotification(downloadInfo);
                    listener.onPause(downloadInfo);
                    return false;
                }
            }
            fos.flush();

            // Set only after flush, so status 4 means all bytes have reached the file.
            downloadInfo.status = 4;
            GameNotificationManager.getInstance().showNotification(downloadInfo);
            listener.onDownloaded(downloadInfo);
            return true;
        } catch (Exception e) {
            // Status 1 here means the exception came from a user cancel, so it is reported as a
            // pause instead of a failure.
            if (downloadInfo.status != 1) {
                downloadInfo.status = 3;
                GameNotificationManager.getInstance().showNotification(downloadInfo);
                listener.onError(downloadInfo);
            } else {
                GameNotificationManager.getInstance().showNotification(downloadInfo);
                listener.onPause(downloadInfo);
            }
            Logger.exception(e);
        } finally {
            closeQuietly(is, fos);
        }
        return false;
    }
}
