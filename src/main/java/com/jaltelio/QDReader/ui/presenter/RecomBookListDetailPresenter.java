/*
 * Turns server responses about one recommended book list into calls on an attached
 * RecomBookListDetailView. Each network method sends one BookListApi request with an anonymous
 * JsonHttpCallback. On success the callback reads Result, Message and sometimes Data from the
 * JSON. Result 0 goes to a view success method, -2 goes to handleSessionExpired, and most other
 * codes go to showRequestError. The Context from the constructor is shared by all requests, string
 * lookups and the abnormal-detail Intent. addBookToCollection is the one operation that works
 * locally through BookShelfManager and sends no request.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailAbnormalActivity;
import com.jaltelio.QDReader.ui.view2.IRecomBookListDetailPresenter;
import com.jaltelio.QDReader.ui.view2.RecomBookListDetailView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomBookListDetailPresenter extends BasePresenter<RecomBookListDetailView> implements IRecomBookListDetailPresenter {

    /**
     * Set once in the constructor. It is used for every BookListApi call and for the R.string
     * lookups that fill empty messages. It also launches the activity in openAbnormalDetail, which
     * skips the launch when it is null.
     */
    Context context;

    public RecomBookListDetailPresenter(Context context, RecomBookListDetailView view) {
        this.context = context;
        // Attaching here makes the view available from the first request. Callbacks still recheck
        // isViewAttached, because responses arrive later and the view may have been detached by
        // then.
        attachView(view);
    }

    /**
     * Only the Result codes listed here get special handling. Any other code ends in this
     * callback's onFailure, so the view receives it through showLoadError.
     */
    public void loadListDetail(boolean needQueryDB, final long listId, int pageIndex, int pageSize){

         Logger.d("recomBookList : listId = " + listId);

        // pageSize is passed before pageIndex, which is the reverse of this method's own parameter
        // order.
        BookListApi.fetchBookListPage(context, needQueryDB, listId, pageSize, pageIndex, new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                // Sends the user to the login screen through handleSessionExpired and returns true
                // to JsonHttpCallback. Every loader except loadBookListInfo uses this same
                // override.
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                // The defaults decide the fallthrough. A missing or non-numeric Result becomes -1,
                // which matches none of the handled codes and ends in onFailure with the generic
                // failure string or the server message. A missing Message becomes "".
                int result = jsonObject.optInt("Result", -1);
                JSONObject data = jsonObject.optJSONObject("Data");
                String message = jsonObject.optString("Message", "");

                // The JSON is parsed before this check, and returning here drops the response
                // without telling anyone.
                if (!isViewAttached())
                    return;

                // Result 0 with no Data object, e.g. {"Result":0}, does not match here. Because 0
                // is not -2, it reaches onFailure at the bottom.
                if (result == 0 && data != null) {
                    getView().showJsonData(data);
                } else if (result == -601 || result == -602) {
                    // Codes -601/-602 open the abnormal screen with Type 1 and Collection false.
                    // openAbnormalDetail also finishes the current view, so this screen closes.
                    openAbnormalDetail(listId, 1, false, message);
                } else if (result == -604 || result == -605) {
                    // -604 and -605 both use Type 2, and only -605 sets Collection to true.
                    boolean collection = result == -605;
                    openAbnormalDetail(listId, 2, collection, message);
                } else {
                    if (result == -2) {
                        handleSessionExpired();
                    } else {
                        // An empty server message is replaced with the generic failure string, so
                        // showLoadError never receives "" from this path.
                        if (StringUtil.isEmpty(message))
                            message = context.getString(R.string.failure);
                        // Calls this callback's own onFailure with a null response, so
                        // showLoadError receives the message text and not an HTTP error message.
                        onFailure(null, message);
                    }
                }

            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {
                if (isViewAttached()) {
                    // When a response object exists, its error message is shown and the content
                    // text is ignored.
                    getView().showLoadError(httpResp != null ? httpResp.getErrorMessage() : content);
                }
            }
        });
    }

    public  void loadBooks(final long listId, final int pageindex){

        // Success calls onListCollectToggled with the raw server message. Unlike the delete and
        // report paths, no fallback string replaces an empty message here.
        BookListApi.collectBookList(context,listId,pageindex,new JsonHttpCallback() {
             @Override
             protected boolean shouldRetryOnLogin() {
                 handleSessionExpired();
                 return true;
             }

             @Override
             public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {
                 int result = jsonObject.optInt("Result", -1);
                 String message = jsonObject.optString("Message", "");

                 if (!isViewAttached())
                     return;

                 if (result == 0) {
                     getView().onListCollectToggled(message);
                 } else if (result == -2) {
                     handleSessionExpired();
                 } else{
                     getView().showRequestError(message);
                 }

             }

             @Override
             public void onFailure(QDHttpResp httpResp, String content) {
                 // showError shows nothing when httpResp is null, so a failure without a response
                 // leaves the view unchanged and content is dropped.
                 showError(httpResp);
             }

        });

    }

    public  void removeBook(final long listId, final long bookId, int userId){

    BookListApi.dislikeBook(context, listId, bookId, userId,new JsonHttpCallback() {
         @Override
         protected boolean shouldRetryOnLogin() {
             handleSessionExpired();
             return true;
         }

         @Override
         public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

             int result = jsonObject.optInt("Result",-1);
             String message = jsonObject.optString("Message", "");

             if(!isViewAttached())
                 return;

             if(result==0){
                 // The view receives the bookId captured from the method argument, not a value
                 // from the response. That is why the parameter is final.
                 getView().onBookOptionToggled(bookId);
             }else if(result==-2 ){
                 handleSessionExpired();
             }else{
                 getView().showRequestError(message);
             }

         }

         @Override
         public void onFailure(QDHttpResp httpResp, String content) {
             showError(httpResp);
         }
     });

    }

    public void addBook(final long listId,final long bookId, int userId) {

        BookListApi.favorBook(context, listId,bookId,userId,  new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                int result = jsonObject.optInt("Result", -1);
                String message = jsonObject.optString("Message", "");

                if (!isViewAttached())
                    return;
                if (result == 0) {
                    // Mirrors removeBook but reports through onBookCollectToggled, again using the
                    // captured bookId.
                    getView().onBookCollectToggled(bookId);
                } else if (result == -2) {
                    handleSessionExpired();
                } else {
                    getView().showRequestError(message);
                }
            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {
                showError(httpResp);
            }
        });
    }

    public void searchBooks(final long listId,String keyword, int pageIndex, int pageSize, int actionType){


        Logger.d("recomBookList : listId = " + listId);

        // The arguments go as pageIndex, actionType, pageSize, an order different from this
        // method's parameter list.
        BookListApi.searchBookList(context, listId, keyword,  pageIndex, actionType,pageSize,new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                int result = jsonObject.optInt("Result", -1);
                JSONObject data = jsonObject.optJSONObject("Data");
                String message = jsonObject.optString("Message", "");

                if (!isViewAttached())
                    return;

                // Search hits are rendered through the same showJsonData used by loadListDetail.
                if (result == 0 && data != null) {
                    getView().showJsonData(data);
                } else if (result == -2) {
                    handleSessionExpired();
                } else {
                    // Any code other than 0-with-Data and -2 makes two view calls in this order.
                    // showSearchResult gets the full JSON and the message, then showRequestError
                    // gets the same message.
                    getView().showSearchResult(jsonObject, message);
                    getView().showRequestError(message);
                }


            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {

                if (isViewAttached()) {
                    // A null response sends an empty string to showLoadError. The content text
                    // still goes to showSearchResult below.
                    getView().showLoadError(httpResp == null ? "" : httpResp.getErrorMessage());
                    // Here showSearchResult receives a null JSON object, which tells it apart from
                    // the server-error path above, where the full response is passed.
                    getView().showSearchResult(null, content);
                }
            }

        });
    }

    /**
     * Adds a book to the local shelf using only its id, name and author. Both "already on shelf"
     * and "add failed" end in onAddToShelfFailed, so the view cannot tell them apart. Only a fresh
     * add calls onAddedToShelf.
     */
    public void addBookToCollection(long bookId, String authorName, String bookName) {
        // Only id, name and author are set, so every other ShelfBookItem field keeps its default.
        // The item is built before the attach check, so it is simply discarded when the view is
        // gone.
        ShelfBookItem item = new ShelfBookItem();
        item.qdBookId = bookId;
        item.bookName = bookName;
        item.author = authorName;

        if (!isViewAttached())
            return;

        // Checking the shelf first means a book already present is never passed to addBook a
        // second time.
        if (BookShelfManager.getInstance().isOnShelf(item.qdBookId)) {
            getView().onAddToShelfFailed();
            return;
        }

        boolean result = BookShelfManager.getInstance().addBook(item, false);

        // Only the boolean from addBook decides which view callback runs. No message or reason is
        // passed to the view.
        if (result == true) {
            getView().onAddedToShelf(bookId);
        } else {
            getView().onAddToShelfFailed();
        }
    }

    public void loadReportReasons(final long sex) {
        BookListApi.fetchReportReasons(context, sex, new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                int result = jsonObject.optInt("Result", -1);
                JSONArray data = jsonObject.optJSONArray("Data");
                String message = jsonObject.optString("Message", "");

                if (!isViewAttached())
                    return;

                // An empty array counts as failure. {"Result":0,"Data":[]} goes to
                // showRequestError with the Message, which may be "".
                if (result == 0 && data != null && data.length() > 0) {
                    List<IdNamePair> list = new ArrayList<>();
                    for (int i=0; i<data.length(); i++) {
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array. If every entry is skipped, showReportReasons gets an
                        // empty list.
                        JSONObject itemData = data.optJSONObject(i);
                        if (itemData != null) {
                            // A missing reasonId becomes -1 and a missing reason becomes "", so
                            // incomplete entries still appear in the list.
                            IdNamePair item = new IdNamePair(itemData.optInt("reasonId", -1), itemData.optString("reason", ""));
                            list.add(item);
                        }
                    }
                    getView().showReportReasons(list);
                } else if (result == -2) {
                    handleSessionExpired();
                } else {
                    getView().showRequestError(message);
                }

            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {
                showError(httpResp);
            }
        });
    }

    public void deleteBook(final long sex, final long bookId) {
        BookListApi.removeBookFromList(context, sex, bookId, new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                int result = jsonObject.optInt("Result", -1);
                String message = jsonObject.optString("Message", "");

                if (!isViewAttached())
                    return;

                if (result == 0) {
                    // An empty success message is replaced with the
                    // recombooklist_delete_book_success resource before it reaches the view.
                    if (StringUtil.isEmpty(message))
                        message = context.getString(R.string.recombooklist_delete_book_success);
                    // The captured bookId is passed along so the view knows which entry was
                    // deleted.
                    getView().onBookDeleted(message, bookId);
                } else if (result == -2) {
                    handleSessionExpired();
                } else {
                    getView().showRequestError(message);
                }

            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {
                showError(httpResp);
            }
        });
    }

    public void deleteList(final long id) {
        BookListApi.removeBookList(context, id, new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                int result = jsonObject.optInt("Result", -1);
                String message = jsonObject.optString("Message", "");

                if (!isViewAttached())
                    return;

                // Same pattern as deleteBook, but onListDeleted receives only the message and no
                // id.
                if (result == 0) {
                    if (StringUtil.isEmpty(message))
                        message = context.getString(R.string.recombooklist_delete_list_success);
                    getView().onListDeleted(message);
                } else if (result == -2) {
                    handleSessionExpired();
                } else {
                    getView().showRequestError(message);
                }

            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {
                showError(httpResp);
            }
        });
    }

    public void reportBookList(long id, int reasonId, String content){

        BookListApi.reportBook(context, id, reasonId, content, new JsonHttpCallback() {
            @Override
            protected boolean shouldRetryOnLogin() {
                handleSessionExpired();
                return true;
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {
                int result = jsonObject.optInt("Result", -1);
                String message = jsonObject.optString("Message", "");

                if (!isViewAttached())
                    return;

                if (result == 0) {
                    // A report success is shown through the generic showMessage. An empty message
                    // falls back to the recombooklist_report_success resource.
                    if (StringUtil.isEmpty(message))
                        message = context.getString(R.string.recombooklist_report_success);
                    getView().showMessage(message);
                } else if (result == -2) {
                    handleSessionExpired();
                } else {
                    getView().showRequestError(message);
                }

            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {
                showError(httpResp);
            }
        });
    }


    /**
     * --------------------util method----------------------------
     */

    private void showError(QDHttpResp httpResp) {
        // Every failure path that uses this helper relies on this check, because the callbacks
        // themselves do not check the view before calling it.
        if (!isViewAttached()) {
            return;
        }

        // A null response shows nothing, so only failures that carry a QDHttpResp are shown to the
        // user.
        if (httpResp != null) {
            getView().showRequestError(httpResp.getErrorMessage());
        }
    }


    /**
     * Called from every shouldRetryOnLogin override and on Result -2. It does nothing when no view
     * is attached.
     */
    final void handleSessionExpired() {
        if (!isViewAttached())
            return;

        getView().startLoginActivity();
    }

    private void openAbnormalDetail(long id, int flag, boolean collection, String tips) {

        // A null context skips the launch, but the view is still finished below. The abnormal
        // activity receives the list id, the numeric Type, the Collection flag and the server
        // message as extras.
        if (context != null) {
            Intent intent = new Intent(context, RecomBookListDetailAbnormalActivity.class);
            intent.putExtra("Id", id);
            intent.putExtra("Type", flag);
            intent.putExtra("Collection", collection);
            intent.putExtra("Message", tips);
            context.startActivity(intent);
        }

        // This calls getView() without an attach check. Its only caller, loadListDetail, reaches
        // it after its own isViewAttached check.
        getView().finish();
    }

    /**
     * Hands the whole response to onListInfoLoaded and the failure content to showListInfoError.
     * Unlike the other loaders, this one overrides no login-retry behaviour and never checks
     * isViewAttached.
     */
    public  void loadBookListInfo(final long listId){
        BookListApi.fetchTipList(context, listId, new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject jsonObject, String responseReportID, int requestCount) {

                // The response is passed on whole, with no Result or Data check, so the view
                // interprets the contents itself.
                getView().onListInfoLoaded(jsonObject);
            }

            @Override
            public void onFailure(QDHttpResp httpResp, String content) {

                // Only the content string reaches the view. The httpResp argument is ignored here,
                // unlike in the other failure handlers.
                getView().showListInfoError(content);

            }
        });
    }
}
