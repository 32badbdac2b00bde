/*
 * Toast display contract taking either a message string or a resource id.
 */
package com.qq.reader.liveshow.inject;

import android.content.Context;

/**
 * 对外提供的toast统一展示接口
 */
public interface IToast {
    void showToast(Context context, String msg, int duration);
    void showToast(Context context, int id, int duration);
}
