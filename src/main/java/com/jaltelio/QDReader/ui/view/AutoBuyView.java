/*
 * Lists the books set to auto-buy inside a pull-to-refresh layout and lets the user cancel
 * auto-buy for a chosen subset. getChildView must inflate the root before loadAutoBuy binds the
 * child views and starts the first fetch. Each fetch with Result 0 is stored in autoBuyData, and
 * initView rebuilds the AutoBuyAdapter from its Data array. The selection lives in the adapter's
 * checkedItems and selectedBookIds: the select-all toggle fills or clears them, and the cancel
 * button reads them. Cancelling sends one request per selected book and refetches the list after
 * each successful response.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookRequests;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.activity.AutoBuyActivity;
import com.jaltelio.QDReader.ui.adapter.AutoBuyAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoBuyView extends QDRefreshLayout {

    /**
     * Every constructor casts the Context to AutoBuyActivity, so this view works only inside that
     * activity.
     */
    AutoBuyActivity activity;
    private LayoutInflater inflater;
    private View rootView;
    private TextView cancelButton;
    private View emptyView;
    private LinearLayout contentView;
    /**
     * Last response whose Result was 0. It is kept so that a later non-zero Result can redraw the
     * old list instead of showing an error.
     */
    public JSONObject autoBuyData;
    private JSONArray bookList;
    private ListView listView;
    TextView chooseAllButton;
    String chooseAllText;
    AutoBuyAdapter adapter;

    /**
     * Per-batch counters for cancelAutoBuy. They are reset at the start of each batch and compared
     * with the batch size to decide when to show a toast.
     */
    int successCount = 0;
    int failCount = 0;

    /**
     * A pull-to-refresh passes needCache true, which reaches fetchWithFlag as false. loadAutoBuy
     * and each cancel response pass false instead, which reaches it as true.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setRefreshingInternal(true);
        }
    };

    public AutoBuyView(Context context) {
        super(context);
        activity = (AutoBuyActivity) context;
        setOnRefreshListener(refreshListener);
    }

    public AutoBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AutoBuyActivity) context;
        setOnRefreshListener(refreshListener);
    }

    public AutoBuyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (AutoBuyActivity) context;
        setOnRefreshListener(refreshListener);
    }

    /**
     * Inflates the layout once and returns the same root on every later call. bindViews reads from
     * rootView, so this must have run before loadAutoBuy.
     */
    @Override
    protected View getChildView() {
        if (rootView == null) {
            inflater = LayoutInflater.from(getContext());
            rootView = inflater.inflate(R.layout.view_autobuy, null);
        }
        return rootView;
    }

    /**
     * Binds the views, starts a fetch with needCache false, and then calls setEnabled(false) on
     * this layout.
     */
    public void loadAutoBuy(Context context) {
        bindViews();
        setRefreshingInternal(false);
        setEnabled(false);
    }

    /**
     * Needs a non-null autoBuyData that contains a Data array, because bookList.length() is read
     * directly. It resets the toggle to the select-all text and builds a fresh adapter, which
     * drops any earlier selection. An empty array shows the empty view instead and keeps the old
     * adapter.
     */
    public void initView() {
        setRefreshing(false);
        bookList = autoBuyData.optJSONArray("Data");

        chooseAllText = getResources().getString(R.string.quanxuan);
        chooseAllButton.setText(chooseAllText);

        if (bookList.length() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            adapter = new AutoBuyAdapter(activity, bookList, this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Shows the refresh spinner and requests the list. needCache is inverted before it is passed,
     * so true here sends false.
     */
    public void setRefreshingInternal(final boolean needCache) {
        setRefreshing(true);
        BookRequests.fetchWithFlag(getContext(), !needCache, new HttpCallback() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                try {
                    JSONObject json = qdHttpResp.getJson();
                    // autoBuyData is replaced only when Result is 0. Otherwise initView below
                    // redraws the previous data, or onFailure runs if there is none. A null JSON
                    // or a missing Result is routed to onFailure.
                    if (json.getInt("Result") == 0) {
                        autoBuyData = json;
                    } else if (autoBuyData == null) {
                        onFailure(qdHttpResp);
                        return;
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                    onFailure(qdHttpResp);
                    return;
                }
                setRefreshing(false);
                initView();
            }

            @Override
            public void onFailure(QDHttpResp reason) {
                setLoadingError(reason.getErrorMessage());
            }
        });
    }

    private void bindViews() {
        emptyView = rootView.findViewById(R.id.center_empty_view);
        contentView = (LinearLayout) rootView.findViewById(R.id.autobuy_view);
        listView = (ListView) contentView.findViewById(R.id.autobuy_listview);
        chooseAllButton = (TextView) contentView.findViewById(R.id.autobuy_choose_all);
        cancelButton = (TextView) contentView.findViewById(R.id.autobuy_cancel);

        // Toggles by comparing the button's current text with the two string resources. The
        // select-all text selects every row through updateEmptyView and flips the label; the other
        // text clears the selection through initScrollListener. Text that matches neither does
        // nothing.
        chooseAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String quanxuan = getResources().getString(R.string.quanxuan);
                String quanbuxuan = getResources().getString(R.string.quanbuxuan);
                String buttonText = chooseAllButton.getText().toString();
                if (quanxuan.equalsIgnoreCase(buttonText)) {
                    chooseAllText = quanbuxuan;
                    chooseAllButton.setText(chooseAllText);
                    updateEmptyView();
                } else if (quanbuxuan.equalsIgnoreCase(buttonText)) {
                    chooseAllText = quanxuan;
                    chooseAllButton.setText(chooseAllText);
                    initScrollListener();
                }

            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // adapter stays null until initView builds one from a non-empty list. Until
                    // then the exception from this line is caught and logged below.
                    if (adapter.selectedBookIds.size() > 0) {
                        // The confirmation text is filled with the selected count, for example "3"
                        // for three books. Only the positive button starts cancelAutoBuy.
                        DialogHelper.showTwoButtonDialog(activity,
                                activity.getString(R.string.quxiaozidongdingyue),
                                String.format(activity.getString(R.string.cancle_autobuy_text), String.valueOf(adapter.selectedBookIds.size())),
                                getResources().getString(R.string.queding), getResources()
                                        .getString(R.string.quxiao),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelAutoBuy();
                                    }
                                }, null);
                    } else {
                        QDToast.show(activity, R.string.quxiaozidongdingyue_tips, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        });
    }


    /**
     * Marks every row as checked. It clears selectedBookIds, then for each index i sets
     * checkedItems[i] and adds that row's BookId, so 4 rows yield 4 ids in list order.
     */
    public void updateEmptyView() {
        adapter.selectedBookIds.clear();
        for (int i = 0; i < bookList.length(); i++) {
            adapter.checkedItems.put(i, true);
            adapter.selectedBookIds.add(bookList.optJSONObject(i).optLong("BookId"));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both selection structures and redraws, which unchecks every row.
     */
    public void initScrollListener() {
        adapter.checkedItems.clear();
        adapter.selectedBookIds.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one update request per selected id, with false as the flag, without waiting for
     * earlier ones. selectedCount is captured in a final local so every callback compares against
     * the size of this batch.
     */
    public void cancelAutoBuy() {
        successCount = 0;
        failCount = 0;
        final int selectedCount = adapter.selectedBookIds.size();
        for (int k = 0; k < selectedCount; k++) {
            long bookId = adapter.selectedBookIds.get(k);
            BookRequests.requestBookUpdates(getContext(), bookId, false, new HttpCallback() {
                @Override
                public void onFailure(QDHttpResp reason) {
                    // The error toast appears only when every request in the batch fails; with 3
                    // selected, it shows on the third failure.
                    failCount++;
                    if (failCount == selectedCount) {
                        QDToast.show(activity, reason.getErrorMessage(), false);
                    }
                }

                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    try {
                        // successCount counts every response that reaches onSuccess, whatever its
                        // Result. The toast after the last such response therefore reflects only
                        // that one response's Result.
                        successCount++;
                        JSONObject json = qdHttpResp.getJson();
                        if (json.getInt("Result") < 0) {
                            if (successCount == selectedCount) {
                                QDToast.show(activity, activity.getString(R.string.quxiao_shibai), false);
                            }
                        } else {
                            if (successCount == selectedCount) {
                                QDToast.show(activity, activity.getString(R.string.yi_chenggong_quxiao), true);
                            }
                        }
                        // Each response that reaches onSuccess triggers a full list refetch, so n
                        // selected books can cause up to n reloads.
                        setRefreshingInternal(false);

                    } catch (Exception e) {
                        Logger.exception(e);
                    }

                }
            });
        }
    }


    public void setChooseText(String text) {
        chooseAllButton.setText(text);
    }

    /**
     * The disabled state greys the text, and the enabled state restores the accent color.
     */
    public void setCancleEnabled(boolean b) {
        cancelButton.setEnabled(b);
        if (!b) {
            cancelButton.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
        } else {
            cancelButton.setTextColor(activity.getResources().getColor(R.color.interaction_btn_txt_db4b56));
        }
    }
}
