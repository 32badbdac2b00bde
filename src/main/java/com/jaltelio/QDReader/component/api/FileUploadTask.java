package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

/**
 * Runs on a pool thread and hands every listener call to the handler, so the listener runs on the
 * handler's thread.
 */
final class FileUploadTask
    implements Runnable
{
    final String filePath;
    final Handler handler;
    final UploadListener listener;

    FileUploadTask(String s, Handler handler1, UploadListener uploadlistener)
    {
        filePath = s;
        handler = handler1;
        listener = uploadlistener;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("file", filePath);
        Object obj = (new HttpClientBuilder()).build();
        String s = Urls.getSetHeadImageUrl();
        String s1 = filePath;
        // The file path is sent both as the "file" field and as the file to post.
        obj = ((QDHttpClient) (obj)).postToFile(s, contentvalues, s1);
        // A null response produces no callback at all.
        if (obj != null)
        {
            if (((QDHttpResp) (obj)).isSuccess())
            {
                obj = ((QDHttpResp) (obj)).getJson();
                int i = ((JSONObject) (obj)).optInt("Result");
                obj = ((JSONObject) (obj)).optString("Message");
                handler.post(new UploadSuccessRunnable(this, i, ((String) (obj))));
                return;
            } else
            {
                // A failed response reports only its status code, which UploadErrorRunnable turns
                // into text.
                int j = ((QDHttpResp) (obj)).getCode();
                handler.post(new UploadErrorRunnable(this, j));
                return;
            }
        } else
        {
            return;
        }
    }
}
