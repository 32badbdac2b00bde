package com.jaltelio.QDReader.component.api;

/** Answer of an audio chapter request; the same callbacks as AudioChapterListener. */
public interface ChapterInfoListener extends AudioChapterListener {
}
