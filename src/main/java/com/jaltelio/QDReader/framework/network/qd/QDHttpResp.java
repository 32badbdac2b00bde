/*
 * Holds the outcome of one request: success flag, numeric code and sub-code, text data or a bitmap
 * with its source URL, a timestamp, and optionally the raw OkHttp Response, which feeds the timing
 * and channel queries. Tasks build it through the constructors; callers read it, and getJson may
 * turn it into a failure.
 */
package com.jaltelio.QDReader.framework.network.qd;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.framework.network.error.ErrorMessages;

import okhttp3.Response;

import org.json.JSONObject;

public class QDHttpResp {
    private boolean success;
    private int code;
    private int subCode;
    private String data;
    private Bitmap bitmap;
    private String bitmapUrl;
    /**
     * -1 unless the five-argument constructor sets it.
     */
    private long timestamp = -1;
    private Response response;

    public QDHttpResp() {

    }
    public QDHttpResp(boolean success) {
        this.success = success;
    }

    public QDHttpResp(boolean success, int code) {
        this.success = success;
        this.code = code;
    }

    public QDHttpResp(boolean success, int code, int subCode, String data, long timestamp) {
        this.success = success;
        this.code = code;
        this.data = data;
        this.subCode = subCode;
        this.timestamp = timestamp;
    }

    public QDHttpResp(boolean success, Bitmap bitmap, String bitmapUrl) {
        this.success = success;
        this.bitmap = bitmap;
        this.bitmapUrl = bitmapUrl;
    }

    public boolean isSuccess() {
        // A true flag alone is not enough: there must also be non-empty text or an unrecycled
        // bitmap. For example, new QDHttpResp(true, 200) reports false here because data is null.
        return success && ((data != null && data.length() > 0) || (bitmap != null && !bitmap.isRecycled()));
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public JSONObject getJson() {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed parse turns the response into a failure with code -10006, so a later
            // isSuccess() returns false and getErrorMessage() reflects that code.
            success = false;
            code = -10006;
        }
        return null;
    }

    public JSONObject getJSONObject() {
        return getJson();
    }

    /**
     * Milliseconds from sending the request to receiving the response headers; 0 without a
     * response.
     */
    public long getCostTime() {
        return response == null ? 0 : response.receivedResponseAtMillis() - response.sentRequestAtMillis();
    }

    /**
     * Where the response came from: 2 the network, 1 the cache only, 0 no response.
     */
    public int getChannel() {
        if (response == null) {
            return 0;
        }
        return response.networkResponse() != null ? 2 : 1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Response getResponse(){
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public int getSubCode() {
        return subCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public String getErrorMessage() {
        // Maps the current code to text through ErrorMessages, so it follows a code changed by
        // getJson.
        return ErrorMessages.getErrorMessage(code);
    }
}
