/*
 * Holds one entry read from a JSON object, with getters and a few setters. The constructor fills
 * every field except viewType, which only setViewType assigns. The setters let a caller change the
 * status, list position, view type and the two raw times after parsing, without touching the
 * matching text fields.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoDetail {
    public int itemStatus;
    public int listPosition;
    public HongBaoViewType viewType;
    public int amount;
    public long creatorAuthorId;
    public String creatorName;
    public long hongBaoId;
    public String message;
    public long receivedTime;
    public String receivedTimeText;
    public long sentTime;
    public String sentTimeText;

    public HongBaoDetail() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoDetail(JSONObject json) {
        if (json == null) {
            // Null input leaves the strings null, whereas a missing key gives an empty string and
            // a missing number gives 0.
            return;
        }
        itemStatus = json.optInt("ItemStatus");
        listPosition = json.optInt("ListPosition");
        amount = json.optInt("Amount");
        creatorAuthorId = json.optLong("CreatorAuthorId");
        creatorName = json.optString("CreatorName");
        hongBaoId = json.optLong("HongBaoId");
        message = json.optString("Message");
        // Each time is read as a number and as text separately, so a later setReceivedTime or
        // setSentTime leaves receivedTimeText or sentTimeText as parsed.
        receivedTime = json.optLong("ReceivedTime");
        receivedTimeText = json.optString("ReceivedTimeText");
        sentTime = json.optLong("SentTime");
        sentTimeText = json.optString("SentTimeText");
    }

    public int getAmount() {
        return amount;
    }

    public long getCreatorAuthorId() {
        return creatorAuthorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public long getHongBaoId() {
        return hongBaoId;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public int getListPosition() {
        return listPosition;
    }

    public String getMessage() {
        return message;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getReceivedTimeText() {
        return receivedTimeText;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getSentTimeText() {
        return sentTimeText;
    }

    public HongBaoViewType getViewType() {
        return viewType;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    /**
     * viewType stays null until this is called, so getViewType returns null for freshly parsed
     * instances.
     */
    public void setViewType(HongBaoViewType viewType) {
        this.viewType = viewType;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
