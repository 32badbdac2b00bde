/*
 * Handles the reply to the chapter HongBao check sent by HongBaoChecker. On success it reads three
 * integer flags from the JSON and reports either usable items or unread messages to the
 * ChapterLoadListener. It then records the chapter as unlocked in the book's chapter list. On
 * failure it only logs the response code.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.readerengine.listener.ChapterLoadListener;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;

import java.util.ArrayList;

import org.json.JSONObject;

final class HongBaoCheckCallback extends JsonHttpCallback {
  final ChapterLoadListener listener;
  final long bookId;
  final long chapterId;

  HongBaoCheckCallback(ChapterLoadListener listener, long bookId, long chapterId) {
    this.listener = listener;
    this.bookId = bookId;
    this.chapterId = chapterId;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onJsonSuccess(JSONObject rootObject, String isFromCache, int status) {
    // optInt returns 0 for a missing key, so an absent field counts as no unread messages, nothing
    // unread and nothing usable.
    int msgCount = rootObject.optInt("IsHaveUnreadMsg");
    int bonusCount = rootObject.optInt("IsHaveUnreadHongBao");
    boolean hasHongBao = rootObject.optInt("IsCanUseHongBao") != 0;
    if (hasHongBao) {
      ArrayList bonusItems = HongBaoChecker.parseHongBaoItems(rootObject);
      if (this.listener != null)
        this.listener.onDataLoaded(bonusItems, msgCount, bonusCount);
    }
    else if ((msgCount > 0) && (this.listener != null)) {
      this.listener.onDataError(msgCount, bonusCount);
    }

    // Runs on every successful reply, whichever branch above was taken.
    ChapterListManager.getInstance(this.bookId, true).addUnlockedChapter(this.chapterId);
  }

  @Override
  public void onFailure(QDHttpResp response, String msg) {
    // The listener is not told about failures.
    if (response != null)
      Logger.e("hongbao errCode:" + response.getCode());
  }
}
