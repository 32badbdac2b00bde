package com.jaltelio.QDReader.ui.view2;

import com.jaltelio.QDReader.component.entity.IdNamePair;

import java.util.List;

import org.json.JSONObject;

/**
 * View contract for a recommended book list's detail screen. It shows book fields, messages and
 * JSON data, and can select or hide books, finish or open login.
 */
public interface RecomBookListDetailView extends BaseView<IRecomBookListDetailPresenter> {

    void showBookId(long bookId);

    void showMessage(String msg);

    void showMessageWithId(String bookIds, long userId);

    void showBookList(List<IdNamePair> books);

    void showJsonData(JSONObject jsonData);

    void showJsonDataWithTitle(JSONObject jsonData, String title);

    void hideBook(long bookId);

    void hideMessage(String msg);

    void selectBook(long bookId);

    void updateJsonData(JSONObject jsonData);

    void finish();

    void showTitle(String title);

    void showAuthor(String author);

    void showCover(String coverUrl);

    void showSummary(String summary);

    void onAddToShelfFailed();

    void startLoginActivity();
}
