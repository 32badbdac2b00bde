package com.jaltelio.QDReader.readerengine.split;

public class ChapterSplitter {
}
