/*
 * Loads a column's comments page by page and adds, deletes and reports comments through
 * CommunityApi, handing each outcome to the attached ColumnCommentsView. Every request is
 * asynchronous, and its HttpCallback reads the JSON reply. A Result of 0 counts as success; any
 * other reply goes, with its Message, to one of the view's error methods. loadComments keeps the
 * accumulated comment list and the next page number in fields across calls, so paging works when
 * it is first called with isRefresh true and then with false. Report reasons are parsed into
 * IdNamePair lists before they reach the view, and getAuthorId exposes the author id from the
 * latest loaded page.
 */
package com.jaltelio.QDReader.ui.presenter;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.CommunityApi;
import com.jaltelio.QDReader.component.entity.ColumnComment;
import com.jaltelio.QDReader.component.entity.IdNamePair;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.view2.IColumnCommentPresenter;
import com.jaltelio.QDReader.ui.view2.ColumnCommentsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnCommentPresenter extends BasePresenter<ColumnCommentsView> implements IColumnCommentPresenter {
    /**
     * Passed to every CommunityApi request made by this presenter.
     */
    private Context context = null;
    /**
     * Comments accumulated across pages. The same list instance goes to onCommentsLoaded on every
     * successful load, and it is emptied only when a refresh reply arrives.
     */
    List<ColumnComment> comments = null;
    /**
     * Next page to request. It starts at 1 and moves forward only after a reply whose Result is 0.
     */
    int pageIndex = 1;
    /**
     * Total count taken from the Data of the latest successful page.
     */
    int commentCount;
    /**
     * Taken from the latest successful page. It stays 0 when Data has no authorId, because optLong
     * defaults to 0.
     */
    long authorId;

    public ColumnCommentPresenter(Context context, ColumnCommentsView view) {
        this.context = context;
        super.attachView(view);

        // Created here so the callbacks can add to the list and clear it without null checks.
        if (comments == null) {
            comments = new ArrayList<ColumnComment>();
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void loadComments(long columnId, boolean isRefresh) {
        // A refresh restarts at page 1; otherwise the page after the last success is requested.
        // For example, after two successful loads pageIndex is 3, so a non-refresh call asks for
        // page 3 with 20 items.
        pageIndex = isRefresh ? 1 : pageIndex;
        CommunityApi.loadColumnComments(context, columnId, pageIndex, 20, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showLoadError(resp, null);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                // The clear runs before the Result check, so a refresh whose reply then fails
                // still leaves the list empty while the view receives showLoadError.
                if (isRefresh) {
                    comments.clear();
                }
                JSONObject result = resp.getJson();
                // A reply without Result reads as -1 and takes the error branch.
                if (result != null && result.optInt("Result", -1) == 0) {
                    JSONObject payment = result.optJSONObject("Data");
                    // Counts only this page's items, so onCommentsLoaded learns whether this page
                    // added anything, not how big the whole list is.
                    int size = 0;
                    if (payment != null) {
                        authorId = payment.optLong("authorId");
                        commentCount = payment.optInt("commentCount");
                        JSONArray commentList = payment.optJSONArray("columnCommentList");

                        ColumnComment info;
                        if (commentList != null) {
                            size = commentList.length();
                            for (int i = 0; i < commentList.length(); i++) {
                                info = new ColumnComment(commentList.optJSONObject(i));
                                comments.add(info);
                            }
                        }
                    }
                    // Advances on any Result 0 reply, even one with no Data or an empty list.
                    pageIndex++;
                    if (getView() != null) {
                        getView().onCommentsLoaded(comments, size > 0);
                    }
                } else {
                    if (getView() != null) {
                        // The message is null when the body had no JSON; otherwise it is the
                        // server's Message, or an empty string if that key is absent.
                        getView().showLoadError(resp, result == null ? null : result.optString("Message"));
                    }
                }
            }
        });
    }

    @Override
    public void addComment(long columnId, String content) {
        CommunityApi.addColumnComment(context, columnId, content, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showAddError(resp, null);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject result = resp.getJson();
                if (result != null && result.optInt("Result", -1) == 0) {
                    if (getView() != null) {
                        // The comments list held here is not changed; only the server's Message
                        // reaches the view.
                        getView().onCommentAdded(result.optString("Message"));
                    }
                } else {
                    if (getView() != null) {
                        getView().showAddError(resp, result == null ? null : result.optString("Message"));
                    }
                }
            }
        });
    }

    @Override
    public void deleteComment(long commentId, int index) {
        CommunityApi.deleteColumnComment(context, commentId, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject result = resp.getJson();
                if (result != null && result.optInt("Result", -1) == 0) {
                    if (getView() != null) {
                        getView().onCommentDeleted(result.optString("Message"), index);
                    }
                } else {
                    if (getView() != null) {
                        getView().showRequestError(resp, result == null ? null : result.optString("Message"));
                    }
                }
            }
        });
    }

    @Override
    public void loadReportReasons(int index) {
        CommunityApi.loadColumnCommentReportReasons(context, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject result = resp.getJson();
                if (result != null && result.optInt("Result", -1) == 0) {
                    JSONArray list = result.optJSONArray("Data");
                    // parseReasons returns null for a missing or empty Data array, and
                    // toReasonNames turns that into an empty list. The view then gets null reasons
                    // together with an empty names list.
                    List<IdNamePair> reasons = parseReasons(list, "reasonId", "reason");
                    List<String> reasonNames = toReasonNames(reasons);
                    if (getView() != null) {
                        getView().showReportReasons(reasons, reasonNames, index);
                    }
                } else {
                    if (getView() != null) {
                        getView().showRequestError(resp, result == null ? null : result.optString("Message"));
                    }
                }
            }
        });
    }

    @Override
    public void reportComment(long id, int reasonId, String reasonText, int index) {
        CommunityApi.reportColumnComment(context, id, reasonId, reasonText, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp) {
                if (getView() != null) {
                    getView().showRequestError(resp, null);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject result = resp.getJson();
                if (result != null && result.optInt("Result", -1) == 0) {
                    if (getView() != null) {
                        getView().onCommentReported(result.optString("Message"), index);
                    }
                } else {
                    if (getView() != null) {
                        getView().showRequestError(resp, result == null ? null : result.optString("Message"));
                    }
                }
            }
        });
    }

    /**
     * Builds one IdNamePair per array element from the given keys, using 0 for a missing id and ""
     * for a missing name. For example, [{"reasonId":3,"reason":"spam"}] with keys reasonId and
     * reason gives a single pair (3, "spam"). It returns null, not an empty list, when the array
     * is null or empty.
     */
    final List<IdNamePair> parseReasons(JSONArray rawReasons, String idKey, String nameKey) {
        List<IdNamePair> result = null;
        if (rawReasons != null && rawReasons.length() != 0) {
            result = new ArrayList<IdNamePair>();

            for (int i = 0; i < rawReasons.length(); i++) {
                JSONObject node = rawReasons.optJSONObject(i);
                result.add(new IdNamePair(
                        node.optInt(idKey, 0),
                        node.optString(nameKey, "")));
            }
        }
        return result;
    }

    /**
     * Keeps the order of reasons, so position i in both lists refers to the same reason.
     */
    private List<String> toReasonNames(List<IdNamePair> reasons) {
        List<String> result = new ArrayList<String>();
        if (reasons != null) {
            for (IdNamePair reason : reasons) {
                result.add(reason.getName());
            }
        }
        return result;
    }

    @Override
    public long getAuthorId() {
        return authorId;
    }
}
