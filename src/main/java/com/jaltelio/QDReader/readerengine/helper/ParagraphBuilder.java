package com.jaltelio.QDReader.readerengine.helper;

public class ParagraphBuilder {
}
