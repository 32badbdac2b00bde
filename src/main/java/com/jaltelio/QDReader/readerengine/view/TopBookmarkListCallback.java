/*
 * Turns the TopBookMarkList array of a successful response into Bookmark objects and hands the
 * list to the reader's sync progress dialog. Failures, missing JSON and empty arrays show nothing.
 */
package com.jaltelio.QDReader.readerengine.view;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TopBookmarkListCallback
  extends HttpCallback
{
  final ReaderView reader;

  TopBookmarkListCallback(ReaderView readerView)
  {
    this.reader = readerView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onFailure(QDHttpResp resp) {}
  
  @Override
  public void onSuccess(QDHttpResp resp)
  {
    if (resp != null)
    {
      JSONObject json = resp.getJson();
      if (json != null)
      {
        JSONArray array = json.optJSONArray("TopBookMarkList");
        if ((array != null) && (array.length() > 0))
        {
          ArrayList bookmarks = new ArrayList();
          for (int i = 0; i < array.length(); i++)
          {
            // Each entry is parsed on its own, so a bad entry is logged and skipped while the rest
            // are kept.
            try
            {
              bookmarks.add(new Bookmark(array.getJSONObject(i)));
            }
            catch (Exception e)
            {
              Logger.exception(e);
            }
          }
          // The dialog is shown even if every entry failed and the list ended up empty.
          this.reader.showSyncProgressDialog(bookmarks);
        }
      }
    }
  }
}
