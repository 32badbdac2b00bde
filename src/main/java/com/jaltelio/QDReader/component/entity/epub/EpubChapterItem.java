package com.jaltelio.QDReader.component.entity.epub;

public class EpubChapterItem {
    public String chapterName;

}
