package com.jaltelio.QDReader.readerengine.theme;

public class ReaderThemeManager {
}
