package com.jaltelio.QDReader.readerengine.chapter;

public class ReaderController {
}
