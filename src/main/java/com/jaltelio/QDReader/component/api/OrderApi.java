/*
 * Posts the daily-question requests: the question list, a question record and one question's
 * detail. Each call builds a client with cookies enabled and posts form values. On success it
 * hands the response to a different DailyQuestionParser method, which also gets the ItemCallback.
 * On failure the callback gets the response's code and error message directly.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.bll.DailyQuestionParser;
import com.jaltelio.QDReader.component.bll.callback.ItemCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

/**
 * Description:    每日一题相关接口
 */

public class OrderApi {

    /**
     * 获取问题列表
     * @param ctx             上下文对象
     * @param sid             类型Id
     * @param callback        回调函数
     */
    public static void loadQuestionList(Context ctx, int sid, final ItemCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();

        // 获取完整地址
        String url = Urls.getQuestionsListUrl();
        ContentValues cvParam = new ContentValues();
        // The type id is sent as its decimal string under "Sid", the only parameter of this
        // request.
        cvParam.put("Sid", String.valueOf(sid));

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, cvParam,
                new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // The parser receives the callback, so turning the response into items or
                        // an error report is done there.
                        DailyQuestionParser.parseQuestionList(callback, resp);
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        // Failures skip the parser and pass the response's code and message
                        // straight to the callback.
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                });
    }

    /**
     * 获取问题记录
     * @param ctx             上下文对象
     * @param values          参数值
     * @param callback        回调函数
     */
    public static void loadQuestionRecord(Context ctx, ContentValues values,
                                                final ItemCallback callback) {
        // Unlike loadQuestionList, the caller builds all the form values, and they are posted as
        // given.
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();

        // 获取完整地址
        String url = Urls.getQuestionsRecordUrl();

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, values,
                new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // Records use the single-question parser, not the list parser.
                        DailyQuestionParser.parseSingleQuestion(callback, resp);
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                });
    }

    /**
     * 查询单个问题详情
     * @param ctx             上下文对象
     * @param values          参数值
     * @param callback        回调函数
     */
    public static void loadQuestionDetail(Context ctx, ContentValues values,
                                                final ItemCallback callback) {
        QDHttpClient client = new HttpClientBuilder().setCookieEnabled(true).build();

        // 获取完整地址
        String url = Urls.getQuestionsDetailUrl();

        // 发送请求
        client.postAsyncWithValues(ctx.toString(), url, values,
                new HttpCallback() {
                    @Override
                    public void onSuccess(QDHttpResp resp) {
                        // Detail responses go to parseSingleQuestionResponse, a different entry
                        // point from the one used for records.
                        DailyQuestionParser.parseSingleQuestionResponse(callback, resp);
                    }

                    @Override
                    public void onFailure(QDHttpResp resp) {
                        callback.onError(resp.getCode(), resp.getErrorMessage());
                    }
                });
    }
}
