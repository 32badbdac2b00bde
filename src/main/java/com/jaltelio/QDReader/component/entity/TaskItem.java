/*
 * Reads a task record from JSON into private fields and exposes them through getters. Only
 * finishStatus can change afterwards, through setFinishStatus.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class TaskItem {

    private long recordId;

    private String taskName;

    private String awardDescription;

    private String imgUrl;

    private int taskType;

    private int target;

    private int finishStatus;

    /**
     * Missing keys take per-field defaults: RecordId becomes -1, TaskType becomes 2, and Target
     * and FinishStatus become 0. A null object applies no defaults, so recordId and taskType stay
     * 0 and the strings stay null.
     */
    public TaskItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            recordId = jsonObject.optLong("RecordId", -1);
            taskName = jsonObject.optString("TaskName", "");
            awardDescription = jsonObject.optString("AwardDescription", "");
            imgUrl = jsonObject.optString("ImgUrl", "");
            taskType = jsonObject.optInt("TaskType", 2);
            target = jsonObject.optInt("Target", 0);
            finishStatus = jsonObject.optInt("FinishStatus", 0);

        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * Returns "" here because the strings are still null when the constructor got a null object.
     */
    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public String getAwardDescription() {
        return awardDescription == null ? "" : awardDescription;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTarget() {
        return target;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int status) {
        finishStatus = status;
    }
}
