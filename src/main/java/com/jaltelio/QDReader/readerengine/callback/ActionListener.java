package com.jaltelio.QDReader.readerengine.callback;

/**
 * What the read-aloud controller (TtsController) asks of the reader view: page text, page turns,
 * redraws and notices.
 */
public interface ActionListener
{
    /**
     * A status code of the speech engine that stops reading (shown to the user).
     */
    void turnPage(int status, boolean isWarning);

    /**
     * Shows a string resource.
     */
    void announce(int resId);

    boolean nextChapter();

    /**
     * False when there is no next page.
     */
    boolean nextPage();

    void prepareNextPage(boolean next);

    void repaint();

    void stopHighlight();

    void stopReading();

    String getPageText(boolean fullText);
}
