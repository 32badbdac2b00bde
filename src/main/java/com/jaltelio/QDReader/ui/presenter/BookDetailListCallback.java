/*
 * Delivers a BookDetail list request's outcome: the parsed rows, or the error response, which may
 * be null.
 */
package com.jaltelio.QDReader.ui.presenter;

import com.jaltelio.QDReader.component.entity.BookDetail;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

public interface BookDetailListCallback {
    public void onError(QDHttpResp response);

    public void onSuccess(List<BookDetail> result);
}
