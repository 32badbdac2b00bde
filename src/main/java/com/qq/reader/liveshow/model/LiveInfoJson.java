/*
 * Holds one room of a room list as Gson fills it, each field bound by its annotation to the JSON
 * key of the same name.
 */
package com.qq.reader.liveshow.model;

import com.google.gson.annotations.SerializedName;

/** One live room of a room list (LiveListInfo.LiveData.recordList). */
public class LiveInfoJson {
    @SerializedName("roomId")
    public int roomId;
    @SerializedName("title")
    public String title;
    @SerializedName("cover")
    public String cover;
    @SerializedName("hostName")
    public String hostName;
    @SerializedName("state")
    public int state;
}
