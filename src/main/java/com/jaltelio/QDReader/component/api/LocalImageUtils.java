package com.jaltelio.QDReader.component.api;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The device's pictures: grouped by folder, and decoded to fit a view. */
public class LocalImageUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LocalImageUtils() {
    }

    /**
     * Reads the pictures of the media store on a worker thread and answers on the main thread
     * with folder path -> picture paths (newest first).
     */
    public static void loadImageFolders(final Activity activity, final ImageFolderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, List<String>> folders = new HashMap<>();
                String error = null;
                Cursor cursor = null;
                try {
                    cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String parent = path == null ? null : new File(path).getParent();
                        if (parent != null) {
                            List<String> list = folders.get(parent);
                            if (list == null) {
                                list = new ArrayList<>();
                                folders.put(parent, list);
                            }
                            list.add(path);
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (cursor != null) cursor.close();
                }
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            listener.onError(message);
                        } else {
                            listener.onFoldersLoaded(folders);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns a quick, coarse decoding of the picture at once (null when it cannot be read) and
     * delivers one fitted to size (the screen when the view is not measured yet) to the listener
     * on the main thread.
     */
    public static Bitmap loadBitmap(final Activity activity, final String path, final Point size,
                                    final BitmapLoadListener listener) {
        final int width = size.x > 0 ? size.x : activity.getResources().getDisplayMetrics().widthPixels;
        final int height = size.y > 0 ? size.y : activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap coarse = BitmapUtils.decodeSampledBitmap(path, width / 4, height / 4);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap fitted = BitmapUtils.decodeSampledBitmap(path, width, height);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(fitted, path);
                    }
                });
            }
        }).start();
        return coarse;
    }

    /** The picture at path decoded to about width x height (see BitmapUtils.decodeSampledBitmap). */
    public static Bitmap decodeSampledBitmap(android.content.res.Resources res, String path, int width, int height) {
        return BitmapUtils.decodeSampledBitmap(path, width, height);
    }
}
