package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.FameUserInfo;
import com.jaltelio.QDReader.component.entity.FansRankInfo;
import com.jaltelio.QDReader.component.entity.RankUser;

import java.util.List;

/** Answers of FansDataLoader: the fans detail, the fame list, a page of ranked users, or a failure. */
public interface FansDataCallback {
    void onDetail(FansRankInfo info);

    void onFameList(List<FameUserInfo> list);

    void onRankPage(List<RankUser> list, long total);

    /** The server answered with an error message. */
    void onFailed(String message);

    /** No answer could be had. */
    void onError(String message);
}
