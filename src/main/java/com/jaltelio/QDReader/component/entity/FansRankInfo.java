/*
 * Reads fan-rank data from JSON. Unlike FameUserInfo, it replaces the head image whenever
 * QDUserManager reports any nonzero user id and a non-empty head image URL, with no id comparison.
 */
package com.jaltelio.QDReader.component.entity;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;

import org.json.JSONObject;

public class FansRankInfo
{
  public int amount;
  public String headImageUrl;
  public int rank;
  public int fansRank;
  public String rankName;
  public int upgradeExp;
  public String upgradeName;
  public String upgradeDesc;
  
  public FansRankInfo(JSONObject json)
  {
    // Rank and FansRank are separate keys read into separate fields.
    this.rank = json.optInt("Rank");
    this.fansRank = json.optInt("FansRank");
    this.rankName = json.optString("RankName");
    this.amount = json.optInt("Amount");
    this.upgradeExp = json.optInt("UpgradeExp");
    this.upgradeName = json.optString("UpgradeName");
    this.upgradeDesc = json.optString("UpgradeDesc");
    this.headImageUrl = json.optString("HeadImageUrl");
    // A user id of 0, or an empty stored URL, keeps HeadImageUrl from the JSON.
    if (QDUserManager.getInstance().getUserId() != 0L)
    {
      String headImage = QDUserManager.getInstance().getHeadImageUrl();
      if (!TextUtils.isEmpty(headImage)) {
        this.headImageUrl = headImage;
      }
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
