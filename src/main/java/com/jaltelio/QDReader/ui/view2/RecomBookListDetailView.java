package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.IdNamePair;

import java.util.List;

import org.json.JSONObject;

/**
 * View contract for a recommended book list's detail screen. It shows the list, search results,
 * report reasons, messages and errors, reports collect, delete and shelf results, and can finish or
 * open login.
 */
public interface RecomBookListDetailView extends BaseView<IRecomBookListDetailPresenter> {

    void onBookCollectToggled(long bookId);

    void showMessage(String msg);

    void onBookDeleted(String message, long bookId);

    void showReportReasons(List<IdNamePair> reasons);

    void showJsonData(JSONObject jsonData);

    void showSearchResult(JSONObject jsonData, String message);

    void onBookOptionToggled(long bookId);

    void showLoadError(String msg);

    void onAddedToShelf(long bookId);

    void onListInfoLoaded(JSONObject jsonData);

    void finish();

    void onListCollectToggled(String message);

    void onListDeleted(String message);

    void showRequestError(String message);

    void showListInfoError(String message);

    void onAddToShelfFailed();

    void startLoginActivity();
}
