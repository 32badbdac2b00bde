/*
 * Receives the answer to the chapter-access request that autoBuyAndFetch starts. It stores the
 * response on the loader, sets mPresentStatus to 1 on success or -1 on failure, and calls
 * dispatchPresentResult again so the loader can finish once both responses are in.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ChapterAccessListener;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

class ChapterAccessCallback implements ChapterAccessListener {
 final ChapterContentLoader owner;
 /**
  * Passed unchanged to dispatchPresentResult; it is false for CheckRunnable preloads, which only
  * fill the cache and do not deliver content.
  */
 final boolean sendResult;

 ChapterAccessCallback(ChapterContentLoader loader, boolean sendResult) {
  this.owner = loader;
  this.sendResult = sendResult;
 }

 @Override
 public void onSuccess(QDHttpResp qdHttpResp) {
  this.owner.mPresentResponse = qdHttpResp;
  this.owner.mPresentStatus = 1;
  this.owner.dispatchPresentResult(this.sendResult);
 }

 @Override
 public void onFailure(QDHttpResp qdHttpResp) {
  this.owner.mPresentResponse = qdHttpResp;
  this.owner.mPresentStatus = -1;
  this.owner.dispatchPresentResult(this.sendResult);
 }
}
