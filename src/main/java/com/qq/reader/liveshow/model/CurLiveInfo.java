/*
 * Keeps the data of the one live room now in use in static fields, so every caller in the process
 * reads and writes a single shared copy through static getters and setters. Gift data is held
 * twice: in a SparseArray keyed by gift id for lookup, and in a list in the order received.
 * setGiftItems, clearAll and clearTemp each update both together. clearAll returns most room,
 * host, link and gift fields to empty or zero when a room is left, while clearTemp drops only the
 * gift tables. The rank list, authorLevel and endByHost are touched by neither reset, so they keep
 * their old values until set again.
 */
package com.qq.reader.liveshow.model;

import android.util.SparseArray;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前直播数据
 */
public class CurLiveInfo {
    private static int members;
    private static int admires;
    /**
     * title, hostID, hostName, hostAvator and authorID start as null but become "" after clearAll,
     * so callers may see either one depending on whether a reset has run.
     */
    private static String title;
    private static double latitude;
    private static double longitude;
    /**
     * address, coverurl, hlsLink and rtmpLink start as "" and clearAll puts "" back, so they are
     * null only if a setter is given null.
     */
    private static String address = "";
    private static String coverurl = "";
    private static int roomNum;
    private static String hostID;
    private static String hostName;
    private static String hostAvator;
    private static int showVipLevel = Integer.MAX_VALUE; // 显示vip等级
    private static long hostTimeSpan;
    private static long totalIncom;
    private static int currentRequestCount = 0;
    private static int indexView = 0;//要播放的视频索引值
    private static int sRoomState;
    private static String authorID;
    private static String hlsLink = "";
    private static String rtmpLink = "";
    private static boolean isLocalStartLive = false;

    private static GiftItem mDanmukuGift;
    private static int authorLevel;

    private static boolean endByHost = false;

    /**
     * Maps each gift's mId to the gift for getGiftItemById; kept in step with sGiftItemList, which
     * keeps the order of the list last passed to setGiftItems.
     */
    private static SparseArray<GiftItem> sGiftItems = new SparseArray<>();
    private static List<GiftItem> sGiftItemList = new ArrayList<>();
    /**
     * Filled by copying in setRankItems; neither clearAll nor clearTemp empties it.
     */
    private static List<RankItem> sRankItems = new ArrayList<>();

    public CurLiveInfo() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static int getIndexView() {
        return indexView;
    }

    public static void setIndexView(int index) {
        indexView = index;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }

    public static String getAuthorID() {
        return authorID;
    }

    public static void setAuthorID(String authorID) {
        CurLiveInfo.authorID = authorID;
    }

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static int getMembers() {
        return members;
    }

    /**
     * Locks on CurLiveInfo.class, the same lock addAdmires takes; the other setters take no lock.
     */
    public static synchronized void setMembers(int members1) {
        members = members1;
    }

    public static int getAdmires() {
        return admires;
    }

    public static void setAdmires(int admires1) {
        admires = admires1;
    }

    /**
     * Adds a delta under the class lock, e.g. admires 10 and addAdmires(3) gives 13; a negative
     * delta lowers the count.
     */
    public static synchronized void addAdmires(int admires1) {
        admires += admires1;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title1) {
        title = title1;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude1) {
        latitude = latitude1;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude1) {
        longitude = longitude1;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address1) {
        address = address1;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum1) {
        roomNum = roomNum1;
        // Each call logs at error level under tag MINFO; clearAll writes roomNum directly and so
        // logs nothing.
        SxbLog.e("MINFO", "set currliveinfo room num " + roomNum1);
    }

    public static String getCoverurl() {
        return coverurl;
    }

    public static void setCoverurl(String coverurl1) {
        coverurl = coverurl1;
    }

    /**
     * Text form of roomNum: 1234 gives "1234", and after clearAll it gives "0".
     */
    public static String getChatRoomId() {
        return roomNum + "";
    }

    public static long getHostTimeSpan() {
        return hostTimeSpan;
    }

    public static void setHostTimeSpan(long hostTimeSpan1) {
        hostTimeSpan = hostTimeSpan1;
    }

    public static long getTotalIncom() {
        return totalIncom;
    }

    public static void setTotalIncom(long totalIncom1) {
        totalIncom = totalIncom1;
    }

    /**
     * Returns the shared SparseArray itself, so a caller's changes alter the cache, and a later
     * setGiftItems or clear empties it in place.
     */
    public static SparseArray<GiftItem> getGiftItems() {
        return sGiftItems;
    }

    /**
     * SparseArray.get returns null for an id not present, e.g. before setGiftItems or after
     * clearTemp.
     */
    public static GiftItem getGiftItemById(int id) {
        return sGiftItems.get(id);
    }

    /**
     * A null list leaves both tables as they were; any other list, even an empty one, clears both
     * first. If two gifts share an mId, the later one replaces the earlier in the SparseArray
     * while the list keeps both, so the two sizes can differ.
     */
    public static void setGiftItems(List<GiftItem> giftItems) {
        if (giftItems != null) {
            sGiftItemList.clear();
            sGiftItems.clear();

            // A null element would throw on gift.mId after both tables had already been cleared.
            for (GiftItem gift : giftItems) {
                sGiftItems.put(gift.mId, gift);
                sGiftItemList.add(gift);
            }
        }
    }

    /**
     * The shared list, not a copy.
     */
    public static List<GiftItem> getGiftItemList() {
        return sGiftItemList;
    }

    public static List<RankItem> getRankItems() {
        return sRankItems;
    }

    /**
     * Copies the elements, so later edits to the argument do not reach here; because clear runs
     * first, a null argument leaves the list empty when addAll throws.
     */
    public static void setRankItems(List<RankItem> rankItems) {
        sRankItems.clear();
        sRankItems.addAll(rankItems);
    }

    public static void setRoomState(int state) {
        sRoomState = state;
    }

    public static int getRoomState() {
        return sRoomState;
    }

    public static int getAuthorLevel() {
        return authorLevel;
    }

    public static void setAuthorLevel(int level) {
        authorLevel = level;
    }

    /**
     * Always Integer.MAX_VALUE, since the field is written only by its initializer and by
     * clearAll, both with that value.
     */
    public static int getShowVipLevel() {
        return showVipLevel;
    }

    public static void setShowVipLevel(int showVipLevel) {
        // 显示等级固定不变，传入的值被忽略
    }

    public static void setHlsLink(String url) {
        hlsLink = url;
    }

    public static String getHlsLink() {
        return hlsLink;
    }

    public static void setRtmpLink(String url) {
        rtmpLink = url;
    }

    public static String getRtmpLink() {
        return rtmpLink;
    }

    public static void setIsLocalStartLive(boolean val) {
        isLocalStartLive = val;
    }

    public static boolean isLocalStartLive() {
        return isLocalStartLive;
    }

    public static void setEndByHost(boolean val) {
        endByHost = val;
    }

    public static boolean isEndByHost() {
        return endByHost;
    }


    /**
     * Null before setmDanmukuGift is called and again after clearAll.
     */
    public static GiftItem getDanmukuGift() {
        return mDanmukuGift;
    }

    public static void setmDanmukuGift(GiftItem danmukuGift) {
        mDanmukuGift = danmukuGift;
    }

    /**
     * Strings are reset to "" rather than null, numbers and states to 0, and showVipLevel back to
     * Integer.MAX_VALUE.
     */
    public static void clearAll() {
        members = 0;
        admires = 0;
        title = "";
        latitude = 0;
        longitude = 0;
        address = "";
        coverurl = "";
        roomNum = 0;
        hostID = "";
        hostName = "";
        hostAvator = "";

        hostTimeSpan = 0;
        totalIncom = 0;
        currentRequestCount = 0;
        indexView = 0;
        sRoomState = 0;
        authorID = "";

        // Clears the same objects in place, so references earlier handed out by getGiftItems and
        // getGiftItemList now see them empty.
        sGiftItemList.clear();
        sGiftItems.clear();

        rtmpLink = "";
        hlsLink = "";
        isLocalStartLive = false;
        mDanmukuGift = null;

        showVipLevel = Integer.MAX_VALUE;
    }

    /**
     * Drops only the gift lookup data; room, host and link fields survive, unlike in clearAll.
     */
    public static void clearTemp() {
        sGiftItemList.clear();
        sGiftItems.clear();
    }
}
