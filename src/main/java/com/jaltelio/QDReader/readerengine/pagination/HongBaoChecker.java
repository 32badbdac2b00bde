/*
 * Starts the chapter HongBao check and turns its JSON reply into items. checkHongBao sends the
 * stored check timestamp for the given book setting along with the request and hands the reply to
 * a HongBaoCheckCallback. That callback calls parseHongBaoItems when items are usable.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.DiscussAreaApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.readerengine.listener.ChapterLoadListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoChecker {
  public HongBaoChecker() {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public static void checkHongBao(Context ctx, long settingId, long bookId, long chapterId, ChapterLoadListener listener) {
    // A setting that has not been stored gives "0".
    String value = BookShelfManager.getInstance().getBookSettingOrDefault(settingId, "CheckHongBaoTimeStamp", "0");
    DiscussAreaApi.checkChapterHongBao(ctx, bookId, chapterId, value, -2, new HongBaoCheckCallback(listener, bookId, chapterId));
  }

  static ArrayList<HongBaoItem> parseHongBaoItems(JSONObject rootObject) {
    ArrayList bonusItems = new ArrayList();
    // A missing or null Data entry gives an empty list.
    if (!rootObject.isNull("Data")) {
      JSONArray jsArray = rootObject.optJSONArray("Data");
      for (int i = 0; i < jsArray.length(); i++) {
        HongBaoItem item = new HongBaoItem(jsArray.optJSONObject(i));
        // Every item gets the reply's top-level ActionUrl as extra data.
        item.setExtraData(rootObject.optString("ActionUrl"));
        // Only items whose expiry is later than the current epoch time in milliseconds are kept.
        if (item.getExpiredTime() > System.currentTimeMillis()) {
          bonusItems.add(item);
        }
      }
    }
    return bonusItems;
  }
}
