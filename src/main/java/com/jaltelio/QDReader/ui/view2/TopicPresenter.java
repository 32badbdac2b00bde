package com.jaltelio.QDReader.ui.view2;

/**
 * Presenter for topics. Pages load by page number, channel and topic id.
 */
public interface TopicPresenter {

    void detachView();

    void loadTopicPage(int page, int channelId, long topicId);
}
