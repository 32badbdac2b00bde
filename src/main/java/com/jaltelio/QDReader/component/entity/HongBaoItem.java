/*
 * Holds one red packet as the server describes it: the book it belongs to, the sender's name, rank
 * and avatar, money limits and totals, counts grabbed and left, expiry and status. The JSON
 * constructor copies each key into a public field once. After that, the getters and setters just
 * read or write those fields, and nothing keeps related values such as grabCount and leftCount in
 * step. Every field is public, so callers may also read or assign them directly.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoItem {
    public long bookId;
    public String bookName;
    public String extraData;
    public String extraText;
    public int grabCount;
    public int leftCount;
    public int ruleType;
    public int singleMaxMoney;
    public int singleMinMoney;
    public int sortOrder;
    public int totalMoney;
    public String checkBtnText;
    public String checkHongBaoMsg;
    public long expiredTime;
    public String headIconImg;
    public long hongBaoId;
    public String hongBaoSign;
    public int maxHongBaoNum;
    public String message;
    public int minHongBaoNum;
    public String nickName;
    public String serviceFee;
    public int useStatus;
    public long userId;
    public int userRankLevel;
    public String userRankName;
    public boolean author;

    /**
     * Leaves every number at 0, every string null and author false, for callers that fill the
     * fields themselves.
     */
    public HongBaoItem() {
    }

    /** Reads the server's fields (keys are the field names capitalised). */
    public HongBaoItem(JSONObject json) {
        // A null object returns early with the same defaults as the empty constructor. A missing
        // key instead gives 0, false or an empty string, so bookName is null only in the null
        // case.
        if (json == null) {
            return;
        }
        // Numeric keys go through optInt or optLong, which also accept numeric strings such as
        // "12"; any other value reads as 0.
        bookId = json.optLong("BookId");
        bookName = json.optString("BookName");
        extraData = json.optString("ExtraData");
        extraText = json.optString("ExtraText");
        grabCount = json.optInt("GrabCount");
        leftCount = json.optInt("LeftCount");
        ruleType = json.optInt("RuleType");
        singleMaxMoney = json.optInt("SingleMaxMoney");
        singleMinMoney = json.optInt("SingleMinMoney");
        sortOrder = json.optInt("SortOrder");
        totalMoney = json.optInt("TotalMoney");
        checkBtnText = json.optString("CheckBtnText");
        checkHongBaoMsg = json.optString("CheckHongBaoMsg");
        // expiredTime and the ids are read as long, so large server values are not cut down to int
        // range.
        expiredTime = json.optLong("ExpiredTime");
        headIconImg = json.optString("HeadIconImg");
        hongBaoId = json.optLong("HongBaoId");
        hongBaoSign = json.optString("HongBaoSign");
        maxHongBaoNum = json.optInt("MaxHongBaoNum");
        message = json.optString("Message");
        minHongBaoNum = json.optInt("MinHongBaoNum");
        nickName = json.optString("NickName");
        serviceFee = json.optString("ServiceFee");
        useStatus = json.optInt("UseStatus");
        userId = json.optLong("UserId");
        userRankLevel = json.optInt("UserRankLevel");
        userRankName = json.optString("UserRankName");
        // optBoolean accepts true or the string "true" in any case; anything else, including the
        // number 1, gives false.
        author = json.optBoolean("Author");
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCheckBtnText() {
        return checkBtnText;
    }

    public String getCheckHongBaoMsg() {
        return checkHongBaoMsg;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getHeadIconImg() {
        return headIconImg;
    }

    public long getHongBaoId() {
        return hongBaoId;
    }

    public String getHongBaoSign() {
        return hongBaoSign;
    }

    public int getMaxHongBaoNum() {
        return maxHongBaoNum;
    }

    public String getMessage() {
        return message;
    }

    public int getMinHongBaoNum() {
        return minHongBaoNum;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRuleType() {
        return ruleType;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public int getSingleMaxMoney() {
        return singleMaxMoney;
    }

    public int getSingleMinMoney() {
        return singleMinMoney;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserRankLevel() {
        return userRankLevel;
    }

    public String getUserRankName() {
        return userRankName;
    }

    public boolean isAuthor() {
        return author;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * extraText, grabCount, leftCount, sortOrder and totalMoney have setters but no getters; read
     * them through their public fields.
     */
    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setGrabCount(int grabCount) {
        this.grabCount = grabCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setSingleMaxMoney(int singleMaxMoney) {
        this.singleMaxMoney = singleMaxMoney;
    }

    public void setSingleMinMoney(int singleMinMoney) {
        this.singleMinMoney = singleMinMoney;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

}
