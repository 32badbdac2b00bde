package com.jaltelio.QDReader.component.entity;

/** The red packet offer of a chapter: where its action leads (null when there is none). */
public class ChapterHongBaoInfo {
    private HongBaoActionInfo action;

    public ChapterHongBaoInfo(HongBaoActionInfo action) {
        this.action = action;
    }

    public HongBaoActionInfo getAction() {
        return action;
    }
}
