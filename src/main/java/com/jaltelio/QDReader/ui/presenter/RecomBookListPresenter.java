/*
 * Presenter for creating and editing a recommended book list. Each request method logs, checks
 * required text where it takes any, and passes BookListApi a callback bound to this presenter. The
 * callbacks report through getView while the view is attached, through handleResponseError on
 * transport failure and through finishRequest on a login retry. The constructor attaches the view,
 * which also sets this presenter on it.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IRecomBookListPresenter;
import com.jaltelio.QDReader.ui.view2.RecomBookListEditView;

public class RecomBookListPresenter extends BasePresenter<RecomBookListEditView> implements IRecomBookListPresenter {


    public RecomBookListPresenter(RecomBookListEditView view) {
        attachView(view);
    }

    /**
     * Whitespace counts as content: " " returns true, while null and "" return false.
     */
    public boolean isNotEmpty(String str) {
        return str != null && str.length() != 0;
    }

    public boolean allNotEmpty(String[] textViews) {
        boolean notify = false;
        if (textViews != null) {
            int eamptyCount = 0;
            // Counts the leading non-empty entries and stops at the first empty one, so {"a", "",
            // "b"} stops with a count of 1, which is not 3, and returns false.
            for (int i = 0; i < textViews.length; i++) {
                if (textViews[i] != null && textViews[i].length() != 0) {
                    ++eamptyCount;
                } else {
                    break;
                }
            }
            // An empty array gives 0 == 0 and returns true, while a null array returns false.
            if (eamptyCount == textViews.length) {
                notify = true;
            }
        }
        return notify;
    }

    /**
     * The config, info and recom requests check no input; their callbacks apply the length limits
     * the server returns.
     */
    public void requestEditConfig(Context context) {
        Logger.d("recomBookList : post request - get create or edit config");
        BookListApi.fetchEditConfig(context, new EditConfigCallback(this));
    }

    public void requestListInfo(Context context, long listId) {
        Logger.d("recomBookList : post request - get list basic info");
        BookListApi.fetchBookList(context, listId, new BookListInfoCallback(this));
    }

    public void requestBookRecom(Context context, long listId, long bookId) {
        Logger.d("recomBookList : post request - get book recom word");
        BookListApi.fetchSubItemWords(context, listId, bookId, new BookRecomCallback(this));
    }

    public void createList(Context context, int listId, String listName, String listDes, String listTags) {
        Logger.d("recomBookList : post request - create list");
        // A missing name or description calls onEmptyInput instead of sending. With the view
        // detached, the request is sent even with empty fields.
        if ((!isNotEmpty(listName) || !isNotEmpty(listDes)) && isViewAttached()) {
            getView().onEmptyInput();
        } else {
            BookListApi.createBookList(context, listId, listName, listDes, listTags, new CreateListCallback(this));
        }

    }

    public void addBookToList(Context context, long listId, int bookType, long bookId, String bookRecom) {
        Logger.d("recomBookList : post request - add book to list");
        // Empty recommendation text takes the same path: onEmptyInput when attached, otherwise the
        // request is sent.
        if (!isNotEmpty(bookRecom) && isViewAttached()) {
            getView().onEmptyInput();
        } else {
            BookListApi.addBookToList(context, listId, bookType, bookId, bookRecom, new AddBookCallback(this));
        }
    }

    public void updateListInfo(Context context, long listId, int bookCount, String listName, String listDesc, String listTags, String bookRecom) {
        Logger.d("recomBookList : post request - update list info");
        // Same rule as createList for the name and description; listTags and bookRecom are sent
        // unchecked, so they may be empty.
        if ((!isNotEmpty(listName) || !isNotEmpty(listDesc)) && isViewAttached()) {
            getView().onEmptyInput();
        } else {
            BookListApi.updateBookList(context, listId, bookCount, listName, listDesc, listTags, bookRecom, new UpdateListCallback(this));
        }
    }

    public void updateBookInList(Context context, long listId, long bookId, String recom) {
        Logger.d("recomBookList : post request - update book info in list");
        // Only the recommendation text is checked, with the same attached-view rule as
        // addBookToList.
        if (!isNotEmpty(recom) && isViewAttached()) {
            getView().onEmptyInput();
        } else {
            BookListApi.updateBookInList(context, listId, bookId, recom, new UpdateBookCallback(this));
        }
    }


    /**
     * Transport failures from every callback of this presenter land here, and they are dropped
     * once the view is gone.
     */
    void handleResponseError(QDHttpResp resp) {
        if (isViewAttached()) {
            getView().showRequestError(resp);
        }
    }

    /**
     * Called from the callbacks' shouldRetryOnLogin: it opens login and re-enables the done button,
     * only while the view is attached.
     */
    final void finishRequest() {
        if (isViewAttached()) {
            getView().startLoginActivity();
            getView().enableDoneButton();
        }
    }

}
