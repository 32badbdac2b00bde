/*
 * Turns an ad response in JSON into public fields, with the type argument choosing the layout.
 * Type 2 reads Message from the root and the ad fields from a nested Data object, while types 1
 * and 3 read the same ad fields straight from the root. In all three, a nested Extra object
 * supplies the download and action URLs, description, width and height.
 */
package com.jaltelio.QDReader.component.entity;

import com.jaltelio.QDReader.framework.core.util.StringUtil;

import org.json.JSONObject;

/**
 *
 * <p>广告实体
 **/
public class AdInfo
{
    public String message;
    /**
     * Data and Extra are only intermediate objects during parsing, and nothing outside the
     * constructor reads them.
     */
    private JSONObject data;
    public String adImage;
    public String adText;
    public String positionMark;
    public String action;
    public String className;
    private JSONObject extra;
    public String downloadUrl;
    public String actionUrl;
    public String description;
    public int width;
    public int height;
    public int adType;
    /** 气泡内容 **/
    public String bubbleField;

    /**
     * A null json returns before adType is set, so adType stays 0. A type other than 1, 2 or 3
     * records adType but leaves every other field null or 0.
     */
    public AdInfo(JSONObject json, int type){
        if(json == null){
            return;
        }
        adType = type;
        if(type == 2){
            message = json.optString("Message");
            data = json.optJSONObject("Data");
            // Without a Data object, only message and adType are set.
            if(data != null){
                adImage = data.optString("ADImage");
                adText = data.optString("ADText");
                positionMark = data.optString("PositionMark");
                action = data.optString("Action");
                className = data.optString("ClassName");
                extra = data.optJSONObject("Extra");
                if(extra != null){
                    downloadUrl = extra.optString("downloadUrl");
                    actionUrl = extra.optString("actionUrl");
                    // The action URL may come under either spelling. The lowercase key wins when
                    // it holds a value; otherwise ActionUrl is used.
                    if (StringUtil.isEmpty(actionUrl)) {
                        actionUrl = extra.optString("ActionUrl");
                    }
                    description = extra.optString("description");
                    // optInt gives 0 for a missing or non-numeric value, so a width or height of 0
                    // means no size was sent.
                    width = extra.optInt("width");
                    height = extra.optInt("height");
                }
                bubbleField = data.optString("BubbleField");
            }
        }

        // Types 1 and 3 run identical code, so a change to one layout must be made in both blocks.
        if(type == 1){
            adImage = json.optString("ADImage");
            adText = json.optString("ADText");
            positionMark = json.optString("PositionMark");
            action = json.optString("Action");
            className = json.optString("ClassName");
            extra = json.optJSONObject("Extra");
            if(extra != null){
                downloadUrl = extra.optString("downloadUrl");
                actionUrl = extra.optString("actionUrl");
                if (StringUtil.isEmpty(actionUrl)) {
                    actionUrl = extra.optString("ActionUrl");
                }
                description = extra.optString("description");
                width = extra.optInt("width");
                height = extra.optInt("height");
            }
            bubbleField = json.optString("BubbleField");
        }
        if (type == 3) {
            adImage = json.optString("ADImage");
            adText = json.optString("ADText");
            positionMark = json.optString("PositionMark");
            action = json.optString("Action");
            className = json.optString("ClassName");
            extra = json.optJSONObject("Extra");
            if(extra != null){
                downloadUrl = extra.optString("downloadUrl");
                actionUrl = extra.optString("actionUrl");
                if (StringUtil.isEmpty(actionUrl)) {
                    actionUrl = extra.optString("ActionUrl");
                }
                description = extra.optString("description");
                width = extra.optInt("width");
                height = extra.optInt("height");
            }
            bubbleField = json.optString("BubbleField");
        }
    }
}
