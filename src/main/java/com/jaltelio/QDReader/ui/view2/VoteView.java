package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.component.entity.ResultItem;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.List;

/**
 * View contract for voting: vote lists, errors, results, messages, progress and hints.
 */
public interface VoteView extends BaseView<VotePresenter> {

    void showVoteList(List<ResultItem> chapters);

    /**
     * Books and their counts arrive as two separate lists.
     */
    void showVoteBooks(List<IdNamePair> books, List<String> counts);

    void showVoteError(QDHttpResp response, String message);

    void showVoteResult(QDHttpResp response, int voteValue, String title);

    void showMessage(String message);

    void showVoteProgress(String count);

    void showVoteHint(String hint);
}
