package com.jaltelio.QDReader.readerengine.listener;

public interface ChapterLoadListener {
}
