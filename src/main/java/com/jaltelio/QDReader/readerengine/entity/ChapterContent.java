package com.jaltelio.QDReader.readerengine.entity;

public class ChapterContent {
}
