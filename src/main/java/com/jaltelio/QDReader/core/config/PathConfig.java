package com.jaltelio.QDReader.core.config;

import android.os.Environment;

import com.jaltelio.QDReader.framework.core.AppHolder;

import java.io.File;

/**
 * The app's folders and fixed files. Everything lives under {@link #getRootPath()}
 * ("QDReader/" on external storage). A getter ending in "Path"/"Dir" that names a folder creates
 * it and returns it with a trailing '/', except getDownloadDir and getPatchCacheDir, which
 * callers join with their own separator; a getter naming a file creates its parent folder.
 * Per-user and per-book folders are "&lt;folder&gt;&lt;userId&gt;/&lt;bookId&gt;/".
 */
public class PathConfig {

    private PathConfig() {
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path.endsWith("/") ? path : path + "/";
    }

    private static String file(String folder, String name) {
        return dir(folder) + name;
    }

    /** The root folder of the app's files, e.g. "/sdcard/QDReader/". */
    public static String getRootPath() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/QDReader/");
    }

    public static File getRootDir() {
        return new File(getRootPath());
    }

    // ---- books ----

    /** Folder of a book's chapter files. */
    public static String getBookPath(long bookId, long userId) {
        return dir(getRootPath() + userId + "/" + bookId + "/");
    }

    /** Cached pages and images of one book, apart from its chapter files. */
    public static String getBookCachePath(long bookId, long userId) {
        return dir(getOtherCachePath() + userId + "/" + bookId + "/");
    }

    /** Folder of per-user data such as reading statistics (&lt;userId&gt;/ReadingStatistic). */
    public static String getUserDataPath() {
        return dir(getRootPath() + "user/");
    }

    // ---- audio ----

    /** Folder of downloaded and cached audio: &lt;userId&gt;/&lt;bookId&gt;/&lt;chapterId&gt;. */
    public static String getAudioPath() {
        return dir(getRootPath() + "audio/");
    }

    // ---- caches ----

    public static String getOtherCachePath() {
        return dir(getRootPath() + "cache/");
    }

    /** The app's own cache folder (image loader and web caches). */
    public static String getExtraCachePath() {
        return dir(AppHolder.getApplication().getCacheDir().getAbsolutePath());
    }

    public static String getCloudConfigFilePath() {
        return file(getOtherCachePath(), "cloud_config");
    }

    public static String getDailyReadPath() {
        return file(getOtherCachePath(), "daily_read");
    }

    public static String getCheckInCachePath() {
        return file(getOtherCachePath(), "check_in");
    }

    // ---- images ----

    public static String getImageDir() {
        return dir(getRootPath() + "image/");
    }

    public static String getCoverDir() {
        return dir(getRootPath() + "cover/");
    }

    public static String getSplashImagePath() {
        return dir(getRootPath() + "splash/");
    }

    /** Pictures the user saves from a book go to the public pictures folder. */
    public static String getImageSavePath() {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/QDReader/");
    }

    // ---- downloads and updates ----

    /** Folder of downloaded apks (games, plug-ins), without the trailing '/'. */
    public static String getDownloadDir() {
        String path = getDownloadPath();
        return path.substring(0, path.length() - 1);
    }

    public static String getDownloadPath() {
        return dir(getRootPath() + "download/");
    }

    /** The downloaded app update. */
    public static String getApkPath() {
        return file(getDownloadPath(), "QDReader.apk");
    }

    /** The server's last answer to the update check. */
    public static String getUpdateInfoPath() {
        return file(getDownloadPath(), "update_info");
    }

    // ---- hot fix ----

    public static String getPatchDownloadDir() {
        return dir(getRootPath() + "patch/");
    }

    /** Folder of the patches in use, without the trailing '/'. */
    public static String getPatchCacheDir() {
        String path = dir(AppHolder.getApplication().getFilesDir().getAbsolutePath() + "/patch/");
        return path.substring(0, path.length() - 1);
    }

    public static String getPatchFilePath() {
        return getPatchCacheDir() + "/patch.jar";
    }

    // ---- logs, statistics, databases ----

    public static String getLogPath() {
        return dir(getRootPath() + "log/");
    }

    public static String getStatsPath() {
        return dir(getRootPath() + "stats/");
    }

    public static String getBackupPath() {
        return dir(getRootPath() + "backup/");
    }

    /** The settings database of old versions, copied into the app's database folder once. */
    public static String getConfigPath() {
        return getRootPath() + "QDConfig";
    }

    /** The reader database of old versions, copied into the app's database folder once. */
    public static String getOldDatabasePath() {
        return getRootPath() + "QDReader";
    }

    /** The reader database in use. */
    public static String getDataDir() {
        return AppHolder.getApplication().getDatabasePath("QDReader").getAbsolutePath();
    }
}
