package com.jaltelio.QDReader.other;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.UserCheckInApi;
import com.jaltelio.QDReader.component.api.CheckInInfoCallback;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.BookshelfSyncManager;
import com.jaltelio.QDReader.component.dao.ReadTimeStore;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.BookInfo5;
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

  public QidianPlugin(QDBrowserActivity paramQDBrowserActivity)
  {
    this.ctx = paramQDBrowserActivity;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  private static String getSystemProperty(String paramString1, String paramString2)
  {
    String str;
    try
    {
      Class localClass = Class.forName("android.os.SystemProperties");
      str = (String)localClass.getMethod("get", new Class[] { String.class, String.class }).invoke(localClass, new Object[] { paramString1, "" });
    }
    catch (Exception localException)
    {
      Logger.e("getSystemProperty", "key = " + paramString1 + ", error = " + localException.getMessage());
      str = paramString2;
    }
    Logger.e("getSystemProperty", paramString1 + " = " + str);
    return str;
  }

  private String getRuntimeABI()
  {
    String str = Build.CPU_ABI;
    Logger.e("getRuntimeABI", ">>>>>>>>>>>>>cpu abi=" + str);
    if ("arm64-v8a".equals(str))
    {
      Logger.e("选择", "layaPlugin_64");
      return "layaPlugin_64";
    }
    Logger.e("选择", "layaPlugin");
    return "layaPlugin";
  }

  private String getRuntimeABI1()
  {
    String str = getSystemProperty("ro.product.cpu.abilist64", "");
    Logger.e("getRuntimeABI", ">>>>>>>>>>>>>cpu abi=" + str);
    if (str.length() > 0)
      return "layaPlugin_64";
    return "layaPlugin";
  }

  @JavascriptInterface
  public void AutoLogin(String paramString1, String paramString2, String paramString3)
  {
    this.ctx.finishWithTicketCode(paramString1, paramString2, paramString3);
  }

  @JavascriptInterface
  public void ShowBook(long paramLong)
  {
    BookListItem localBookListItem = new BookListItem(paramLong);
    this.ctx.openBookDetail(localBookListItem);
  }

  @JavascriptInterface
  public void GoTo(String paramString1, String paramString2)
  {
    Intent localIntent = new Intent();
    localIntent.setClassName(this.ctx, paramString1);
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString2);
      Iterator localIterator = localJSONObject.keys();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        Object localObject = localJSONObject.get(str);
        if ((localObject instanceof Integer))
          localIntent.putExtra(str, ((Integer)localObject).intValue());
        else if ((localObject instanceof Long))
          localIntent.putExtra(str, ((Long)localObject).longValue());
        else if ((localObject instanceof Double))
          localIntent.putExtra(str, ((Double)localObject).doubleValue());
        else
          localIntent.putExtra(str, localObject.toString());
      }
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
    this.ctx.startActivity(localIntent);
  }

  @JavascriptInterface
  public void OpenBook(long paramLong)
  {
    Intent localIntent = new Intent(this.ctx, MainGroupActivity.class);
    localIntent.putExtra("OpenQDBookId", paramLong);
    this.ctx.startActivity(localIntent);
  }

  @JavascriptInterface
  public void OpenUrl(String paramString)
  {
    this.ctx.openDeepLink(paramString);
  }

  @JavascriptInterface
  public void SelfLogin(String paramString)
  {
    this.ctx.finishWithTicket(paramString);
  }

  @JavascriptInterface
  public void Finish()
  {
    if (this.ctx != null)
      this.ctx.finish();
  }

  @JavascriptInterface
  public int addBookToShelf(long paramLong, String paramString1, String paramString2)
  {
    int i = 1;
    if (paramLong <= 0L)
    {
      QDToast.show(this.ctx, R.string.params_error, i);
      return 3;
    }
    if (BookShelfManager.getInstance().isOnShelf(paramLong))
    {
      QDToast.show(this.ctx, R.string.gaizuopinyizaishujiazhong, i);
      return i;
    }
    BookInfo5 localBookItem = new BookInfo5();
    localBookItem.qdBookId = paramLong;
    localBookItem.bookName = paramString1;
    localBookItem.extraText = paramString2;
    if (BookShelfManager.getInstance().addBook(localBookItem, false))
    {
      QDToast.show(this.ctx, R.string.yijiarushujia, i);
      return 0;
    }
    QDToast.show(this.ctx, R.string.jiashujiashibai, i);
    return 2;
  }

  @JavascriptInterface
  public int checkInstalled(String paramString)
  {
    return PackageUtils.checkInstalled(this.ctx, paramString);
  }

  @JavascriptInterface
  public void exit()
  {
    this.ctx.setResult(-1);
    this.ctx.finish();
  }

  @JavascriptInterface
  public String getLatestBook(String paramString)
  {
    String str = null;
    BookInfo5 localBookItem = BookShelfManager.getInstance().getCurrentBook();
    if (localBookItem != null)
    {
      JSONObject localJSONObject = null;
      try
      {
        localJSONObject = new JSONObject();
        localJSONObject.put("bookId", localBookItem.qdBookId);
        localJSONObject.put("bookName", localBookItem.bookName);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      if (localJSONObject != null)
      {
        Logger.d("QidianPlugin: qidian object = " + localJSONObject.toString());
        str = localJSONObject.toString();
      }
    }
    return str;
  }

  @JavascriptInterface
  public long getReadingDuration(String paramString, boolean paramBoolean)
  {
    long l = ReadTimeStore.getTotalReadTime(paramBoolean ^ true);
    Logger.d("QidianPlugin: totalTime = " + l);
    return l / 1000L;
  }

  @JavascriptInterface
  public int getReadingPrefer()
  {
    int i = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")) + 1;
    Logger.d("QidianPlugin: sex = " + i);
    return i;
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
    if (!PayHelper.loginPaySdk(this.ctx))
    {
      Intent localIntent = new Intent(this.ctx, ChargeActivity.class);
      localIntent.putExtra("Source", "QidianPlugin");
      this.ctx.startActivity(localIntent);
    }
  }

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
    UserCheckInApi.getInstance().requestCheckInInfo((Context)this.ctx, (CheckInInfoCallback)null);
  }

  @JavascriptInterface
  public void share(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt)
  {
    if (!this.ctx.isLoggedIn())
    {
      this.ctx.startLoginActivity();
      return;
    }
    ShareHelper.shareContent(this.ctx, paramString1, paramString2, paramString3, paramString4, paramInt);
  }

  @JavascriptInterface
  public void share(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, String paramString5)
  {
    if (!this.ctx.isLoggedIn())
    {
      this.ctx.startLoginActivity();
      return;
    }
    ShareHelper.shareContentQuietly(this.ctx, paramString1, paramString2, paramString3, paramString4, paramInt, paramString5, false);
  }

  @JavascriptInterface
  public void showMZT(String paramString)
  {
    NoticeHelper.showNotice(this.ctx, paramString, false);
  }

  @JavascriptInterface
  public void showRefresh(boolean paramBoolean)
  {
    this.ctx.setRefreshVisible(paramBoolean);
  }

  @JavascriptInterface
  public void showSource(String paramString)
  {
    Logger.d(paramString);
    if ((Build.VERSION.SDK_INT >= 17) && (!this.ctx.isDestroyed()))
      this.ctx.showSourceText(paramString);
  }

  @JavascriptInterface
  public void startLayaGame(String paramString, int paramInt1, int paramInt2)
  {
    Logger.e("LayaGame", "laya box game gameUrl" + paramString + " isFullScreen" + paramInt1 + " screenOrientation" + paramInt2);
    if (!TextUtils.isEmpty(paramString))
    {
      paramString = paramString.replace(" ", "").replace("-", "").trim().toLowerCase();
      Logger.e("LayaGame", "gameUrl change to: " + paramString);
      if (!paramString.contains("relatedid"))
      {
        Toast.makeText(this.ctx, "好像这不是laya游戏", 0).show();
        OpenUrl(paramString);
      }
    }
  }

  @JavascriptInterface
  public void startPackage(String paramString1, String paramString2)
  {
    PackageUtils.startPackage(this.ctx, paramString1, paramString2);
  }

  @JavascriptInterface
  public void synchroBookShelf()
  {
    BookshelfSyncManager.getInstance().startSync(null);
  }
}
