/*
 * Turns the charge-mode list response into a BaseDetail whose extra holds one VolumeGroup per
 * group, each listing its payment modes as ChargeInfo entries. handleModesResponse checks the
 * Result code, hands the JSON to parseModes on success and reports the outcome through the
 * callback.
 */
package com.jaltelio.QDReader.component.recharge.parser;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.VolumeGroup;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值种类解析
 */
public class ChargeModeParser
{
  public ChargeModeParser()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  public static void handleModesResponse(ChargeCallback callback, Context context, QDHttpResp resp)
  {
    // Any exception while reading or parsing, such as a group with no Modes array, is logged and
    // reported as error -10006 with a null message.
    try
    {
      BaseDetail baseDetail = new BaseDetail();
      JSONObject json = resp.getJson();
      int code = json.optInt("Result");
      String err = json.optString("Message");
      // Only Result 0 counts as success; any other code is passed to onError together with the
      // Message text.
      if (code == 0)
      {
        baseDetail.type = 0;
        // desc carries the Message text, not the raw response.
        baseDetail.desc = json.optString("Message");
        callback.onSuccess(parseModes(json, baseDetail));
      }
      else
      {
        callback.onError(code, err);
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
      callback.onError(-10006, null);
    }
  }

  /**
   * Builds the group list and assigns it to info.extra; when Data is missing or empty, extra is
   * never assigned and info comes back with only what the caller set.
   */
  private static BaseDetail parseModes(JSONObject json, BaseDetail info)
  {
    ArrayList<VolumeGroup> volumeGroups = new ArrayList<VolumeGroup>();
    JSONArray jsonArray = json.optJSONArray("Data");
    if (jsonArray != null && jsonArray.length() > 0)
    {
      for (int index = 0; index < jsonArray.length(); index++)
      {
        ArrayList<com.jaltelio.QDReader.component.entity.book2.ChargeInfo> chargeInfos = new ArrayList<com.jaltelio.QDReader.component.entity.book2.ChargeInfo>();
        VolumeGroup volumeGroup = new VolumeGroup();
        JSONObject object = jsonArray.optJSONObject(index);

        // Group id and name come from the group object; missing fields become 0 and an empty
        // string through optInt and optString.
        volumeGroup.kind = object.optInt("GroupId");
        volumeGroup.name = object.optString("GroupName");

        JSONArray modes = object.optJSONArray("Modes");
        // A group without a Modes array makes modes null and this loop throws, which
        // handleModesResponse turns into -10006.
        for (int ModesIndex = 0; ModesIndex < modes.length(); ModesIndex++)
        {
          JSONObject modeObj = modes.optJSONObject(ModesIndex);
          com.jaltelio.QDReader.component.entity.book2.ChargeInfo mInfo = new com.jaltelio.QDReader.component.entity.book2.ChargeInfo();

          mInfo.key = modeObj.optString("Key");
          mInfo.name = modeObj.optString("Name");
          mInfo.description = modeObj.optString("Description");
          mInfo.url = modeObj.optString("Uri");
          mInfo.icon = modeObj.optString("Icon");
          mInfo.actionText = modeObj.optString("ActionText");
          mInfo.actionUrl = modeObj.optString("ActionUrl");
          mInfo.itemNo = modeObj.optInt("ItemNo");
          mInfo.promotionInfo = modeObj.optJSONObject("PromotionInfo");
          chargeInfos.add(mInfo);
        }

        volumeGroup.units = chargeInfos;
        // The group's own ActionText and ActionUrl land in tag and code, separate from the
        // per-mode action fields read above.
        volumeGroup.tag = object.optString("ActionText");
        volumeGroup.code = object.optString("ActionUrl");
        volumeGroups.add(volumeGroup);
        info.extra = volumeGroups;

      }
    }
    return info;
  }
}
