package com.jaltelio.QDReader.readerengine.util.paint;

public class CachePathUtil {
}
