/*
 * Receives requestChapterAccess's non-null response: onSuccess when isSuccess is true, onFailure
 * otherwise.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * 章节验证
 */
public interface ChapterAccessListener {
    void onSuccess(QDHttpResp resp);
    void onFailure(QDHttpResp resp);
}
