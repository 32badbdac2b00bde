/*
 * Runs the patch lifecycle. downloadPatch fetches a patch whose name carries the installed app
 * version into the download directory. initPatch copies qualifying downloads into the cache
 * directory and keeps only the newest cached patch for this app version. It checks that patch by
 * writing a trimmed copy to the fixed patch path and comparing its manifest version codes, then
 * injects that copy ahead of the app's own code. appVersionCode is static and filled lazily by
 * either public entry point.
 */
package com.jaltelio.QDReader.core.hotfix;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatchManager {

    /**
     * 0 means not yet read from PackageManager; both public entry points fill it before comparing
     * versions.
     */
    private static int appVersionCode;

    public PatchManager() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void initPatch(String patchName) {
        try {
            if (appVersionCode == 0) {
                appVersionCode = AppHolder.getApplication().getPackageManager().getPackageInfo(AppHolder.getApplication().getPackageName(), 0).versionCode;
            }
            // Moving comes first, so a freshly downloaded patch competes with the cached ones when
            // the newest is chosen.
            movePatchFiles(patchName);
            installLatestPatch();
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * copy patch file
     */
    private static void movePatchFiles(String patchName) {
        File[] filelist = FileUtil.listFiles(PathConfig.getPatchDownloadDir());
        if (filelist == null || filelist.length == 0) {
            return;
        }

        // Stays 0 when patchName has no name or does not match, so every patch for this app
        // version is copied. With "a/patch_312_7.jar", a download with patch version 5 is deleted,
        // while 7 and 9 are copied.
        int compareCode = 0;
        String fileName = getFileName(patchName);
        if (!StringUtil.isEmpty(fileName)) {
            Pattern p = Pattern.compile("^patch\\S*_(\\d+?)_(\\d+?).jar$");

            Matcher m = p.matcher(fileName);
            if (m.matches()) {
                compareCode = Integer.valueOf(m.group(2));
            }
        }

        for (File file : filelist) {
            PatchItem item = new PatchItem(file);
            // Names that do not match parse to app version 0, fail this test and are deleted along
            // with patches for other app versions.
            if (item.appVersionCode == appVersionCode && !item.file.isDirectory()) {
                // 文件版本号比较
                if (item.patchVersionCode >= compareCode) {
                    // 移动补丁到缓存目录
                    FileUtil.copyFile(file, new File(PathConfig.getPatchCacheDir(), file.getName()), true);
                } else {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    private static void installLatestPatch() {
        File[] filelist = FileUtil.listFiles(PathConfig.getPatchCacheDir());
        if (filelist == null || filelist.length == 0) {
            return;
        }

        // The seed has version 0 and no file, so the first cached patch for this app version
        // always replaces it.
        PatchItem latestPatch = new PatchItem();
        for (File file : filelist) {
            PatchItem item = new PatchItem(file);
            if (item.appVersionCode == appVersionCode && !item.file.isDirectory()) {
                // 文件版本号比较
                if (item.patchVersionCode >= latestPatch.patchVersionCode) {
                    if (latestPatch.file != null) {
                        latestPatch.file.delete();
                    }
                    latestPatch = item;
                } else {
                    item.file.delete();
                }
            } else {
                file.delete();
            }
        }

        if (isPatchValid(latestPatch)) {
            // Injects the checked copy at the fixed patch path, not the cached file itself, and
            // places it in front of existing code.
            PatchLoader.inject(AppHolder.getApplication(), new File(PathConfig.getPatchFilePath()), true);
        }
    }

    /**
     * Returns true only when the trimmed copy opens as a jar and its App-Version-Code and
     * Patch-Version-Code match the file name; in every other case it deletes the copy.
     */
    private static boolean isPatchValid(PatchItem patchItem) {
        boolean result = false;
        File patchFile = new File(PathConfig.getPatchFilePath());
        try {
            // The unbeaten seed (no file) lands here, which clears any copy left at the fixed path
            // from an earlier run.
            if (patchItem == null || patchItem.file == null || !patchItem.file.exists()) {
                patchFile.delete();
            } else {
                Logger.d("checkPatchEnable:" + patchItem.toString());
                if (!copyPatchSkippingHeader(patchItem.file, patchFile)) {
                    patchFile.delete();
                } else {
                    JarFile jar = new JarFile(patchFile);
                    Attributes attributes;
                    try {
                        Manifest mf = jar.getManifest();
                        attributes = mf.getMainAttributes();
                    } finally {
                        jar.close();
                    }

                    // A missing manifest or attribute makes this throw (NullPointerException or
                    // NumberFormatException). The catch below then deletes the copy.
                    int tmpAppVersionCode = Integer.valueOf(attributes.getValue("App-Version-Code"));
                    // The manifest's app code must agree with both the file name and the installed
                    // app.
                    if (tmpAppVersionCode != patchItem.appVersionCode || tmpAppVersionCode != appVersionCode) {
                        patchFile.delete();
                        Logger.e("checkPatchEnable: appVersionCode(" + tmpAppVersionCode + ") is error");
                    } else {
                        int tmpPatchVersionCode = Integer.valueOf(attributes.getValue("Patch-Version-Code"));
                        if (tmpPatchVersionCode != patchItem.patchVersionCode) {
                            patchFile.delete();
                            Logger.e("checkPatchEnable: patchVersionCode(" + tmpPatchVersionCode + ") is error");
                        } else {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("checkPatchEnable: catch Exception");
            Logger.exception(e);
            patchFile.delete();
        }

        return result;
    }

    /**
     * Writes the patch minus its first 30 bytes and its last 30 bytes, using available() as the
     * count of bytes left in the file. A 1000-byte file gives bytes 30–969, which is 940 bytes. A
     * file of 60 bytes or less gives an empty output, yet the method still returns true.
     */
    private static boolean copyPatchSkippingHeader(File patch, File zipOut) {
        boolean result = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(patch);
            out = new FileOutputStream(zipOut);

            //remove header
            byte[] header = new byte[30];
            in.read(header);

            byte[] buf = new byte[1024];
            // Reading stops while 30 bytes remain, so the trailing 30 bytes are never copied.
            while (in.available() > 30) {
                int n = in.read(buf, 0, Math.min(buf.length, in.available() - 30));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
            }
            // Closing here lets a close error count as failure; the later closeQuietly calls close
            // again without effect.
            in.close();
            out.close();

            result = true;
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

        return result;
    }

    /**
     * Swallows close errors so cleanup in finally cannot replace the real outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 下载补丁jar
     */
    public static void downloadPatch(String patchUrl) {
        // Starts a download only when the URL's last segment matches the patch pattern and its app
        // version equals the installed one. It skips the download when a file with that name
        // already sits in the download directory.
        try {
            Logger.d("patchDownload Url:" + patchUrl);
            if (!StringUtil.isEmpty(patchUrl)) {
                if (appVersionCode == 0) {
                    appVersionCode = AppHolder.getApplication().getPackageManager().getPackageInfo(AppHolder.getApplication().getPackageName(), 0).versionCode;
                }
                String fileName = getFileName(patchUrl);
                Pattern p = Pattern.compile("^patch\\S*_(\\d+?)_(\\d+?).jar$");

                Matcher m = p.matcher(fileName);
                if (m.matches()) {
                    int fileAppVersionCode = Integer.valueOf(m.group(1));
                    int patchVersionCode = Integer.valueOf(m.group(2));
                    // 版本匹配
                    if (appVersionCode == fileAppVersionCode) {
                        // Joined without a separator, so this relies on the download directory
                        // string ending with one.
                        File file = new File(PathConfig.getPatchDownloadDir() + fileName);
                        if (!file.exists()) {
                            // The application's toString() is passed as the first argument, and
                            // the callback carries the patch version parsed from the name.
                            new HttpClientBuilder()
                                    .setDebug(false)
                                    .build()
                                    .download(AppHolder.getApplication().toString(), patchUrl, null, file.getAbsolutePath()
                                            , true, new PatchDownloadCallback(patchVersionCode));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Returns the text after the last "/": "a/b/patch_312_7.jar" gives "patch_312_7.jar", and a
     * string with no slash comes back whole. split drops trailing empty parts, so "a/b/" gives
     * "b". An empty input gives "".
     */
    private static String getFileName(String patchUrl) {

        String fileName = "";
        if (!StringUtil.isEmpty(patchUrl)) {
            String[] components = patchUrl.split("/");
            fileName = components[components.length - 1];
        }

        return fileName;
    }
}
