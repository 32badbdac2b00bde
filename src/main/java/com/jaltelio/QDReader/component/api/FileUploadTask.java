/*
 * Runs on a worker thread. It posts a local file to the head-image URL, also sending the path as
 * the "file" form value, and hands the outcome back through the handler. A parsed HTTP success
 * becomes an UploadSuccessRunnable carrying Result and Message. An HTTP failure becomes an
 * UploadErrorRunnable carrying the status code. Both runnables later read this task's listener.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

final class FileUploadTask
    implements Runnable
{
    final String filePath;
    final Handler handler;
    final UploadListener listener;

    FileUploadTask(String filePath, Handler handler, UploadListener listener)
    {
        this.filePath = filePath;
        this.handler = handler;
        this.listener = listener;
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run()
    {
        ContentValues values = new ContentValues();
        values.put("file", filePath);
        QDHttpClient client = (new HttpClientBuilder()).build();
        String url = Urls.getSetHeadImageUrl();
        // A null response ends the run with nothing posted, so the listener gets no callback in
        // that case.
        QDHttpResp resp = client.postToFile(url, values, filePath);
        if (resp != null)
        {
            if (resp.isSuccess())
            {
                JSONObject json = resp.getJson();
                int result = json.optInt("Result");
                String message = json.optString("Message");
                handler.post(new UploadSuccessRunnable(this, result, message));
                return;
            } else
            {
                int code = resp.getCode();
                handler.post(new UploadErrorRunnable(this, code));
                return;
            }
        } else
        {
            return;
        }
    }
}
