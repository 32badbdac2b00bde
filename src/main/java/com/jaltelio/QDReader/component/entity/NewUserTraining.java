/*
 * Parses a training task's state from a JSON response and exposes it, with the remaining time
 * derived from the current clock. Each parseJson call also writes the training id, receive time
 * and day number to QDConfig settings as strings, so parsing has a lasting effect beyond this
 * object. Category id and name are taken only when the training id is 2.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.component.parser.JsonUtils;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserTraining {
    private long  trainingId;       // 培训Id
    private int status;             //培训状态
    private long startTime;         //任务开始时间
    private long endTime;           //任务结束时间
    private long receiveTime;       //接受任务时间
    private long notifyTime;        //通知时间
    private long categoryId = -1;   //书库ID
    private String categoryName = "";   //书库名称
    private int dayNumber;          // 第几天

    public NewUserTraining(JSONObject dataObject) {
        // The null branch sets the same values the JSON defaults below would give, but writes
        // nothing to QDConfig.
        if ((dataObject != null)) {
            parseJson(dataObject);
        } else {
            trainingId = -1;
            status = 1;
            startTime = 0;
            endTime = 0;
            receiveTime = 0;
            notifyTime = 0;
            categoryId = -1;
            categoryName = "";
            dayNumber = -1;
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void parseJson(JSONObject dataObject) {
        if (dataObject != null) {
            // All task fields come from the nested FreeReading object, while Categories is read
            // from the outer object.
            JSONObject freeReadingObject = JsonUtils.getJsonObject(dataObject, "FreeReading");
            trainingId = freeReadingObject.optLong("Id", -1);
            QDConfig.getInstance().SetSetting("NewUserTrainingType", String.valueOf(trainingId));
            status = freeReadingObject.optInt("Status", 1);
            startTime = freeReadingObject.optLong("StartTime", 0);
            endTime = freeReadingObject.optLong("EndTime", 0);
            receiveTime = freeReadingObject.optLong("ReceiveTime", 0);
            QDConfig.getInstance().SetSetting("NewUserTrainingAcquireTime", String.valueOf(receiveTime));
            notifyTime = freeReadingObject.optLong("NotifyTime", 0);
            dayNumber = freeReadingObject.optInt("FreeReadingDayNumber", -1);
            QDConfig.getInstance().SetSetting("NewUserTrainingDayIndex",String.valueOf(dayNumber));

            // Category fields are not reset here, so parsing again with a different id keeps the
            // values from an earlier parse. Only the first Categories entry is used.
            if (trainingId == 2) {
                JSONArray CategoryArray = dataObject.optJSONArray("Categories");
                if (CategoryArray != null && CategoryArray.length() > 0) {
                    JSONObject categoryObjct = CategoryArray.optJSONObject(0);
                    if (categoryObjct != null) {
                        categoryId = categoryObjct.optLong("CateId", -1);
                        categoryName = categoryObjct.optString("CateName", "");
                    }
                }
            }
        }
    }

    public long getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(long vTrainingId) {
        trainingId = vTrainingId;
    }

    public int getStatus() {
        return status;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public long getRemainingTime() {
        long currentTime = System.currentTimeMillis();
        // Times are compared with System.currentTimeMillis, so they are treated as epoch
        // milliseconds. With start 1000, end 5000 and now 3000, this returns 2000; before the
        // start or after the end it returns 0.
        return (currentTime >= startTime && currentTime <= endTime) ? endTime - currentTime : 0;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return (!StringUtil.isEmpty(categoryName)) ? categoryName : "";
    }

    public int getDayNumber() {
        return dayNumber;
    }

}
