package com.jaltelio.QDReader.readerengine.entity.epub;

public class EpubFile {
}
