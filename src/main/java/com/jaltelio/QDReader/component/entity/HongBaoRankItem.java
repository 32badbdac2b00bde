/*
 * Holds one row of a red-packet ranking: the amount, the rank text and the user's name and
 * picture. The JSON constructor reads these once and the getters return them unchanged.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoRankItem {
    public int amount;
    public long authorId;
    public String rank;
    public String userName;
    public String userPicUrl;

    public HongBaoRankItem() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoRankItem(JSONObject json) {
        // A null object leaves amount and authorId at 0 and the strings null, while a missing key
        // gives 0 or "". rank is read as text, so a numeric 3 becomes "3".
        if (json == null) {
            return;
        }
        amount = json.optInt("Amount");
        authorId = json.optLong("AuthorId");
        rank = json.optString("Rank");
        userName = json.optString("UserName");
        userPicUrl = json.optString("UserPicUrl");
    }

    public int getAmount() {
        return amount;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getRank() {
        return rank;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

}
