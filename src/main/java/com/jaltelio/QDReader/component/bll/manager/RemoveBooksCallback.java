/*
 * Forwards the reply of a remove-books request to a BookRequestListener. Unlike the add callback,
 * it does not read the Result field: any JSON body counts as success. Only a missing body or a
 * transport failure reaches onError, with the response's own message and code.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class RemoveBooksCallback extends HttpCallback {
    final BookRequestListener listener;
    final BookInfoManager owner;

    RemoveBooksCallback(BookInfoManager bookInfoManager, BookRequestListener listener) {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        this.owner = bookInfoManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        if (json != null) {
            this.listener.onSuccess(json);
        } else {
            this.listener.onError(resp.getErrorMessage(), resp.getCode());
        }
    }

    @Override
    public void onFailure(QDHttpResp resp) {
        this.listener.onError(resp.getErrorMessage(), resp.getCode());
    }
}
