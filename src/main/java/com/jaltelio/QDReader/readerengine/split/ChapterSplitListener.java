package com.jaltelio.QDReader.readerengine.split;

public interface ChapterSplitListener {
}
