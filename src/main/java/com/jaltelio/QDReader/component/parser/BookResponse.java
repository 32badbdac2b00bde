/*
 * Parses a book response string with org.json into a ShelfBookItem plus chapter and volume lists,
 * which the getters expose after parse returns. The response must carry Result 0 and a Data object
 * holding Chapters and Volumes arrays. BookResponseParser overrides parse and fills the same
 * protected fields by streaming. Here message, result, isReload and chapterRefs are never
 * assigned.
 */
package com.jaltelio.QDReader.component.parser;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书总接口解析
 */
public class BookResponse {

    protected String message;
    protected String rawJson;
    protected ShelfBookItem book;
    protected int result;
    protected int isReload;
    protected ArrayList<ChapterInfo> chapters;
    protected ArrayList<VolumeInfo> volumes;
    protected ArrayList<ChapterRef> chapterRefs;

    /**
     * Any exception is logged and gives false, for example malformed text, no Data object, a
     * missing Chapters or Volumes array, or an array element that is not an object. Lists built
     * before the failure stay filled.
     */
    public boolean parse(String rawJson) {
        this.rawJson = rawJson;

        try {
            JSONObject jo = new JSONObject(this.rawJson);
            if (jo == null)
                return false;
            // optInt turns a missing Result into 0, so a response without it counts as success.
            if (jo.optInt("Result") != 0)
                return false;
            jo = jo.optJSONObject("Data");
            book = new ShelfBookItem(jo);
            JSONArray ja = jo.getJSONArray("Chapters");
            this.chapters = new ArrayList<>();
            for (int index = 0; index < ja.length(); index++) {
                JSONObject json = (JSONObject) ja.opt(index);
                ChapterInfo chapterInfo = new ChapterInfo(json);

                this.chapters.add(chapterInfo);
            }
            ja = jo.getJSONArray("Volumes");
            this.volumes = new ArrayList<>();
            for (int index = 0; index < ja.length(); index++) {
                JSONObject json = (JSONObject) ja.opt(index);
                VolumeInfo vi = new VolumeInfo(json);
                this.volumes.add(vi);
            }
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
        return true;
    }

    public ArrayList<ChapterInfo> getChapters() {
        return chapters;
    }

    public ShelfBookItem getBook() {
        return book;
    }

    public ArrayList<VolumeInfo> getVolumes() {
        return volumes;
    }

    public ArrayList<ChapterRef> getChapterRefs() {
        return chapterRefs;
    }

    public int getResult() {
        return result;
    }

    public int getReload() {
        return isReload;
    }
}
