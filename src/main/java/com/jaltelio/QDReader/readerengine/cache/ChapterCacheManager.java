package com.jaltelio.QDReader.readerengine.cache;

public class ChapterCacheManager {
}
