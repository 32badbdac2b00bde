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

    public DiscussAreaInfo(DiscussAreaActivity discussareaactivity, JSONObject jsonobject)
    {
        activity = discussareaactivity;
        result = -1;
        onlineCount = -1;
        ignoreFansLevel = -1;
        ignoreFansLevelText = "";
        currentAdminCount = 0;
        maxAdminCount = 5;
        result = jsonobject.optInt("Result");
        message = jsonobject.optString("Message");
        JSONObject data = jsonobject.optJSONObject("Data");
        boolean flag;
        if (data != null)
        {
            String s;
            if (data.optInt("CanTalk") == 1)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            canTalk = flag;
            type = data.optInt("Type");
            dataMessage = data.optString("Message");
            s = data.optString("ActionUrl");
            onlineCount = data.optInt("OnLineNum");
            if (s != null)
            {
                actionUri = Uri.parse(s);
            }
            ignoreFansLevel = data.optInt("IgnoreFansLevel", -1);
            ignoreFansLevelText = data.optString("IgnoreFansLevelText", "");
            currentAdminCount = data.optInt("CurrentAdminCount", 0);
            maxAdminCount = data.optInt("MaxAdminCount", 5);
        }
    }
}
