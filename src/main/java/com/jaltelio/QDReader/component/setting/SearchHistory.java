/*
 * Keeps a short search history, newest first, as one string in which every term is followed by
 * "|", and saves that string under "SettingSearchKeys" on each change. The single instance reads
 * the stored string once, when it is created. addKey and clear then update both the cached string
 * and the store, and getSearchKeys splits the cached string into terms.
 */
package com.jaltelio.QDReader.component.setting;

import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class SearchHistory {

    private static SearchHistory instance;
    /**
     * For example "x|y|" holds the terms x and y, with x the newest.
     */
    private String searchKeys = "";//以“|”为间隔的历史记录

    public static SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    private SearchHistory() {
        // Loads before the instance is returned, so the first getSearchKeys already sees saved
        // terms.
        loadKeys();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void loadKeys() {
        searchKeys = QDConfig.getInstance().GetSetting("SettingSearchKeys", "");
    }

    /**
     * A blank or null key is ignored and the key is trimmed before use; the term goes to the
     * front. Trace: with "y|x|" stored, adding "x" finds index 1, so the character offset is
     * len("y")+1 = 2; delete(1, 3) removes "|x", leaving "y|"; inserting "x|" gives "x|y|".
     */
    public void addKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                //拆分历史记录
                String[] overKeyRecord = searchKeys.split("\\|");
                int keyRepeateIndex = -1; //重复记录序号

                // contains is only a substring test; the loop below sets keyRepeateIndex only on
                // an exact match, so "ab" inside "abc" does not count as a repeat.
                if (searchKeys.contains(key.trim())) {
                    //获取重复记录下标
                    for (int i = 0; i < overKeyRecord.length; i++) {
                        if (overKeyRecord[i].equals(key.trim())) {
                            keyRepeateIndex = i;
                            break;
                        }
                    }
                }

                StringBuffer buffer = new StringBuffer(searchKeys);
                StringBuffer key_buffer = new StringBuffer(key.trim()).append("|");

                //超过记录最大条数，去除最后一条
                if (overKeyRecord.length > (keyRepeateIndex > -1 ? 10 : 9)) {
                    buffer.delete(buffer.length() - overKeyRecord[overKeyRecord.length - 1].length() - 1, buffer.length());
                }

                if (keyRepeateIndex > -1) {
                    //获取重复记录字符位置
                    int repeataIndex = 0;
                    for (int i = 0; i < keyRepeateIndex; i++) {
                        repeataIndex = repeataIndex + overKeyRecord[i].length() + 1;
                    }
                    //去除重复记录
                    if (buffer.length() >= repeataIndex + overKeyRecord[keyRepeateIndex].length()) {
                        // Starts one character before the old term, taking the "|" that ends the
                        // previous term; the term's own trailing "|" stays and ends the term now
                        // before it.
                        buffer.delete(repeataIndex - 1, repeataIndex + overKeyRecord[keyRepeateIndex].length());
                    }
                }

                searchKeys = buffer.insert(0, key_buffer.toString()).toString();
                QDConfig.getInstance().SetSetting("SettingSearchKeys", searchKeys);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    public String[] getSearchKeys() {
        try {
            // An empty history gives an array holding one empty string, not an empty array.
            return searchKeys.split("\\|");
        } catch (Exception e) {
            Logger.exception(e);
        }
        return null;
    }


    public void clear() {
        searchKeys = "";
        // The cleared value is saved right away, so a later loadKeys also sees it empty.
        QDConfig.getInstance().SetSetting("SettingSearchKeys", searchKeys);
    }
}
