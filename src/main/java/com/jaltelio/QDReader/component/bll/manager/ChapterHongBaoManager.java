package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.entity.ChapterHongBaoInfo;

import java.util.HashMap;

/** Red packet offers of chapters by book and chapter; a chapter without one gets an empty offer. */
public class ChapterHongBaoManager {

    private static ChapterHongBaoManager instance;

    private final HashMap<String, ChapterHongBaoInfo> infos = new HashMap<>();

    private ChapterHongBaoManager() {
    }

    public static synchronized ChapterHongBaoManager getInstance() {
        if (instance == null) {
            instance = new ChapterHongBaoManager();
        }
        return instance;
    }

    /** Never null. */
    public synchronized ChapterHongBaoInfo getHongBaoInfo(long bookId, long chapterId) {
        ChapterHongBaoInfo info = infos.get(bookId + "_" + chapterId);
        return info != null ? info : new ChapterHongBaoInfo(null);
    }
}
