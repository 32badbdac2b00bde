/*
 * Performs a one-time settings migration guarded by the "SettingUpgradSetting" flag. Rows of the
 * old ReaderDatabase "setting" table are copied into ConfigDatabase's "setting" table in one
 * transaction. Then the "Imei" column of ConfigDatabase's "ImeiTable" is joined with "|" and saved
 * as "SettingIMEIList". Errors in either step are only logged, so the flag is set to "1"
 * afterwards regardless and later calls do nothing.
 */
package com.jaltelio.QDReader.component.app;

import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.KeyValueEntry;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.db.ConfigDatabase;
import com.jaltelio.QDReader.core.db.ReaderDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class SettingMigrator {
    public static void migrateSettings() {
        boolean trimSeparator = true;
        String setting = QDConfig.getInstance().GetSetting("SettingUpgradSetting", "0");
        // The migration runs when the flag is null or missing, or holds any value other than "1"
        // (compared case-insensitively).
        if (setting == null || !setting.equalsIgnoreCase("1")) {
            ArrayList<KeyValueEntry> list = loadOldSettings();
            if (list != null && list.size() > 0) {
                try {
                    // If any insert throws, setTransactionSuccessful is skipped, and the
                    // endTransaction in the outer finally discards the rows inserted so far.
                    try {
                        ConfigDatabase.getInstance().beginTransaction();
                        for (int i = 0; i < list.size(); i++) {
                            KeyValueEntry keyValueEntry = list.get(i);
                            ConfigDatabase.getInstance().insert("setting",
                                    null, keyValueEntry.toContentValues());
                        }

                        ConfigDatabase.getInstance().setTransactionSuccessful();
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                } finally {
                    try {
                        ConfigDatabase.getInstance().endTransaction();
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
                // QDConfig is re-initialised only when old rows were copied.
                QDConfig.getInstance().init();
            }

            // 读取保存的IMEI列表
            ArrayList<String> arrayList = loadImeiList();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                stringBuffer.append(arrayList.get(i2) + "|");
            }
            String str = stringBuffer.toString();
            // Example: ["a", "b"] builds "a|b|", which is trimmed to "a|b"; an empty list leaves
            // "" untouched, since cutting one character from "" would throw.
            if (arrayList.size() < 1) {
                trimSeparator = false;
            }
            if (trimSeparator) {
                str = str.substring(0, str.length() - 1);
            }

            // 设置IMEI
            QDConfig.getInstance().SetSetting("SettingIMEIList", str);
            QDConfig.getInstance().SetSetting("SettingUpgradSetting", "1");
        }
    }

    // 获取旧版本的相关属性值
    private static ArrayList<KeyValueEntry> loadOldSettings() {
        Cursor cursor = null;

        ArrayList<KeyValueEntry> arrayList = new ArrayList<>();

        // With no old table, the empty list makes migrateSettings skip the copy and the
        // transaction.
        if(!ReaderDatabase.getInstance().tableExists("setting")){
            return arrayList;
        }

        try {
            cursor = ReaderDatabase.getInstance().query("setting",
                    null, null, null, null, null, null);
            // Each row yields a KeyValueEntry from its "Key" and "Value" columns; a failure
            // part-way returns the rows read before it.
            while (cursor.moveToNext()) {
                KeyValueEntry keyValueEntry = new KeyValueEntry();
                keyValueEntry.key = cursor.getString(cursor.getColumnIndex("Key"));
                keyValueEntry.value = cursor.getString(cursor.getColumnIndex("Value"));
                arrayList.add(keyValueEntry);
            }

        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    // 读取保存的IMEI列表
    private static ArrayList<String> loadImeiList() {
        Cursor cursor = null;

        ArrayList<String> arrayList = new ArrayList<>();

        // A failed query or read is logged, and whatever was collected, possibly nothing, is
        // returned, so the saved IMEI setting can be "".
        try {
            cursor = ConfigDatabase.getInstance().query("ImeiTable",
                    null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex("Imei")));
            }

        } catch (Exception e) {
            Logger.exception(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }
}
