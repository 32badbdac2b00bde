/*
 * Holds message configuration parsed from the persisted setting SettingMessageConfig, as one
 * instance for the whole process. Three caches are built lazily from its UIInfo, TypeInfo and
 * ADInfo arrays: notice mode by typeId, name by type, and a list of ad entries. Each getter fills
 * its cache on first use. saveConfig writes new JSON and clears all three caches so that the next
 * read parses it again, while loadUiInfo replaces only the UI cache in memory.
 */
package com.jaltelio.QDReader.component.msg;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.NoticeInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgConfig {
    private static MsgConfig instance;
    private android.support.v4.util.LongSparseArray<NoticeInfo> uiInfoCache;
    private android.support.v4.util.LongSparseArray<NoticeInfo> typeInfoCache;
    private ArrayList<NoticeInfo> adInfoList;

    private MsgConfig() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static MsgConfig getInstance() {
        if (instance == null) {
            instance = new MsgConfig();
        }
        return instance;
    }

    /**
     * Replaces the UI cache with entries from the given array without writing them to settings; a
     * null array keeps the old cache. Items that share a typeId overwrite one another, so the last
     * one wins.
     */
    public void loadUiInfo(JSONArray json) {
        if (json != null) {
            android.support.v4.util.LongSparseArray<NoticeInfo> uiInfoCache = new android.support.v4.util.LongSparseArray<NoticeInfo>();
            for (int i = 0; i < json.length(); i++) {
                NoticeInfo item = new NoticeInfo(json.optJSONObject(i));
                uiInfoCache.put(item.typeId, item);
            }
            this.uiInfoCache = uiInfoCache;
        }
    }

    private android.support.v4.util.LongSparseArray<NoticeInfo> getUiInfoMap() {
        // The empty map is stored before parsing. If the setting is empty, malformed or lacks
        // UIInfo, the error is logged and the empty or partly filled map stays cached until
        // saveConfig clears it.
        if (uiInfoCache == null) {
            uiInfoCache = new android.support.v4.util.LongSparseArray<NoticeInfo>();
            try {
                String settingMessage = QDConfig.getInstance().GetSetting("SettingMessageConfig", "");
                JSONObject json = new JSONObject(settingMessage);
                JSONArray arr = json.optJSONArray("UIInfo");

                for (int i = 0; i < arr.length(); i++) {
                    NoticeInfo item = new NoticeInfo(arr.optJSONObject(i));
                    uiInfoCache.put(item.typeId, item);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return uiInfoCache;
    }

    private android.support.v4.util.LongSparseArray<NoticeInfo> getTypeInfoMap() {
        if (typeInfoCache == null) {
            // Same lazy parse as getUiInfoMap, but each entry is keyed by its type rather than its
            // typeId.
            typeInfoCache = new android.support.v4.util.LongSparseArray<NoticeInfo>();
            try {
                String settingMessage = QDConfig.getInstance().GetSetting("SettingMessageConfig", "");
                JSONObject json = new JSONObject(settingMessage);
                JSONArray arr = json.optJSONArray("TypeInfo");

                for (int i = 0; i < arr.length(); i++) {
                    NoticeInfo item = new NoticeInfo(arr.optJSONObject(i));
                    typeInfoCache.put(item.type, item);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return typeInfoCache;
    }

    private ArrayList<NoticeInfo> getAdInfoList() {
        if (adInfoList == null) {
            // Entries are kept in array order, duplicates included, since ads are found by
            // scanning rather than by key.
            adInfoList = new ArrayList<NoticeInfo>();
            try {
                String settingMessage = QDConfig.getInstance().GetSetting("SettingMessageConfig", "");
                JSONObject json = new JSONObject(settingMessage);
                JSONArray arr = json.optJSONArray("ADInfo");

                for (int i = 0; i < arr.length(); i++) {
                    NoticeInfo item = new NoticeInfo(arr.optJSONObject(i));
                    adInfoList.add(item);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return adInfoList;
    }

    public String getTypeDescription(int type) {
        // The int type widens to the long key; an unknown type gives an empty string, never null.
        NoticeInfo item = getTypeInfoMap().get(type, null);
        if (item != null) {
            return item.name;
        }
        return "";
    }

    public int getUiInfoValue(long typeId) {
        NoticeInfo item = getUiInfoMap().get(typeId, null);
        if (item != null) {
            return item.noticeMode;
        }
        return 0;
    }

    /**
     * Scans every ad entry and returns a new list of those with this typeId, in config order; the
     * list is empty, not null, when none match.
     */
    public ArrayList<NoticeInfo> getAdsById(long typeId) {
        ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();
        ArrayList<NoticeInfo> all = getAdInfoList();
        NoticeInfo item = null;
        for (int i = 0; i < all.size(); i++) {
            item = all.get(i);
            if (item != null && item.typeId == typeId) {
                list.add(item);
            }
        }
        return list;
    }

    public void saveConfig(JSONObject json) {
        QDConfig.getInstance().SetSetting("SettingMessageConfig", json.toString());
        // Clearing the caches makes each getter parse the newly stored JSON, which also drops any
        // UI entries set earlier through loadUiInfo.
        uiInfoCache = null;
        typeInfoCache = null;
        adInfoList = null;
    }

    public boolean hasUiInfo() {
        // Triggers the lazy load, so a missing or unparsable setting reads as false.
        return getUiInfoMap().size() > 0;
    }
}
