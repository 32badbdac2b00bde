package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.ColumnShareInfo;

/**
 * Presenter for voting: plain votes, votes with a count or reason, and checks.
 */
public interface VotePresenter {

    void detachView();

    void voteBook(long bookId);

    void voteWithCount(long bookId, int voteCount);

    void voteWithReason(long bookId, int voteCount, String reason);

    ColumnShareInfo getVoteInfo();

    void checkVote(long bookId);

    void refreshVote();
}
