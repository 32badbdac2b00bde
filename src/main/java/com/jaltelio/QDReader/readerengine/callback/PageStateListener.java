package com.jaltelio.QDReader.readerengine.callback;

/**
 * Chapter load events from a content provider (BaseLoader) to its page controller.
 */
public interface PageStateListener
{
    /**
     * A chapter starts loading; a loading page with this name is shown meanwhile.
     */
    void notifyChapter(long chapterId, String chapterName);

    /**
     * The chapter's layout is cached and can be paged.
     */
    void notifyReady(long chapterId);

    void notifyError(String errorMsg, int errorCode, long chapterId, String chapterName);
}
