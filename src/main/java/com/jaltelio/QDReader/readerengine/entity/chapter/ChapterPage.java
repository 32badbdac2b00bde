package com.jaltelio.QDReader.readerengine.entity.chapter;

public class ChapterPage {
}
