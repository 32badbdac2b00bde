/*
 * Feeds a RecyclerView with book lists through HeaderFooterAdapter. Each BookLabelInfo's position
 * value is its view type, and that type picks a notice, book-list or button holder. Binding gives
 * every content holder its item, index, flags, the shared click listener and the adapter itself,
 * then calls updateButtons. One footer appears while loading more is shown or after loading
 * completes, and its spinner shows only in the first case. Clicks on the create, add and content
 * views go through one listener to the create, square and detail activities.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDLoadingMoreView;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.CreateRecomBookListActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomSquareActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecomBookListAdapter extends HeaderFooterAdapter {
    private LayoutInflater inflater;
    /**
     * setItems replaces this list with the caller's own list and does not notify. The count and
     * lookup methods accept null.
     */
    private List<BookLabelInfo> items = new ArrayList<>();
    String emptyMessage;
    private String emptyCreateHint;
    Context hostContext;

    private boolean mineOnly;
    private boolean showNotice;

    public RecomBookListAdapter(Context context) {
        super(context);
        hostContext = context;
        inflater = LayoutInflater.from(hostContext);

        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    public BookLabelInfo getItem(int pos) {
        // Negative or out-of-range indexes give null; holders rely on this when checking the items
        // before the first and after the last.
        if (items != null && items.size() > 0 && pos < items.size() && pos >= 0) {
            return items.get(pos);
        }

        return null;
    }

    @Override
    protected int getFooterItemCount() {
        // One footer while loadMoreVisible or loadMoreComplete is set; none when both are false.
        return (!loadMoreVisible && !loadMoreComplete) ? 0 : 1;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;

        Logger.d("RecomBookList_Mine", "onCreateCountentItemViewHolder , contentViewType=" + contentViewType);

        // Types are item position values: 103 is the notice, 100 and 101 are book-list rows, 102
        // is the button row. Any other type gives a null holder.
        if (contentViewType == 103) {
             itemView = inflater.inflate(R.layout.recom_book_list_mine_notice, parent, false);
             viewHolder = new RecomFooterViewHolder(itemView);
        } else if (contentViewType == 100 || contentViewType == 101) {
            itemView = inflater.inflate(R.layout.recom_book_list_mine_item_layout, parent, false);
            viewHolder = new MineBookListHolder(itemView);
        } else if (contentViewType == 102) {
            itemView = inflater.inflate(R.layout.recom_book_list_footer_btn_layout, parent, false);
            viewHolder = new BookListButtonHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Skips a null holder, which an unknown type produces, and any index past the end of the
        // list.
        if (holder == null || items == null || pos >= items.size()) {
            return;
        }

        BookLabelInfo info = items.get(pos);

        // The adapter index is passed as type, so the holder can find its neighbours through
        // getItem(type ± 1).
        InteractionHolder viewHolder = (InteractionHolder) holder;
        // The cast above requires every content holder to extend InteractionHolder.
        viewHolder.setEntity(info);
        viewHolder.setType(pos);
        viewHolder.setShowCreate(mineOnly);
        // setCallback(this) gives the holder access to getItem and the item count.
        viewHolder.setContext(context);
        viewHolder.setChecked(showNotice);
        viewHolder.setClickListener(itemClickListener);
        viewHolder.setCallback(this);
        // updateButtons runs last, once every field it reads has been set.
        viewHolder.updateButtons();
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int footerViewType) {
        View itemView = inflater.inflate(R.layout.recom_book_list_mine_explain, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int pos) {
        View itemView = ((ItemViewHolder)holder).getItemView();
        QDLoadingMoreView loadingMoreView;
        if (itemView != null) {
            loadingMoreView = (QDLoadingMoreView) itemView.findViewById(R.id.vLoading);
            loadingMoreView.setBackgroundColor(hostContext.getResources().getColor(R.color.transparent));
            // The spinner shows only while loading is visible and not complete; both other cases
            // hide it.
            if (loadMoreVisible && !loadMoreComplete) {
                loadingMoreView.setVisibility(View.VISIBLE);
            } else if (loadMoreComplete) {
                loadingMoreView.setVisibility(View.GONE);
            } else {
                loadingMoreView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getContentViewType(int pos) {
        if (pos >= 0 && pos < getContentItemCount()) {
            // The item's position field also serves as its view type.
            return (items != null && items.size() > 0) ? items.get(pos).position : 0;
        } else {
            return 0;
        }
    }

    public void setMineOnly(boolean mineOnly) {
        this.mineOnly = mineOnly;
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public void setEmptyCreateHint(String emptyCreateHint) {
        this.emptyCreateHint = emptyCreateHint;
    }

    public void setItems(List<BookLabelInfo> items) {
        this.items = items;
    }

    final void openCreateBookList() {
        Intent intent = new Intent();
        // The create activity receives recomBookListType 0.
        intent.putExtra("recomBookListType", 0);
        intent.setClass(hostContext, CreateRecomBookListActivity.class);
        hostContext.startActivity(intent);
    }

    /**
     * Static, and holds the adapter in a field, so one instance serves every row.
     */
    private static class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btnCreateBookList: {
                    StatsReporter.track("qd_Q45", false);
                    // The button's Boolean tag decides what happens. True runs the phone check and
                    // opens the create screen only if the check passes; false shows emptyMessage
                    // as a short toast. A missing tag would throw on unboxing.
                    boolean isEmpty = (Boolean) v.getTag();
                    if (isEmpty) {
                        LoginHelper.checkSafePhone(adapter.hostContext, new StatusCallback() {
                            @Override
                            public void onResult(boolean status, JSONObject content) {
                                if (status) {
                                    adapter.openCreateBookList();
                                }
                            }
                        });
                    } else {
                        QDToast.show(adapter.hostContext, adapter.emptyMessage, Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case R.id.btnAddBookList: {
                    adapter.openRecomSquare();
                    break;
                }
                case R.id.layoutContent: {
                    // The content layout carries the list id as its tag.
                    adapter.openBookListDetail(v.getTag());
                    break;
                }
            }
        }

        final RecomBookListAdapter adapter;

        ItemClickListener(RecomBookListAdapter adapter) {
            this.adapter = adapter;

            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    private void openBookListDetail(Object obj) {
        // Only a Long tag opens the detail screen; any other tag, or none, is ignored.
        if (obj instanceof Long) {
            long recomBookListId = (Long) obj;

            Intent intent = new Intent(hostContext, RecomBookListDetailActivity.class);
            intent.putExtra("RecomBookListId", recomBookListId);
            hostContext.startActivity(intent);
        }
    }

    final void openRecomSquare() {
        StatsReporter.track("qd_A73", false);
        Intent intent = new Intent();
        intent.setClass(hostContext, QDRecomSquareActivity.class);
        hostContext.startActivity(intent);
    }

    /**
     * Initialized before the constructor body runs, so it is set before any bind.
     */
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
}
