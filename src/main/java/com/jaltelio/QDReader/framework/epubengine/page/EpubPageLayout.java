package com.jaltelio.QDReader.framework.epubengine.page;

import format.epub.view.LineInfo;

import java.util.List;

/**
 * The lines laid out on one EPUB page, top to bottom.
 */
public class EpubPageLayout {

    private final List<LineInfo> lines;

    public EpubPageLayout(List<LineInfo> lines) {
        this.lines = lines;
    }

    public List<LineInfo> getLines() {
        return lines;
    }
}
