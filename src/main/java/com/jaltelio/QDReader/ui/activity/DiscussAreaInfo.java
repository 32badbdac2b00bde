package com.jaltelio.QDReader.ui.activity;

import android.net.Uri;

import org.json.JSONObject;

class DiscussAreaInfo
{

    final DiscussAreaActivity activity;
    Uri actionUri;
    int currentAdminCount;
    boolean canTalk;
    String message;
    String dataMessage;
    int ignoreFansLevel;
    String ignoreFansLevelText;
    int maxAdminCount;
    int onlineCount;
    int result;
    int type;

    public DiscussAreaInfo(DiscussAreaActivity areaActivity, JSONObject json)
    {
        activity = areaActivity;
        result = -1;
        onlineCount = -1;
        ignoreFansLevel = -1;
        ignoreFansLevelText = "";
        currentAdminCount = 0;
        maxAdminCount = 5;
        result = json.optInt("Result");
        message = json.optString("Message");
        JSONObject data = json.optJSONObject("Data");
        boolean talkable;
        if (data != null)
        {
            String actionUrl;
            if (data.optInt("CanTalk") == 1)
            {
                talkable = true;
            } else
            {
                talkable = false;
            }
            canTalk = talkable;
            type = data.optInt("Type");
            dataMessage = data.optString("Message");
            actionUrl = data.optString("ActionUrl");
            onlineCount = data.optInt("OnLineNum");
            if (actionUrl != null)
            {
                actionUri = Uri.parse(actionUrl);
            }
            ignoreFansLevel = data.optInt("IgnoreFansLevel", -1);
            ignoreFansLevelText = data.optString("IgnoreFansLevelText", "");
            currentAdminCount = data.optInt("CurrentAdminCount", 0);
            maxAdminCount = data.optInt("MaxAdminCount", 5);
        }
    }
}
