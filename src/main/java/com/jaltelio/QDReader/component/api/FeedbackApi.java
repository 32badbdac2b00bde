/*
 * Sends three feedback-related requests: a scaled image upload, a feedback form post, and a fetch
 * of the user's experience value. uploadImage shrinks the image on a pool thread and writes it to
 * a timestamped JPEG under the image directory. It then uploads that file and posts the outcome
 * back through a Handler bound to the calling thread. The other two methods use the client's async
 * callbacks and turn a status field in the server's JSON into ResultCallback success or failure.
 * loadExperienceValue also stores the returned value in the static OrderInfo.instanceCount.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.jaltelio.QDReader.component.entity.OrderInfo;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

public class FeedbackApi {

    /**
     * width and height become the maxWidth and maxHeight limits passed to saveScaledBitmap.
     */
    public static void uploadImage(final String imagePath, final int width, final int height, final ResultCallback callback) {
        // Created on the calling thread, so that thread needs a Looper; every result below is
        // posted back to it.
        final Handler handler = new Handler();
        ThreadPool.getInstance(0)
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        // The scaled copy is written to a new file named by the current
                        // millisecond time.
                        final String downPath = PathConfig.getImageDir() + String.valueOf(System.currentTimeMillis()) + ".jpg";
                        if (saveScaledBitmap(imagePath, downPath, width, height)) {
                            ContentValues params = new ContentValues();
                            params.put("file", downPath);
                            // The same path is sent both as the "file" form value and as the file
                            // to upload.
                            QDHttpResp response = new HttpClientBuilder().build().postToFile(Urls.getFeedbackIconUrl(), params, downPath);
                            if (response != null && response.isSuccess()) {
                                final JSONObject object = response.getJson();
                                final int result = object.optInt("result");

                                handler.post(new Runnable() {
                                    public void run() {
                                        // This endpoint signals success with result 1. The JSON
                                        // object then goes to onSuccess with a null message; any
                                        // other value gives onFailure(null).
                                        if (result == 1) {
                                            if (callback != null) {
                                                callback.onSuccess(null, object);
                                            }
                                        } else {
                                            if (callback != null) {
                                                callback.onFailure(null);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // A null or unsuccessful HTTP response is reported with the local
                                // message for code -10008.
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure(ErrorCode.getResultMessage(-10008));
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Returns true only when the source decoded to a bitmap that is not recycled and FileUtil
     * reported a successful save. Any exception is printed and yields false.
     */
    static boolean saveScaledBitmap(String sourcePath, String destPath, int maxWidth, int maxHeight) {
        boolean status = false;
        try {
            Bitmap bitmap = BitmapUtils.compressFileToBitmap(sourcePath, maxWidth, maxHeight);
            if (bitmap != null && !bitmap.isRecycled()) {
                status = FileUtil.saveBitmap(bitmap, destPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 评论体验
     */
    public static void postFeedback(Context context, OrderInfo info, final ResultCallback callback, boolean isImageValid) {
        // Each OrderInfo field below is mapped to one form key of the feedback request.
        ContentValues params = new ContentValues();
        params.put("moduleID", info.title);
        params.put("reviewID", info.subtitle);
        params.put("content", OrderInfo.userToken);
        params.put("imei", info.extra3);
        params.put("refID", info.index);
        params.put("refKind", info.label);
        params.put("SNSRecordID", info.type);

        params.put("imgs", info.extra4);
        params.put("model", info.extra1);
        params.put("qq", info.extra2);
        params.put("version", info.extra5);


        new HttpClientBuilder().build().postAsyncWithValues(context.toString(),
                Urls.getUserFeedbackBugUrl(), params, new HttpCallback() {
                    public void onSuccess(QDHttpResp response) {
                        if (response != null && response.isSuccess()) {
                            JSONObject object = response.getJson();
                            // This endpoint signals success with "success" equal to 1 and carries
                            // its text in "result", the opposite of the key uploadImage reads for
                            // its status.
                            int status = object.optInt("success");
                            final String message = object.optString("result");

                            if (status == 1) {
                                callback.onSuccess(message, null);
                            } else {
                                callback.onFailure(message);
                            }
                        }
                    }

                    public void onFailure(QDHttpResp response) {
                        // Transport failures pass the response's own error message through
                        // unchanged.
                        callback.onFailure(response.getErrorMessage());
                    }
                });

    }

    public static void loadExperienceValue(Context context, long id, final ResultCallback callback) {
        // Cookies are enabled and debug is turned off for this client.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).setDebug(false).build();
        client.sendAsync(context.toString(), Urls.getUserExperienceValueUrl(id),
                new HttpCallback() {
                    public void onSuccess(QDHttpResp response) {
                        if ((response != null) && (response.isSuccess())) {
                            JSONObject object = response.getJson();
                            int result = object.optInt("Result");
                            final String message = object.optString("Message");

                            // Result 1000 is this endpoint's success code. Data is stored in the
                            // static OrderInfo.instanceCount before the callback runs, so the
                            // listener can read it from there.
                            if (result == 1000) {
                                OrderInfo.instanceCount = object.optInt("Data");
                                if (callback != null) {
                                    callback.onSuccess(message, null);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(message);
                                }
                            }
                        } else {
                            // A null or unsuccessful response maps to the local message for code
                            // -10001, while onFailure below forwards the response's own message.
                            if (callback != null) {
                                callback.onFailure(ErrorCode.getResultMessage(-10001));
                            }
                        }
                    }

                    public void onFailure(QDHttpResp response) {
                        if (callback != null) {
                            callback.onFailure(response.getErrorMessage());
                        }
                    }
                });
    }
}
