/*
 * Keeps a stored day stamp in QDConfig. When the given date formats to a different string, it
 * replaces the stamp and resets the stored daily show count to "0". While the stamp is still the
 * default "0", nothing is written. The method returns true in every case.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyResetHelper {
    public DailyResetHelper() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 如果已经进入新的一天同时清除掉昨天保存的次数
     */
    public static boolean resetDailyCountIfNewDay(Date currentDate, SimpleDateFormat simpleDateFormat) {
        String storedDate = QDConfig.getInstance().GetSetting("V515CurentDate", "0");
        if (!storedDate.equals("0")) {
            // The formatter's pattern sets the reset granularity; with a day-level pattern, two
            // calls on the same day format equal and leave the count alone.
            String updateTime = simpleDateFormat.format(currentDate).toString();
            boolean bool = updateTime.equals(storedDate);
            if (!bool) {
                //更新当前的日期，并且清空昨天的统计数据
                String date = simpleDateFormat.format(currentDate).toString();
                QDConfig.getInstance().SetSetting("V515CurentDate", date);
                QDConfig.getInstance().SetSetting("V515EachDayShowNum", "0");
            }
        }
        return true;
    }
}
