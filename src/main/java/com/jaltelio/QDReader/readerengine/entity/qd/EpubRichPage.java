package com.jaltelio.QDReader.readerengine.entity.qd;

public class EpubRichPage {
}
