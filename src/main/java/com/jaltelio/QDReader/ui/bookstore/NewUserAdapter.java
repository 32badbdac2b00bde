/*
 * Supplies the new-user question row with one card per DailyQuestionItem, plus a trailing
 * placeholder card for the next day while fewer than 31 items exist. View type 0 or 1 picks
 * between two layouts and holders. Binding fills each holder and tags its row with a day number.
 * Clicks on real items send logged-in users to NewUserActivity with the day and list size, and
 * everyone else to the login screen.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.DailyQuestionItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.NewUserActivity;
import com.jaltelio.QDReader.ui.activity.QDLoginActivity;
import com.jaltelio.QDReader.ui.newbookzone.BaseQuestionHolder;
import com.jaltelio.QDReader.ui.newbookzone.DayQuestionHolder;
import com.jaltelio.QDReader.ui.newbookzone.NewUserQuestionHolder;

import java.util.ArrayList;

class NewUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * setItems replaces this whole list, and a null argument keeps the current one.
     */
    private ArrayList<DailyQuestionItem> items = new ArrayList();
    ListHolder host;

    NewUserAdapter(ListHolder host) {
        this.host = host;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseQuestionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        if ((this.items != null) && (this.items.size() > 0)) {
            // Positions past the list belong to the placeholder, which uses type 1; an empty list
            // gives type 0 for its single row.
            if (position >= this.items.size()) {
                result = 1;
            } else {
                DailyQuestionItem item = this.items.get(position);
                result = item.type;
            }
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // For example, 5 items give 6 rows with the last one a placeholder; from 31 items on there
        // is no placeholder.
        return this.items.size() >= 31 ? this.items.size() : this.items.size() + 1;
    }

    public BaseQuestionHolder createHolder(ViewGroup parent, int viewType) {
        BaseQuestionHolder holder = null;
        // Only types 0 and 1 are mapped to a layout and a holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(host.rootView.getContext()).inflate(R.layout.bookstore_smart_new_user_item, null);
            holder = new NewUserQuestionHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(host.rootView.getContext()).inflate(R.layout.bookstore_smart_new_user_expect_item, null);
            holder = new DayQuestionHolder(view);
        }
        return holder;
    }

    public void bindHolder(BaseQuestionHolder holder, int position) {
        if (holder != null) {
            DailyQuestionItem dailyQuestionItem;
            if (position >= this.items.size()) {
                // The placeholder is built fresh on each bind with day items.size() + 1 and a
                // not-started text, so with 5 items it is day 6.
                dailyQuestionItem = new DailyQuestionItem();
                dailyQuestionItem.type = 1;
                dailyQuestionItem.day = (items.size() + 1);
                dailyQuestionItem.text = host.rootView.getContext().getString(R.string.new_user_question_not_start);
            } else {
                dailyQuestionItem = this.items.get(position);
                // Only real items get the click listener in this bind; the placeholder gets none.
                holder.setClickListener(this);
            }
            // A divider is shown only on the last card of a list with 31 or more items, that is,
            // when no placeholder follows.
            if (items.size() >= 31) {
                if (position == items.size() - 1) {
                    holder.setShowDivider(true);
                } else {
                    holder.setShowDivider(false);
                }
            } else {
                holder.setShowDivider(false);
            }
            holder.setDataWithPosition(dailyQuestionItem, position);
            holder.bindData();
            // The row is tagged with its day as an Integer, and onClick reads an Integer day from
            // the clicked view's tag.
            holder.itemView.setTag(dailyQuestionItem.day);
        }
    }

    public void setItems(ArrayList<DailyQuestionItem> items) {
        if (items != null) {
            this.items = items;
        }
        // A failure while notifying is logged, and the scroll below still runs.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.exception(e);
        }
        if ((host.recycleView != null) && (this.items.size() > 0)) {
            // Scrolls to the last real item so the newest day is in view.
            host.recycleView.scrollToPosition(this.items.size() - 1);
        }
    }

    @Override
    public void onClick(View view) {
        int gender = Integer.parseInt(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
        // The hit event is sent before the login check, so it fires for logged-out users too.
        StatsReporter.track(host.pageName+"_newzoom_"+(gender == 0 ? "boy" : "girl")+ "_hit",false);
        // This requires the root view's context to be a BaseActivity, since the cast fails
        // otherwise.
        boolean isLogin = ((BaseActivity) host.rootView.getContext()).isLoggedIn();
        if (isLogin) {
            int day = (Integer) view.getTag();
            Intent intent = new Intent();
            intent.setClass(host.rootView.getContext(), NewUserActivity.class);//NewUserActivity
            // Buttons A and B add a selection of 1 or 2; any other clicked view sends no selection
            // extra.
            if (view.getId() == R.id.btn_a) {
                intent.putExtra("selection", 1);
            } else if (view.getId() == R.id.btn_b) {
                intent.putExtra("selection", 2);
            }

            intent.putExtra("Day", day);
            intent.putExtra("ListSize", items.size());
            host.rootView.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(host.rootView.getContext(), QDLoginActivity.class);
            intent.putExtra("FromSource", "NewUserQA");
            ((BaseActivity) host.rootView.getContext()).startActivityForResult(intent, 100);
        }
    }
}
