/*
 * Receives the server reply for the batch order dialog's chapter list and account balance.
 * onResponse parses Data.ChapterList into the dialog's queued chapters, updates the balance and
 * hands both chapter lists to the loader to merge download state. onSuccess and onFailure both
 * mark the list as loaded, show the selection area and recompute prices. Failure also clears the
 * pending auto-buy flag and posts the error text.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChapterHttpCallback extends HttpCallback {
  final BatchOrderDialog owner;

  ChapterHttpCallback(BatchOrderDialog owner) {
      this.owner = owner;
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   @Override
   public void onFailure(QDHttpResp resp) {
      owner.autoBuyPending = false;
      owner.chapterListLoaded = true;
      owner.loadingProgress.setVisibility(View.GONE);
      owner.selectionsLayout.setVisibility(View.VISIBLE);
      // No message is posted for a null reply or for code 401; otherwise the error text goes out
      // with what 1.
      if(resp != null && resp.getCode() != 401) {
         Message message = new Message();
         message.obj = resp.getErrorMessage();
         message.what = 1;
         owner.handler.sendMessage(message);
      }

      // Prices are refreshed even on failure, using whatever chapters and balance the dialog
      // already holds.
      owner.refreshPrices();
   }

   @Override
   public void onResponse(QDHttpResp resp) {
      super.onResponse(resp);
      JSONObject json = resp.getJson();
      if(json != null) {
         JSONObject data = json.optJSONObject("Data");
         if(data != null) {
            JSONArray chapterList = data.optJSONArray("ChapterList");
            // The queue is cleared only when the new list has entries, so an empty or absent list
            // leaves the previous queue in place.
            if(chapterList != null && chapterList.length() > 0) {
               owner.queuedChapters.clear();
               int count = chapterList.length();

               for(int i = 0; i < count; ++i) {
                  try {
                     ChapterInfo chapter = new ChapterInfo(chapterList.getJSONObject(i), true);
                     owner.queuedChapters.add(chapter);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            }

            // The balance is kept unchanged when the reply does not carry it.
            if(data.has("Balance")) {
               owner.balance = data.optInt("Balance");
            }
         }

         // Runs whenever a JSON body exists, even without Data, passing the book id, the queued
         // chapters and the dialog's chapter list to the loader.
         owner.chapterLoader.mergeDownloadState(owner.bookId, owner.queuedChapters, owner.chapters);
      }

   }

   @Override
   public void onSuccess(QDHttpResp resp) {
      owner.selectionsLayout.setVisibility(View.VISIBLE);
      owner.discountEnabled = true;
      owner.chapterListLoaded = true;
      owner.refreshPrices();
   }
}
