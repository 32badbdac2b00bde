/*
 * Handles a book-news HTTP response. On success it pulls the news id and content out of the JSON
 * and posts them on the event bus as a TimedPayload of type 149; failures are dropped.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.TimedPayload;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class BookNewsCallback
  extends HttpCallback
{
  final ReaderView reader;

  BookNewsCallback(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onSuccess(QDHttpResp resp)
  {
    JSONObject json = resp.getJson();
    // Only a response whose Result is 0 and which carries a Data key goes on. Because optInt gives
    // 0 for a missing key, a response with no Result field also passes.
    if ((json != null) && (json.optInt("Result") == 0) && (json.has("Data")))
    {
      JSONObject data = json.optJSONObject("Data");
      if (data != null)
      {
        long newsId = data.optLong("NewsId");
        String content = data.optString("Content");
        TimedPayload payload = new TimedPayload(149);
        payload.setData(new Object[] { Long.valueOf(newsId), content });
        EventBus.getInstance().post(payload);
      }
    }
  }

  @Override
  public void onFailure(QDHttpResp resp) {}
}
