package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the top bookmark list. A failure, a missing array or an empty array shows nothing.
 */
class ReaderView$22
  extends HttpCallback
{
  final ReaderView reader;

  ReaderView$22(ReaderView paramReaderView)
  {
    this.reader = paramReaderView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onFailure(QDHttpResp paramQDHttpResp) {}
  
  @Override
  public void onSuccess(QDHttpResp paramQDHttpResp)
  {
    if (paramQDHttpResp != null)
    {
      JSONObject json = paramQDHttpResp.getJson();
      if (json != null)
      {
        JSONArray array = json.optJSONArray("TopBookMarkList");
        if ((array != null) && (array.length() > 0))
        {
          ArrayList localArrayList = new ArrayList();
          for (int i = 0; i < array.length(); i++)
          {
            // A malformed entry is logged and skipped so the rest still show, so the shown list
            // can be shorter than the array.
            try
            {
              localArrayList.add(new Bookmark(array.getJSONObject(i)));
            }
            catch (Exception localException)
            {
              Logger.exception(localException);
            }
          }
          this.reader.showSyncProgressDialog(localArrayList);
        }
      }
    }
  }
}
