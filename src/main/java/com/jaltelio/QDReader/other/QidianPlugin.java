/*
 * Exposes app actions to the page loaded in QDBrowserActivity. Each @JavascriptInterface method
 * can be called from JavaScript and passes its arguments to the activity, a manager or a helper.
 * Results go back to the page as ints, longs or strings, with ints serving as status codes where
 * the page needs to branch. WebView runs these methods on its own bridge thread, not the UI
 * thread. The constructor only stores the activity, which the methods then use as their context.
 */
package com.jaltelio.QDReader.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookshelfSyncManager;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.PackageUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.NoticeHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.ui.activity.ChargeActivity;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class QidianPlugin
{
  private static final String TAG = "QidianPlugin";
  private QDBrowserActivity ctx;

  public QidianPlugin(QDBrowserActivity activity)
  {
    this.ctx = activity;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * Reads a system property through reflection on android.os.SystemProperties; defaultValue is
   * returned only when the reflective lookup throws.
   */
  private static String getSystemProperty(String key, String defaultValue)
  {
    String value;
    try
    {
      Class systemProperties = Class.forName("android.os.SystemProperties");
      value = (String)systemProperties.getMethod("get", new Class[] { String.class, String.class }).invoke(systemProperties, new Object[] { key, "" });
    }
    catch (Exception e)
    {
      Logger.e("getSystemProperty", "key = " + key + ", error = " + e.getMessage());
      value = defaultValue;
    }
    Logger.e("getSystemProperty", key + " = " + value);
    return value;
  }

  /**
   * Returns layaPlugin_64 only when the primary ABI reported by Build.CPU_ABI is arm64-v8a, and
   * layaPlugin for any other ABI.
   */
  private String getRuntimeABI()
  {
    String abi = Build.CPU_ABI;
    Logger.e("getRuntimeABI", ">>>>>>>>>>>>>cpu abi=" + abi);
    if ("arm64-v8a".equals(abi))
    {
      Logger.e("选择", "layaPlugin_64");
      return "layaPlugin_64";
    }
    Logger.e("选择", "layaPlugin");
    return "layaPlugin";
  }

  /**
   * Chooses the 64-bit name whenever the 64-bit ABI list property is non-empty, whatever the
   * primary ABI is.
   */
  private String getRuntimeABIFromAbiList()
  {
    String abiList = getSystemProperty("ro.product.cpu.abilist64", "");
    Logger.e("getRuntimeABI", ">>>>>>>>>>>>>cpu abi=" + abiList);
    if (abiList.length() > 0)
      return "layaPlugin_64";
    return "layaPlugin";
  }

  @JavascriptInterface
  public void AutoLogin(String ticket, String code, String message)
  {
    this.ctx.finishWithTicketCode(ticket, code, message);
  }

  @JavascriptInterface
  public void ShowBook(long bookId)
  {
    BookListItem item = new BookListItem(bookId);
    this.ctx.openBookDetail(item);
  }

  /**
   * Starts the activity named by className within this app's package, with extras copied from a
   * JSON object. Integer, Long and Double values keep their type, and anything else, such as true
   * or a nested object, is stored as a string, so {"id":5,"on":true} gives int 5 and string true.
   * If the JSON fails to parse, the error is logged and the activity still starts without extras.
   */
  @JavascriptInterface
  public void GoTo(String className, String extrasJson)
  {
    Intent intent = new Intent();
    intent.setClassName(this.ctx, className);
    try
    {
      JSONObject extras = new JSONObject(extrasJson);
      Iterator keys = extras.keys();
      while (keys.hasNext())
      {
        String key = (String)keys.next();
        Object value = extras.get(key);
        if ((value instanceof Integer))
          intent.putExtra(key, ((Integer)value).intValue());
        else if ((value instanceof Long))
          intent.putExtra(key, ((Long)value).longValue());
        else if ((value instanceof Double))
          intent.putExtra(key, ((Double)value).doubleValue());
        else
          intent.putExtra(key, value.toString());
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    this.ctx.startActivity(intent);
  }

  /**
   * Passes the id to MainGroupActivity through the OpenQDBookId extra instead of opening the book
   * here.
   */
  @JavascriptInterface
  public void OpenBook(long bookId)
  {
    Intent intent = new Intent(this.ctx, MainGroupActivity.class);
    intent.putExtra("OpenQDBookId", bookId);
    this.ctx.startActivity(intent);
  }

  @JavascriptInterface
  public void OpenUrl(String url)
  {
    this.ctx.openDeepLink(url);
  }

  @JavascriptInterface
  public void SelfLogin(String ticket)
  {
    this.ctx.finishWithTicket(ticket);
  }

  @JavascriptInterface
  public void Finish()
  {
    if (this.ctx != null)
      this.ctx.finish();
  }

  /**
   * Returns a status code for the page, each with a matching toast: 3 for a non-positive id, 1
   * when the book is already on the shelf, 0 after a successful add and 2 when adding fails.
   */
  @JavascriptInterface
  public int addBookToShelf(long bookId, String bookName, String extraText)
  {
    int i = 1;
    if (bookId <= 0L)
    {
      QDToast.show(this.ctx, R.string.params_error, i);
      return 3;
    }
    if (BookShelfManager.getInstance().isOnShelf(bookId))
    {
      QDToast.show(this.ctx, R.string.gaizuopinyizaishujiazhong, i);
      return i;
    }
    ShelfBookItem book = new ShelfBookItem();
    book.qdBookId = bookId;
    book.bookName = bookName;
    book.extraText = extraText;
    if (BookShelfManager.getInstance().addBook(book, false))
    {
      QDToast.show(this.ctx, R.string.yijiarushujia, i);
      return 0;
    }
    QDToast.show(this.ctx, R.string.jiashujiashibai, i);
    return 2;
  }

  @JavascriptInterface
  public int checkInstalled(String packageName)
  {
    return PackageUtils.checkInstalled(this.ctx, packageName);
  }

  /**
   * Unlike Finish, sets RESULT_OK for the caller before closing.
   */
  @JavascriptInterface
  public void exit()
  {
    this.ctx.setResult(Activity.RESULT_OK);
    this.ctx.finish();
  }

  /**
   * Returns the current shelf book as a JSON string holding bookId and bookName, or null when
   * there is no current book or building the JSON fails.
   */
  @JavascriptInterface
  public String getLatestBook(String paramString)
  {
    String result = null;
    ShelfBookItem book = BookShelfManager.getInstance().getCurrentBook();
    if (book != null)
    {
      JSONObject json = null;
      try
      {
        json = new JSONObject();
        json.put("bookId", book.qdBookId);
        json.put("bookName", book.bookName);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      if (json != null)
      {
        Logger.d("QidianPlugin: qidian object = " + json.toString());
        result = json.toString();
      }
    }
    return result;
  }

  @JavascriptInterface
  public long getReadingDuration(String date, boolean allTime)
  {
    // allTime ^ true is the negation of allTime. The stored total is divided by 1000 with integer
    // division, so 90500 becomes 90.
    long totalTime = ReadTimeStore.getTotalReadTime(allTime ^ true);
    Logger.d("QidianPlugin: totalTime = " + totalTime);
    return totalTime / 1000L;
  }

  @JavascriptInterface
  public int getReadingPrefer()
  {
    // The stored site type id is shifted up by one, so the default 0 is reported as 1; a
    // non-numeric setting throws NumberFormatException.
    int readingPrefer = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) + 1;
    Logger.d("QidianPlugin: sex = " + readingPrefer);
    return readingPrefer;
  }

  @JavascriptInterface
  public String GetQDHeader()
  {
    return AppConfig.getInstance().getQDInfo();
  }

  @JavascriptInterface
  public int GetVersionCode()
  {
    return AppConfig.getInstance().getVersionCode();
  }

  @JavascriptInterface
  public String GetVersion()
  {
    return AppConfig.getInstance().getVersionName();
  }

  @JavascriptInterface
  public void goToCharge()
  {
    // The charge screen opens only when PayHelper.loginPaySdk returns false, with QidianPlugin as
    // its Source extra.
    if (!PayHelper.loginPaySdk(this.ctx))
    {
      Intent intent = new Intent(this.ctx, ChargeActivity.class);
      intent.putExtra("Source", "QidianPlugin");
      this.ctx.startActivity(intent);
    }
  }

  /**
   * Reported as 1 or 0 instead of a boolean.
   */
  @JavascriptInterface
  public int isLogin()
  {
    if (this.ctx.isLoggedIn())
      return 1;
    return 0;
  }

  @JavascriptInterface
  public void login()
  {
    this.ctx.startLoginActivity();
  }

  @JavascriptInterface
  public void reloadCheckInStatus()
  {
    UserCheckInApi.getInstance().requestCheckInInfo(this.ctx, null);
  }

  /**
   * Both share overloads send a logged-out user to login and drop the share request; this one
   * shares through ShareHelper.shareContent.
   */
  @JavascriptInterface
  public void share(String title, String desc, String linkUrl, String imageUrl, int shareType)
  {
    if (!this.ctx.isLoggedIn())
    {
      this.ctx.startLoginActivity();
      return;
    }
    ShareHelper.shareContent(this.ctx, title, desc, linkUrl, imageUrl, shareType);
  }

  /**
   * Variant with shareOption that goes through shareContentQuietly, passing false as the final
   * argument.
   */
  @JavascriptInterface
  public void share(String title, String desc, String linkUrl, String imageUrl, int shareType, String shareOption)
  {
    if (!this.ctx.isLoggedIn())
    {
      this.ctx.startLoginActivity();
      return;
    }
    ShareHelper.shareContentQuietly(this.ctx, title, desc, linkUrl, imageUrl, shareType, shareOption, false);
  }

  @JavascriptInterface
  public void showMZT(String notice)
  {
    NoticeHelper.showNotice(this.ctx, notice, false);
  }

  @JavascriptInterface
  public void showRefresh(boolean visible)
  {
    this.ctx.setRefreshVisible(visible);
  }

  @JavascriptInterface
  public void showSource(String source)
  {
    Logger.d(source);
    // isDestroyed exists only from API 17, so older versions skip showing the source text.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (!this.ctx.isDestroyed()))
      this.ctx.showSourceText(source);
  }

  /**
   * Normalizes the URL by removing spaces and hyphens and lowercasing it, so Game-Url relatedId
   * becomes gameurlrelatedid. Only a URL without relatedid is acted on here: a toast is shown and
   * the normalized URL is opened as a deep link.
   */
  @JavascriptInterface
  public void startLayaGame(String gameUrl, int isFullScreen, int screenOrientation)
  {
    Logger.e("LayaGame", "laya box game gameUrl" + gameUrl + " isFullScreen" + isFullScreen + " screenOrientation" + screenOrientation);
    if (!TextUtils.isEmpty(gameUrl))
    {
      gameUrl = gameUrl.replace(" ", "").replace("-", "").trim().toLowerCase();
      Logger.e("LayaGame", "gameUrl change to: " + gameUrl);
      if (!gameUrl.contains("relatedid"))
      {
        Toast.makeText(this.ctx, "好像这不是laya游戏", Toast.LENGTH_SHORT).show();
        OpenUrl(gameUrl);
      }
    }
  }

  @JavascriptInterface
  public void startPackage(String packageName, String className)
  {
    PackageUtils.startPackage(this.ctx, packageName, className);
  }

  @JavascriptInterface
  public void synchroBookShelf()
  {
    BookshelfSyncManager.getInstance().startSync(null);
  }
}
