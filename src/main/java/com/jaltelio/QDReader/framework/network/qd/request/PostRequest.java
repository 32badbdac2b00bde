/*
 * Sends POST requests through the shared OkHttp client: form-encoded fields, raw bytes, or a
 * multipart upload with one image file. run drives postForm with the fields given at construction
 * and reports to the HttpCallback in the same order as a GET. onStart, onSuccess and onFailure are
 * posted to the client's handler, while onRequest and onResponse run on the current thread, with
 * QDHttpClient.cancelTask once the result is delivered. postBytes and postMultipart are called
 * directly; they set no tag, skip the listener and convert only IOException into an error
 * response.
 */
package com.jaltelio.QDReader.framework.network.qd.request;

import android.content.ContentValues;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.HttpClient;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.ResponseParser;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest
  extends BaseTask
{
  private ContentValues contentValues;
  
  public PostRequest(HttpClient httpClient, RequestConfig config) {
    super(httpClient, config);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  /**
   * Takes url before path and hands them to BaseTask in the opposite order, as path, url.
   */
  public PostRequest(HttpClient httpClient, String url, String path, ContentValues values, HttpCallback httpCallback, RequestConfig config)
  {
    super(httpClient, path, url, httpCallback, config);
    this.contentValues = values;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void run()
  {
    // onStart is posted only when a callback already exists.
    if (this.callback != null) {
      //在主线程回调开始
      this.client.getHandler().post(new Runnable()
      {
        public void run()
        {
          if (PostRequest.this.callback != null) {
            PostRequest.this.callback.onStart();
          }
        }
      });
    }
    if (this.callback != null) {
      this.callback.onRequest();
    }
    // postForm blocks until the exchange ends, so the callbacks below always see a finished
    // result.
    final QDHttpResp resp = postForm(this.url, this.contentValues);
    if (this.callback != null)
    {
      if (resp.isSuccess()) {
        this.callback.onResponse(resp);
      }
      this.client.getHandler().post(new Runnable()
      {
        public void run()
        {
          if (PostRequest.this.callback != null)
          {
            if (resp.isSuccess()) {
              PostRequest.this.callback.onSuccess(resp);
            } else {
              PostRequest.this.callback.onFailure(resp);
            }
            QDHttpClient.cancelTask(PostRequest.this);
          }
        }
      });
    }
  }
  
  public QDHttpResp postForm(String url, ContentValues values)
  {
    FormBody.Builder formBuilder = new FormBody.Builder();
    // A null or empty ContentValues yields an empty form body.
    if (values != null)
    {
      Iterator iterator = values.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = (String)iterator.next();
        // addEncoded uses names and values as given, so callers must pass them already
        // percent-encoded.
        formBuilder.addEncoded(key, values.getAsString(key));
      }
    }
    final Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(url);
    requestBuilder.post(formBuilder.build());
    if (this.path != null) {
      requestBuilder.tag(this.path);
    }
    final Request request = requestBuilder.build();
    try
    {
      final Response response = this.client.getClient().newCall(request).execute();
      // The listener sees the raw Response before ResponseParser reads it.
      if (this.listener != null) {
        this.listener.onResponse(response, this.callback);
      }
      return ResponseParser.parseResponse(response);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return ResponseParser.buildErrorResponse(e);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any other exception, such as one from the listener or the parser, becomes
      // QDHttpResp(false, -10001).
      return new QDHttpResp(false, -10001);
    }
  }
  
  public QDHttpResp postBytes(String url, byte[] bytes)
  {
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(url);
    requestBuilder.post(requestBody);
    try
    {
      // No listener call here, and exceptions other than IOException propagate to the caller.
      return ResponseParser.parseResponse(this.client.getClient().newCall(requestBuilder.build()).execute());
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return ResponseParser.buildErrorResponse(e);
    }
  }
  
  public QDHttpResp postMultipart(String url, ContentValues values, String filePath)
  {
    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
    multipartBuilder.setType(MultipartBody.FORM);
    if (values != null)
    {
      Iterator iterator = values.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = (String)iterator.next();
        multipartBuilder.addFormDataPart(key, values.getAsString(key));
      }
    }
    // The part is named pic and its filename is the whole filePath. The lowercase suffix check
    // picks image/jpg for a.JPG but image/png for a.jpeg or any other ending; filePath must be
    // non-null.
    multipartBuilder.addFormDataPart("pic", filePath, RequestBody.create(filePath.toLowerCase().endsWith("jpg") ? MediaType.parse("image/jpg") : MediaType.parse("image/png"), new File(filePath)));
    Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(url);
    requestBuilder.post(multipartBuilder.build());
    try
    {
      return ResponseParser.parseResponse(this.client.getClient().newCall(requestBuilder.build()).execute());
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return ResponseParser.buildErrorResponse(e);
    }
  }
}
