/*
 * Coordinates WeChat and QQ login, logout, and the parsing of channel section lists. The singleton
 * keeps the application context, the time of the last login attempt and a lazily created QQ login
 * processor. startQQLogin and continueQQLogin both create the processor when needed and report
 * -9999 when it cannot be built. releaseQQLoginProcess destroys it, so the next call builds a
 * fresh one. WeChat login sends its request through WeiXinUtil, and requestWeixinToken exchanges a
 * code for a token on a thread pool through WeixinTokenTask.
 */
package com.jaltelio.QDReader.component.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jaltelio.QDReader.component.ResStrings;
import com.jaltelio.QDReader.component.api.RequestThrottle;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.TagManager;
import com.jaltelio.QDReader.component.entity.ChannelInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.user.qq.QQLoginProcessor;
import com.jaltelio.QDReader.component.util.WeiXinUtil;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.network.WebCookieManager;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDLoginManager
{
  private static QDLoginManager instance;
  private Context context;
  private String loginCode;
  private long lastLoginTime = 0L;
  private IQQLoginProcess qqLoginProcess;

  public QDLoginManager()
  {
    this.context = AppHolder.getApplication();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized QDLoginManager getInstance()
  {
    if (instance == null)
      instance = new QDLoginManager();
    return instance;
  }

  public long getLastLoginTime()
  {
    return this.lastLoginTime;
  }

  public void setLastLoginTime(long time)
  {
    this.lastLoginTime = time;
  }

  /**
   * Builds one ChannelInfo per array entry: "code" becomes the URL, "chineseName" the name, and
   * "section" the code. A section of "hot" maps to a star and any other section is upper-cased, so
   * "a" gives "A". A null or empty array gives an empty list.
   */
  public static List<ChannelInfo> parseSectionList(JSONArray downloadData)
  {
    ArrayList<ChannelInfo> channels = new ArrayList<>();
    if ((downloadData != null) && (downloadData.length() > 0))
      for (int i = 0; i < downloadData.length(); i++)
      {
        JSONObject json = downloadData.optJSONObject(i);
        ChannelInfo channel = new ChannelInfo();
        channel.setUrl(json.optString("code"));
        channel.setName(json.optString("chineseName"));
        String section = json.optString("section");
        if ("hot".equals(section))
          channel.setCode("☆");
        else
          channel.setCode(section.toUpperCase());
        channels.add(channel);
      }
    return channels;
  }

  /**
   * Clears the cookie token first, then the stored user token, so that QDUserManager reloads as
   * logged out. The bookshelf and tags are reset and reloaded after that, and cloud config is
   * requested again.
   */
  public static void logout(Context context)
  {
    WebCookieManager.getInstance().setCmfuToken("");
    QDUserManager.getInstance().setUserToken("");
    BookShelfManager.getInstance().resetCachedData();
    BookShelfManager.getInstance().migrateCacheFolder();
    BookShelfManager.getInstance().reloadBooks();
    TagManager.getInstance().reload();
    RequestThrottle.setConfigRequestTime(true);
    CloudConfig.getInstance().updateFromServer(context, null);
  }

  public void loginByWeixin(ErrorCallback callback)
  {
    // The attempt time is recorded before the checks, so it is updated even when WeChat is missing
    // or too old.
    setLastLoginTime(System.currentTimeMillis());
    WeiXinUtil weiXinUtil = new WeiXinUtil();
    if (!weiXinUtil.isInstalled(this.context))
    {
      if (callback != null)
        callback.onFail(3001, this.context.getString(ResStrings.weixing_not_exisits));
    }
    else if (!weiXinUtil.isVersionSupported(this.context))
    {
      if (callback != null)
        callback.onFail(3002, this.context.getString(ResStrings.weixing_low_version));
    }
    else
    {
      // Only sends the request; no callback is invoked on this path.
      weiXinUtil.sendLoginRequest(this.context);
    }
  }

  public void requestWeixinToken(String code, ExtendedLoginCallback callback)
  {
    // new Handler() binds to the calling thread's Looper, so this method must be called from a
    // thread that has one, such as the main thread.
    Handler handler = new Handler();
    WeixinTokenTask weixinTokenTask = new WeixinTokenTask(this, code, handler, callback);
    ThreadPool.getInstance(0).submit(weixinTokenTask);
  }

  public void setLoginCode(String loginCode)
  {
    this.loginCode = loginCode;
  }

  public void reportDevLogin(boolean isSucceeded, long loadTime, long loadSize, String urlOrDesc)
  {
    ChannelMapper.reportAction(isSucceeded, loadTime, loadSize, urlOrDesc, "DEV_LOGIN");
  }

  /**
   * A creation failure is logged and leaves the field null. Callers turn that null into an
   * init_fail error with code -9999, and the next call tries to create the processor again.
   */
  private void initQQLoginProcess()
  {
    if (this.qqLoginProcess == null)
    try
    {
      this.qqLoginProcess = new QQLoginProcessor();
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }

  public void startQQLogin(Activity activity, QQLoginCallBack callback)
  {
    initQQLoginProcess();
    if (this.qqLoginProcess == null)
      callback.onError(activity.getString(ResStrings.init_fail), -9999);
    else
      this.qqLoginProcess.sendLoginRequest(activity, String.valueOf(AppConfig.getInstance().getAppId()), callback);
  }

  public void continueQQLogin(Intent data, QQLoginCallBack callback)
  {
    initQQLoginProcess();
    if (this.qqLoginProcess == null)
      callback.onError(this.context.getString(ResStrings.init_fail), -9999);
    else
      this.qqLoginProcess.loginByQQ(this.context, data, callback);
  }

  public void releaseQQLoginProcess()
  {
    if (this.qqLoginProcess != null)
    {
      this.qqLoginProcess.onDestroy();
      // Setting the field to null lets initQQLoginProcess create a new processor for the next
      // login.
      this.qqLoginProcess = null;
    }
  }

  public abstract interface QQLoginCallBack
  {
    public abstract void onError(String message, int code);

    public abstract void onStart();

    public abstract void onSuccess(String uin, String ticket);
  }
}
