package com.jaltelio.QDReader.component.api;

/** Answer of an audio chapter request; the same callbacks as ResultListener3. */
public interface ChapterInfoListener extends ResultListener3 {
}
