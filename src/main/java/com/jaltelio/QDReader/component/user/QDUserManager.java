/*
 * Holds the logged-in user's identity, which comes from a packed token string stored under
 * SettingUserToken in QDConfig. getUserInfo parses that string once and caches the PackedItem.
 * setUserToken stores a new string, drops the cache and parses again, so an empty token leaves the
 * user logged out with id 0 and an empty name. Per-user sync and chapter-update times live in
 * UserExtraDao, keyed by the user id. The head image paths come from the id and the head image URL
 * from QDConfig.
 */
package com.jaltelio.QDReader.component.user;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.dao.UserExtraDao;
import com.jaltelio.QDReader.component.entity.PackedItem;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.beacon.event.UserAction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QDUserManager
{
  private static QDUserManager instance;
  private PackedItem userInfo;

  public static QDUserManager getInstance()
  {
    if (instance == null)
      instance = new QDUserManager();
    return instance;
  }

  public long getUserId()
  {
    if (getUserInfo() != null)
      return getUserInfo().id;
    return 0L;
  }

  public String getUserName()
  {
    if (getUserInfo() != null)
      return getUserInfo().tag;
    return "";
  }

  /**
   * A null result means there is no stored token or the parse failed; a failure is logged. An
   * empty setting is not parsed. Because the cache stays null after a failure, the parse is tried
   * again on the next call.
   */
  public PackedItem getUserInfo()
  {
    if (this.userInfo == null)
      try
      {
        String str = QDConfig.getInstance().GetSetting("SettingUserToken", "");
        if ((str != null) && (str.length() > 0))
          this.userInfo = PackedItem.parse(str);
      }
      catch (Exception e)
      {
          Logger.exception(e);
      }
    return this.userInfo;
  }

  public boolean isLoggedIn()
  {
    return getUserInfo() != null;
  }

  public void setUserToken(String token)
  {
      // A null or empty token first records an analytics event with the current id and tokens.
      // This runs before the setting is overwritten, so the values still describe the user being
      // logged out. getGUID adds a fresh random value.
      if (TextUtils.isEmpty(token))
          try
          {
              Map<String, String> params = new HashMap<String, String>();
              params.put("UserId", String.valueOf(getUserId()));
              params.put("CmfuToken", getCmfuToken());
              params.put("GUID", getGUID());
              params.put("YWGuid", getYWGuid());
              params.put("YWKey", getYWKey());
              UserAction.onUserAction("qd_Test_reloadUserToken", true, -1L, -1L, params, true);
          }
          catch (Exception e)
          {
              Logger.exception(e);
          }
      QDConfig.getInstance().SetSetting("SettingUserToken", token);
      // Clearing the cache and then calling getUserInfo parses the new token at once.
      this.userInfo = null;
      getUserInfo();
  }

  public String getYWKey()
  {
    return QDConfig.getInstance().GetSetting("SettingYWKey", "");
  }

  public String getYWGuid()
  {
    return QDConfig.getInstance().GetSetting("SettingYWGuid", "");
  }

  public String getCmfuToken()
  {
    return QDConfig.getInstance().GetSetting("SettingCmfuToken", "");
  }

  public long getLastSyncTime()
  {
    String str = UserExtraDao.getUserExtraValue(getUserId(), "UserExtraLastSyncTime");
    // A missing or empty value reads as 0; a stored non-numeric value makes parseLong throw.
    if ((str != null) && (str.length() > 0))
      return Long.parseLong(str);
    return 0L;
  }

  public boolean setLastSyncTime(long syncTime)
  {
    return UserExtraDao.saveUserExtra(getUserId(), "UserExtraLastSyncTime", String.valueOf(syncTime));
  }

  public long getLastChapterUpdateTime()
  {
    String str = UserExtraDao.getUserExtraValue(getUserId(), "UserExtraLastChapterUpdateTime");
    if ((str != null) && (str.length() > 0))
      return Long.parseLong(str);
    return 0L;
  }

  public boolean setLastChapterUpdateTime(long chapterUpdateTime)
  {
    return UserExtraDao.saveUserExtra(getUserId(), "UserExtraLastChapterUpdateTime", String.valueOf(chapterUpdateTime));
  }

  public String getTempHeadImagePath()
  {
    return PathConfig.getImageDir() + getUserId() + "_temp.jpg";
  }

  public String getRealHeadImagePath()
  {
    return PathConfig.getImageDir() + getUserId() + "_real.jpg";
  }

  /**
   * Writes "0" for UserExtraLastSyncTime through updateUserExtraValue, with no user id passed, and
   * returns the result of that call.
   */
  public boolean isSyncRequired()
  {
    return UserExtraDao.updateUserExtraValue("UserExtraLastSyncTime", "0");
  }

  public String getHeadImageUrl()
  {
    return QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "");
  }

  public String updateHeadImageUrl(String newHeadImageUrl)
  {
    // A null or empty argument is returned unchanged and nothing is stored. A new, different URL
    // deletes the real head image file before the URL is saved, and the result is then read back
    // from settings.
    if (!TextUtils.isEmpty(newHeadImageUrl))
    {
      String str = QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "");
      if (!newHeadImageUrl.equals(str))
      {
        FileUtil.deleteFile(getInstance().getRealHeadImagePath());
        QDConfig.getInstance().SetSetting("SettingHeadImageUrl", newHeadImageUrl);
      }
      newHeadImageUrl = getHeadImageUrl();
    }
    return newHeadImageUrl;
  }

  // Replaces one '|'-separated field of the token; returns null when the token has fewer than 7 fields
  private String replaceTokenField(String origToken, int id, String newToken)
  {
    String result = null;
    String[] fields = null;
    StringBuffer buffer = new StringBuffer();
    if ((origToken != null) && (origToken.length() > 0))
    {
      fields = origToken.split("\\|");
      if ((fields != null) && (fields.length >= 7))
        if (id <= fields.length)
        {
          fields[id] = newToken;
          // Example: "a|b|c|d|e|f|g" with id 2 and value "x" gives "a|b|x|d|e|f|g". Fields are
          // rejoined with '|' and no separator after the last one.
          for (int i = 0; i < fields.length; i++)
          {
            buffer.append(fields[i]);
            if (i == -1 + fields.length)
              buffer.append("");
            else
              buffer.append("|");
          }
          Logger.d("New UserToken : <hidden>");
          result = buffer.toString();
        }
    }
    return result;
  }

  public void updateTokenField(int id, String value)
  {
    // The rebuilt token goes through setUserToken. A null result from a short token therefore
    // takes setUserToken's empty-token path and leaves the user logged out.
    setUserToken(replaceTokenField(QDConfig.getInstance().GetSetting("SettingUserToken", ""), id, value));
  }

  public String getGUID()
  {
    // Returns a new random UUID on each call, so the value changes from call to call.
    UUID uuid = UUID.randomUUID();
    Logger.d("----QDUserManager---GUID:" + uuid.toString());
    return uuid.toString();
  }
}
