/*
 * Honor list results: the parsed Honors, a message for a nonzero Result, or a transport error
 * message.
 */
package com.jaltelio.QDReader.component.api;

import java.util.List;

import com.jaltelio.QDReader.component.entity.Honor;

/**
 * 分页加载内容
 */
public interface ListResultListener {
    void onError(String result);
    void onSuccess(List<Honor> result);
    void onFailure(String result);
}
