/*
 * Loads one chapter's text for the reader, from a local cache file when it can and from the
 * network otherwise, and reports through an ActionCallback. The public load methods submit
 * LoadRunnable or CheckRunnable to a ThreadPool. Those runnables call back into the package
 * methods here, which post numbered Messages to mHandler; LoaderMessageHandler turns those
 * messages into callback calls on the main looper. Chapters with vipFlag 1 are cached as a
 * length-prefixed encrypted file and go through a buy and access flow. Other chapters are cached
 * as plain text, optionally followed by "<author>" and a JSON object.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Message;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.component.api.BookApi3;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.format.EncodingDetector;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.crypto.CryptoUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterContentLoader {
 /**
  * Static and shared by all loaders; constructing a loader for a different book resets
  * sLoadedOnce.
  */
 private static long sCachedBookId;
 LoaderHandler mHandler;
 Runnable mLoadRunnable;
 Runnable mCheckRunnable;
 long mBookId;
 long mChapterId;
 ChapterInfo mChapterInfo;
 boolean mIsRestricted;
 ActionCallback mCallback;
 boolean mLoading;
 boolean mNotifyOnAuthError = true;
 /**
  * True only after loadUrgent, and markFirstLoad checks it. loadAsync and preloadAsync clear it.
  */
 private boolean mRefreshing;
 long mUserId;
 boolean mAutoBuy = false;
 /**
  * Index passed to ThreadPool.getInstance by loadAsync and preloadAsync; loadUrgent uses pool 0
  * regardless.
  */
 private int mThreadPriority = 1;
 QDHttpResp mPresentResponse;
 /**
  * 0 means the access request is still pending, 1 means it succeeded or was not needed, and -1
  * means it failed. ChapterAccessCallback writes it from the network side.
  */
 int mPresentStatus;
 private QDHttpResp mChapterResponse;
 /**
  * Set only by loadEncryptedCache when it gives up (-20067 for an expired cache, -20068 for failed
  * decryption); downloadChapter reports it.
  */
 private int mErrorCode;
 private EssenceReviewLoader mEssenceReviewLoader;
 private AuthorInfoLoader mAuthorInfoLoader;
 private static boolean sLoadedOnce;

 /**
  * Captures the current user id, and both runnables do nothing if a different user is signed in
  * when they run. mChapterInfo is null when the chapter list lacks this id; the runnables then
  * post 616.
  */
 public ChapterContentLoader(int priority, long bookId, long chapterId, boolean notifyOnAuthError, boolean autoBuy, ActionCallback callback) {
  this.mHandler = new LoaderMessageHandler(this);
  this.mLoadRunnable = new LoadRunnable(this);
  this.mCheckRunnable = new CheckRunnable(this);
  this.mThreadPriority = priority;
  this.mBookId = bookId;
  this.mChapterId = chapterId;
  this.mCallback = callback;
  this.mNotifyOnAuthError = notifyOnAuthError;
  this.mAutoBuy = autoBuy;
  this.mChapterInfo = ChapterListManager.getInstance(this.mBookId, true).getChapterById(this.mChapterId);
  this.mIsRestricted = ChapterListManager.getInstance(this.mBookId, true).isOffline();
  if (sCachedBookId != bookId) {
   sCachedBookId = bookId;
   sLoadedOnce = false;
  }

  this.mUserId = QDUserManager.getInstance().getUserId();
  this.mEssenceReviewLoader = new EssenceReviewLoader(bookId, chapterId);
  this.mAuthorInfoLoader = new AuthorInfoLoader(bookId, chapterId);
 }

 public ChapterContentLoader(long bookId, long chapterId, boolean notifyOnAuthError, boolean autoBuy, ActionCallback callback) {
  this(1, bookId, chapterId, notifyOnAuthError, autoBuy, callback);
 }

 public void loadUrgent() {
  this.mRefreshing = true;
  ThreadPool.getInstance(0).submit(this.mLoadRunnable);
 }

 public void loadAsync() {
  this.mRefreshing = false;
  ThreadPool.getInstance(this.mThreadPriority).submit(this.mLoadRunnable);
 }

 /**
  * Runs CheckRunnable, which only makes sure a cache file exists. It passes false to the fetch
  * paths, so no content reaches the callback.
  */
 public void preloadAsync() {
  this.mRefreshing = false;
  ThreadPool.getInstance(this.mThreadPriority).submit(this.mCheckRunnable);
 }

 /**
  * Removes the main cache file and, for non-VIP chapters, the alternate file too. Errors are
  * logged and never thrown.
  */
 public static void deleteChapterCache(long bookId, ChapterInfo chapterInfo) {
  try {
   if (chapterInfo == null) {
    return;
   }

   String chapterPath = getChapterFilePath(bookId, chapterInfo);
   File chapterFile = new File(chapterPath);
   if (chapterFile.exists()) {
    chapterFile.delete();
   }

   if (chapterInfo.vipFlag != 1) {
    String path = getChapterAltFilePath(bookId, chapterInfo);
    File altFile = new File(path);
    if (altFile.exists()) {
     altFile.delete();
    }
   }
  } catch (Exception ex) {
   Logger.exception(ex);
  }

 }

 /**
  * Returns null only when mChapterInfo is null. Otherwise it returns a page whose title stays
  * empty if neither file exists or reading fails, and LoadRunnable treats an empty title as a
  * cache miss. The main path is read with FileUtil's default handling; the alternate path is read
  * with a detected encoding.
  */
 final ReviewPage loadLocalContent() {
  ReviewPage page = null;
  if (this.mChapterInfo != null) {
   page = new ReviewPage();

   try {
    String content = null;
    File file = new File(getChapterFilePath(this.mBookId, this.mChapterInfo));
    if (file.exists()) {
     content = FileUtil.readFile(file);
    } else {
     file = new File(getChapterAltFilePath(this.mBookId, this.mChapterInfo));
     if (file.exists()) {
      String enc = EncodingDetector.detectEncoding(file);
      content = FileUtil.readFile(file, enc);
     }
    }

    if (content != null && content.length() > 0) {
     // Text before "<author>" is the chapter body; text after it is the author-comment JSON that
     // fetchFromNetwork appends.
     String[] ret = content.split("<author>");
     StringBuffer sb = new StringBuffer(ret[0]);
     int index;
     // When the text is wrapped in a document.write( call, the wrapper's leading and trailing
     // characters are cut away.
     if (sb.indexOf("document.write(") > -1) {
      sb = sb.delete(0, "document.write(\'".length());
      sb = sb.delete(sb.length() - 3, sb.length() - 1);
     }

     // Strips an embedded link tag from the body; a match at position 0 is left, because the test
     // is index > 0.
     if ((index = sb.indexOf("<a href=http://www.novelsite.example>")) > 0) {
      sb = sb.delete(index, index + "<a href=http://www.novelsite.example>".length());
     }

     if ((index = sb.indexOf("")) > 0) {
      sb = sb.delete(index, index + 4);
     }

     // Removes a hidden div marker from the body, under the same index > 0 rule.
     if ((index = sb.indexOf("<div style=\"display:none\">www.storyhub.example发布</div>")) > 0) {
      sb = sb.delete(index, index + "<div style=\"display:none\">www.storyhub.example发布</div>".length());
     }

     String pageTitle = sb.toString();
     pageTitle = pageTitle.replaceAll("", "");
     pageTitle = pageTitle.replaceAll("", "");
     pageTitle = pageTitle.replaceAll("<divstyle=\"display:none\">www.storyhub.example发布</div>", "");
     page.setPageTitle(pageTitle);
     // The title is already set, so malformed JSON after "<author>" only jumps to the catch. The
     // page keeps its text but gets no extra JSON, essence review or author info.
     if (ret.length > 1) {
      page.setExtraJson(new JSONObject(ret[1]));
     }
    }

    if (this.mEssenceReviewLoader != null) {
     this.mEssenceReviewLoader.applyEssenceReview(page, null, false);
    }

    if (this.mAuthorInfoLoader != null) {
     this.mAuthorInfoLoader.applyAuthorInfo(page, null, false);
    }
   } catch (Exception ex) {
    Logger.exception(ex);
   }
  }

  return page;
 }

 /**
  * Returns null after setting mErrorCode when the cache is expired or cannot be decrypted. It also
  * returns null with mErrorCode untouched when there is no file or no mChapterInfo.
  */
 ReviewPage loadEncryptedCache(boolean notifyCallback) {
  ReviewPage chapterData = null;
  byte[][] bufArray = this.readCacheSections();
  if (bufArray != null) {
   if (bufArray.length < 2) {
    return null;
   }

   byte[] expireBuf = bufArray[0];
   byte[] txtBuf = bufArray[1];
   byte[] extraBuf = bufArray[2];
   chapterData = new ReviewPage();
   long expireTime = this.parseExpireTime(expireBuf);
   // An expire time of 0 means no expiry section, or one that could not be parsed, and never
   // rejects. For example, a stored time of 5000 is already below the current millis, so the cache
   // is refused with -20067.
   if (expireTime != 0L && expireTime < System.currentTimeMillis()) {
    this.mErrorCode = -20067;
    return null;
   } else {
    byte[] contentData = this.decryptContent(txtBuf);
    if (contentData == null) {
     this.mErrorCode = -20068;
     return null;
    }

    String content = this.decodeUtf8(contentData);
    JSONObject extraJson = null;
    if (extraBuf != null) {
     try {
      String extraText = this.decodeUtf8(extraBuf);
      extraJson = new JSONObject(extraText);
     } catch (JSONException ex) {
      ex.printStackTrace();
     }
    }

    if (this.mEssenceReviewLoader != null) {
     this.mEssenceReviewLoader.applyEssenceReview(chapterData, null, false);
    }

    chapterData.setPageTitle(content);
    chapterData.setExtraJson(extraJson);
    if (this.mAuthorInfoLoader != null) {
     this.mAuthorInfoLoader.applyAuthorInfo(chapterData, null, false);
    }
   }
  }

  return chapterData;
 }

 /**
  * Decrypts the first cache section, reads it as UTF-8 and parses the last comma-separated field
  * as milliseconds; for example, "a,b,5000" gives 5000. Any failure returns 0, which the caller
  * treats as no expiry.
  */
 private long parseExpireTime(byte[] expireBytes) {
  long expireTime = 0L;
  if (expireBytes != null && expireBytes.length != 0) {
   try {
    byte[] decrypted = CryptoUtil.decrypt(expireBytes, "");
    if (decrypted != null) {
     String expireStr = new String(decrypted, "UTF-8");
     if (expireStr != null && expireStr.length() != 0) {
      String[] parts = expireStr.split(",");
      expireTime = Long.parseLong(parts[parts.length - 1]);
     }
    }
   } catch (Exception ex) {
    Logger.exception(ex);
   }

   return expireTime;
  } else {
   return expireTime;
  }
 }

 /**
  * Creates the book folder as a side effect. Returns an empty path when chapterInfo is null. The
  * folder depends on the signed-in user id, so each user has separate caches.
  */
 public static String getChapterFilePath(long bookId, ChapterInfo chapterInfo) {
  String bookFolder = PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId());
  File folder = new File(bookFolder);
  if (!folder.exists()) {
   folder.mkdirs();
  }

  return chapterInfo != null ? (
          chapterInfo.vipFlag == 1 ?
                  folder.getAbsolutePath() + "/" + chapterInfo.chapterId + "" :
                  folder.getAbsolutePath() + "/" + chapterInfo.chapterId + ""
  ) : "";
 }

 public static String getChapterAltFilePath(long bookId, ChapterInfo chapterInfo) {
  String bookFolder = PathConfig.getBookPath(bookId, QDUserManager.getInstance().getUserId());
  File folder = new File(bookFolder);
  if (!folder.exists()) {
   folder.mkdirs();
  }

  return chapterInfo != null ? folder.getAbsolutePath() + "/" + chapterInfo.chapterId + "" : "";
 }

 /**
  * The file holds three sections, each preceded by a length that FileUtil.readLength reads: an
  * expiry block, the encrypted text and optional extra JSON. The result is a three-element array
  * or null.
  */
 private byte[][] readCacheSections() {
  byte[][] bufArray = null;
  if (this.mChapterInfo == null) {
   return null;
  } else {
   File cacheFile = new File(getChapterFilePath(this.mBookId, this.mChapterInfo));
   if (cacheFile.exists()) {
    try {
     FileInputStream stream = new FileInputStream(cacheFile);
     byte[] buff1 = null;
     byte[] buff2 = null;
     byte[] buff3 = null;
     if (stream.available() > 0) {
      int length = FileUtil.readLength(stream);
      // A first length larger than the file, or larger than 500000 bytes, means the file is
      // corrupt. The file is deleted and the read treated as a miss.
      if (length > Math.min(cacheFile.length(), 500000L)) {
       cacheFile.delete();
       return null;
      }

      buff1 = new byte[length];
      stream.read(buff1, 0, length);
      length = FileUtil.readLength(stream);
      buff2 = new byte[length];
      stream.read(buff2, 0, length);
      length = FileUtil.readLength(stream);
      // The extra section is read only when its length is between 1 and 3071 bytes; otherwise that
      // slot stays null.
      if (length > 0 && length < 3072) {
       buff3 = new byte[length];
       stream.read(buff3, 0, length);
      }
     }

     stream.close();
     bufArray = new byte[][]{buff1, buff2, buff3};
    } catch (Exception ex) {
     Logger.exception(ex);
    }

    return bufArray;
   } else {
    return null;
   }
  }
 }

 /**
  * Tries the app's sign key first, then each non-empty backup key in list order, and returns the
  * first non-null result. It returns null when no key works; exceptions are logged, and each key
  * group's exceptions are caught separately.
  */
 private byte[] decryptContent(byte[] txtBuf) {
  try {
   byte[] decrypted = ChapterDecryptor.decrypt(this.mBookId, this.mChapterId, txtBuf, QDUserManager.getInstance().getUserId(), AppConfig.getInstance().getSignKey());
   if (decrypted != null) {
    return decrypted;
   }
  } catch (Exception ex) {
   Logger.exception(ex);
  }

  try {
   List keys = QDConfig.getInstance().getBackupSignKeys();
   if (keys != null && keys.size() > 0) {
    for (int i = 0; i < keys.size(); ++i) {
     String key = (String) keys.get(i);
     if (!TextUtils.isEmpty(key)) {
      byte[] decryptedBytes = ChapterDecryptor.decrypt(this.mBookId, this.mChapterId, txtBuf, QDUserManager.getInstance().getUserId(), key);
      if (decryptedBytes != null) {
       return decryptedBytes;
      }
     }
    }
   }
  } catch (Exception ex) {
   Logger.exception(ex);
  }

  return null;
 }

 private String decodeUtf8(byte[] contentData) {
  try {
   String text = new String(contentData, "UTF-8");
   return text;
  } catch (Exception ex) {
   Logger.exception(ex);
   return null;
  }
 }

 /**
  * Fetch path for non-VIP chapters. A failed HTTP response posts 618 with the server message and
  * code. Result 0 with non-empty Data overwrites the cache file with the body plus "<author>" and
  * the comment JSON. Empty Data posts 618 with an empty message. Any other Result, or a failed
  * write, posts 618 with -10017.
  */
 void fetchFromNetwork(boolean notifyResult) {
  QDHttpResp resp = BookApi3.checkChapterPurchase(this.mBookId, this.mChapterId);
  if (!resp.isSuccess()) {
   Message errorMsg = new Message();
   errorMsg.what = 618;
   errorMsg.obj = resp.getErrorMessage();
   errorMsg.arg1 = resp.getCode();
   this.mHandler.sendMessage(errorMsg);
  } else {
   try {
    this.markFirstLoad();
    JSONObject json = resp.getJson();
    int result = json.optInt("Result", -1);
    if (result == 0) {
     String data = json.optString("Data");
     if (data != null && data.length() != 0) {
      StringBuilder sb = new StringBuilder(data);
      JSONObject chapterComment = json.optJSONObject("AuthorComments");
      if (chapterComment != null) {
       sb.append("<author>").append(chapterComment.toString());
      }

      String chapterPath = getChapterFilePath(this.mBookId, this.mChapterInfo);
      File cacheFile = new File(chapterPath);
      if (cacheFile.exists()) {
       try {
        cacheFile.delete();
       } catch (Exception ex) {
        Logger.exception(ex);
       }
      }

      boolean success = FileUtil.writeFile(cacheFile, sb.toString(), "UTF-8");
      if (success) {
       if (this.mCallback != null && notifyResult) {
        // Builds the page straight from the response rather than re-reading the file just written.
        ReviewPage chapterData = new ReviewPage();
        chapterData.setPageTitle(data);
        chapterData.setExtraJson(chapterComment);
        if (this.mEssenceReviewLoader != null) {
         this.mEssenceReviewLoader.applyEssenceReview(chapterData, null, false);
        }

        if (this.mAuthorInfoLoader != null) {
         this.mAuthorInfoLoader.applyAuthorInfo(chapterData, null, false);
        }

        this.mCallback.onItemReady(chapterData, this.mChapterId);
       }

       this.mHandler.sendEmptyMessage(617);
      } else {
       Message msg = new Message();
       msg.what = 618;
       msg.obj = ErrorCode.getResultMessage(-10017);
       msg.arg1 = -10017;
       this.mHandler.sendMessage(msg);
      }
     } else {
      Message msg1 = new Message();
      msg1.what = 618;
      msg1.obj = "";
      msg1.arg1 = resp.getCode();
      this.mHandler.sendMessage(msg1);
     }
    } else {
     Message msg2 = new Message();
     msg2.what = 618;
     msg2.obj = ErrorCode.getResultMessage(-10017);
     msg2.arg1 = -10017;
     this.mHandler.sendMessage(msg2);
    }
   } catch (Exception ex) {
    Logger.exception(ex);
    Message msg3 = new Message();
    msg3.what = 618;
    msg3.obj = resp.getErrorMessage();
    msg3.arg1 = resp.getCode();
    this.mHandler.sendMessage(msg3);
   }

  }
 }

 /**
  * Sets the static flag only for urgent loads. Only the constructor clears it, and only when the
  * book changes.
  */
 private void markFirstLoad() {
  if (!sLoadedOnce && this.mRefreshing) {
   sLoadedOnce = true;
  }

 }

 /**
  * Purchase path for VIP chapters. With auto-buy on and the book not whole-sale, it tries to buy
  * the chapter first. A Result of 0 downloads at once and returns. Otherwise it needs two answers:
  * the asynchronous access answer (skipped, with status 1, when both present and invitation are
  * disabled) and the synchronous last-buy info. dispatchPresentResult does nothing until
  * mChapterResponse is set and mPresentStatus is non-zero, so whichever answer arrives last drives
  * the outcome.
  */
 final void autoBuyAndFetch(boolean notifyResult) {
  if (this.mChapterInfo != null) {
   QDHttpResp buyResp;
   if (this.mAutoBuy && !BookShelfManager.getInstance().isWholeSale(this.mBookId)) {
    // The discount request is used only when ReaderFlags reports cloud-ready and cloud-enabled,
    // and its getLastCheckTime and getLastSyncTime values equal this book and chapter id. reset
    // then consumes that state so it is used once.
    if (ReaderFlags.isCloudReady() && ReaderFlags.getLastCheckTime() == this.mBookId && ReaderFlags.getLastSyncTime() == this.mChapterId && ReaderFlags.isCloudEnabled()) {
     ReaderFlags.reset();
     Logger.d("QDChapterContentLoader", "Auto Buy Chapter with Discount");
     buyResp = BuyApi.requestPresentChapters(this.mBookId, String.valueOf(this.mChapterId), true);
    } else {
     buyResp = BuyApi.presentChapters(this.mBookId, String.valueOf(this.mChapterId));
    }

    if (buyResp != null && buyResp.isSuccess()) {
     JSONObject presentJson = buyResp.getJson();
     if (presentJson != null) {
      int isBuy = presentJson.optInt("Result");
      presentJson.optString("Message");
      if (isBuy == 0) {
       Logger.e("预购买下一章成功");
       this.downloadChapter(notifyResult);
       return;
      }
     }
    }
   }

   if (!CloudConfig.getInstance().isPresentEnabled() && !CloudConfig.getInstance().isInvitationEnabled()) {
    this.mPresentStatus = 1;
    this.mPresentResponse = null;
   } else {
    this.mPresentStatus = 0;
    BookApi3.requestChapterAccess(this.mBookId, String.valueOf(this.mChapterId), true, new ChapterAccessCallback(this, notifyResult));
   }

   this.mChapterResponse = BookApi3.getLastBuyInfo(this.mBookId, this.mChapterId);
   this.dispatchPresentResult(notifyResult);
  }
 }

 /**
  * A Result of 401 in the buy-info JSON means the chapter can be downloaded. A negative Result
  * posts 618 with the server message. Any other Result posts 619 carrying the JSON. When the
  * access answer succeeded, its Data fields are merged in first with defaults; for example, Data
  * {"IsPresent":1} adds IsPresent 1, PresentChapterNum 0, IsShowFreeRead 0 and InvitationUrl "".
  */
 final void dispatchPresentResult(boolean notifyResult) {
  if (this.mChapterResponse != null && this.mPresentStatus != 0) {
   if (this.mChapterResponse != null && this.mChapterResponse.isSuccess()) {
    JSONObject json = this.mChapterResponse.getJson();
    if (json == null) {
     Message errorMsg = new Message();
     errorMsg.what = 618;
     errorMsg.obj = this.mChapterResponse.getErrorMessage();
     errorMsg.arg1 = this.mChapterResponse.getCode();
     this.mHandler.sendMessage(errorMsg);
    } else {
     int result = json.optInt("Result");
     if (result == 401) {
      this.downloadChapter(notifyResult);
     } else if (result < 0) {
      Message msg = new Message();
      msg.what = 618;
      msg.obj = json.optString("Message");
      msg.arg1 = this.mChapterResponse.getCode();
      this.mHandler.sendMessage(msg);
     } else {
      Message msg1 = new Message();
      msg1.what = 619;
      if (this.mPresentResponse != null && this.mPresentStatus == 1) {
       JSONObject presentJson = this.mPresentResponse.getJson();
       if (presentJson != null) {
        JSONObject presentData = presentJson.optJSONObject("Data");
        if (presentData != null) {
         try {
          json.put("IsPresent", presentData.optInt("IsPresent", 0));
          json.put("PresentChapterNum", presentData.optInt("PresentChapterNum", 0));
          json.put("IsShowFreeRead", presentData.optInt("IsShowFreeRead", 0));
          json.put("InvitationUrl", presentData.optString("InvitationUrl", ""));
         } catch (JSONException ex) {
          Logger.exception(ex);
         }
        }
       }
      }

      msg1.obj = new LoadResult(this, json.toString(), this.mChapterInfo.chapterId);
      msg1.arg1 = this.mChapterResponse.getCode();
      this.mHandler.sendMessage(msg1);
     }
    }
   } else {
    Message msg2 = new Message();
    msg2.what = 618;
    msg2.obj = ErrorCode.getResultMessage(-10017);
    msg2.arg1 = -10017;
    this.mHandler.sendMessage(msg2);
   }

  }
 }

 /**
  * buyChapter is given the cache path and writes the encrypted file there. With notifyResult, the
  * file is then read back through loadEncryptedCache and delivered, or 618 is posted with the
  * message for mErrorCode. With a 401 or 403 code, a message is posted only when the callback
  * exists and mNotifyOnAuthError is set; otherwise nothing reaches the callback.
  */
 private void downloadChapter(boolean notifyResult) {
  QDHttpResp respDownload = BookApi3.buyChapter(this.mBookId, this.mChapterId, getChapterFilePath(this.mBookId, this.mChapterInfo));
  if (respDownload.isSuccess()) {
   this.markFirstLoad();
   if (notifyResult) {
    ReviewPage chapterData = this.loadEncryptedCache(true);
    if (chapterData != null && !TextUtils.isEmpty(chapterData.getPageTitle())) {
     if (this.mCallback != null) {
      this.mCallback.onItemReady(chapterData, this.mChapterId);
     }

     this.mHandler.sendEmptyMessage(617);
    } else {
     Message downloadErrorMsg = new Message();
     downloadErrorMsg.what = 618;
     downloadErrorMsg.obj = ErrorCode.getResultMessage(this.mErrorCode);
     downloadErrorMsg.arg1 = respDownload.getCode();
     this.mHandler.sendMessage(downloadErrorMsg);
    }
   } else {
    this.mHandler.sendEmptyMessage(617);
   }
  } else if (this.mCallback != null && this.mNotifyOnAuthError && (respDownload.getCode() == 401 || respDownload.getCode() == 403)) {
   Message authErrorMsg = new Message();
   authErrorMsg.what = 618;
   authErrorMsg.obj = ErrorCode.getResultMessage(-10017);
   authErrorMsg.arg1 = -10017;
   this.mHandler.sendMessage(authErrorMsg);
  } else if (respDownload.getCode() != 401 && respDownload.getCode() != 403) {
   Message failMsg = new Message();
   failMsg.what = 618;
   failMsg.obj = respDownload.getErrorMessage();
   failMsg.arg1 = respDownload.getCode();
   this.mHandler.sendMessage(failMsg);
  }

 }

 /**
  * While this is true, CheckRunnable posts 617 instead of fetching. LoaderMessageHandler clears it
  * after handling any message.
  */
 public void setLoading(boolean loading) {
  this.mLoading = loading;
 }

 /**
  * Asynchronous: VolumeInfoCallback updates ChapterListManager later, and the current load does
  * not wait for it. mChapterInfo must be non-null.
  */
 final void fetchChapterInfo() {
  BookApi3.requestVolumeInfo(AppHolder.getApplication(), this.mBookId, this.mChapterInfo.volumeCode, new VolumeInfoCallback(this));
 }
}
