package com.jaltelio.QDReader.readerengine.entity.span;

public class MarkLineSpan {
}
