/*
 * Completion handler for fetchChapterInfo's volume request. A response with Result 0 and a Data
 * object is wrapped in VolumeInfo and stored in the book's ChapterListManager. Failures and other
 * results are ignored.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import org.json.JSONObject;

class VolumeInfoCallback extends HttpCallback {
 final ChapterContentLoader owner;

 VolumeInfoCallback(ChapterContentLoader loader) {
  this.owner = loader;
 }

 @Override
 public void onSuccess(QDHttpResp qdHttpResp) {
  JSONObject json = qdHttpResp.getJson();
  if (json != null) {
   int result = json.optInt("Result");
   // optInt returns 0 when Result is missing, so a response without Result but with Data is still
   // stored.
   if (result == 0 && json.has("Data")) {
    JSONObject data = json.optJSONObject("Data");
    if (data != null) {
     VolumeInfo bookInfo = new VolumeInfo(data);
     ChapterListManager.getInstance(this.owner.mBookId, true).setBookInfo(bookInfo);
    }
   }
  }

 }

 @Override
 public void onFailure(QDHttpResp qdHttpResp) {
 }
}
