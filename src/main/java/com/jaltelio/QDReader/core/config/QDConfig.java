package com.jaltelio.QDReader.core.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.db.ConfigDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's key-value settings: rows (Key, Value) of the ConfigDatabase table "setting".
 * Values are cached after the first read; SetSetting writes the table and the cache together,
 * so the two never disagree except after direct table writes, which {@link #init()} picks up.
 */
public class QDConfig {

    private static QDConfig instance;

    private final HashMap<String, String> cache = new HashMap<>();
    private boolean loaded;

    private QDConfig() {
    }

    public static synchronized QDConfig getInstance() {
        if (instance == null) {
            instance = new QDConfig();
        }
        return instance;
    }

    /** True once the table has been read into memory. */
    public static synchronized boolean isInitialized() {
        return instance != null && instance.loaded;
    }

    /** Reads (or re-reads) every row of the table into memory. */
    public synchronized void init() {
        cache.clear();
        Cursor cursor = null;
        try {
            cursor = ConfigDatabase.getInstance().query("setting", new String[]{"Key", "Value"},
                    null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                cache.put(cursor.getString(0), cursor.getString(1));
            }
            loaded = true;
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The stored value of key, or defValue when the key has no row (or a null value). */
    public synchronized String GetSetting(String key, String defValue) {
        if (!loaded) {
            init();
        }
        String value = cache.get(key);
        return value == null ? defValue : value;
    }

    /**
     * Stores value under key (insert or replace). Returns false, leaving the cache unchanged,
     * when the write fails.
     */
    public synchronized boolean SetSetting(String key, String value) {
        if (key == null) {
            return false;
        }
        if (!loaded) {
            init();
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("Key", key);
            cv.put("Value", value);
            if (ConfigDatabase.getInstance().replace("setting", null, cv) < 0) {
                return false;
            }
            cache.put(key, value);
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
            return false;
        }
    }

    /** Deletes every setting. */
    public synchronized void clear() {
        ConfigDatabase.getInstance().delete("setting", null, null);
        cache.clear();
    }

    /**
     * Earlier chapter sign keys, kept under "SettingBackupSignKeys" separated by '|', newest
     * first; tried in order when the current key cannot decrypt a chapter.
     */
    public List<String> getBackupSignKeys() {
        List<String> keys = new ArrayList<>();
        String value = GetSetting("SettingBackupSignKeys", "");
        if (!TextUtils.isEmpty(value)) {
            for (String key : value.split("\\|")) {
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }
}
