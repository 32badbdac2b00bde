/*
 * Callback contract for a category list request: success with the parsed tags, a general error, or
 * an authorization failure.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.CategoryTag;

import java.util.ArrayList;

/**
 * Description:    新手训练相关接口
 */

public interface CategoryListener {
    void onError(String message);

    void onSuccess(ArrayList<CategoryTag> categories);

    void onUnauthorized(String unauthorized);
}
