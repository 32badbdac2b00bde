package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.HongBaoActionInfo;
import com.jaltelio.QDReader.component.entity.HongBaoBookInfo;
import com.jaltelio.QDReader.component.entity.HongBaoMessageList;

import java.util.List;

/**
 * View contract for topics: the topic itself, its action items, a page of books per channel, and
 * errors.
 */
public interface TopicView extends BaseView<TopicPresenter> {

    void showTopic(HongBaoMessageList topic);

    void showError(String message);

    void showTopicItems(List<HongBaoActionInfo> items);

    void showTopicPage(List<HongBaoBookInfo> books, int channelId);

    void showEmpty();
}
