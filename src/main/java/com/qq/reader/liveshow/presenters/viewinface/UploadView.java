/*
 * Callbacks for int upload progress and a coded string result.
 */
package com.qq.reader.liveshow.presenters.viewinface;

/**
 * 上传进度及结果回调
 */

public interface UploadView {
    void onUploadProcess(int progress);

    void onUploadResult(int code, String result);
}
