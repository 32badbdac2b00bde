/*
 * Shows a titled list of dated book status entries, each row giving a BookDateItem's title and its
 * formatted date. setStates copies the given items into the internal list, then buildViews
 * rebuilds everything: a header layout titled with the value from setTitle, one row per item added
 * inside that header's container, and a 13dp gray spacer at the bottom.
 */
package com.jaltelio.QDReader.ui.view.author;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.book.BookDateItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QDUserStateView extends LinearLayout {

    private List<BookDateItem> states = new ArrayList<>();
    private LinearLayout container;
    private TextView titleView;
    private String title;

    public QDUserStateView(Context context) {
        super(context);
        initView();
    }

    public QDUserStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.item_bg);
    }

    public void setStates(List<BookDateItem> states){
        // A null or empty list is ignored and leaves the current rows and visibility unchanged.
        if(states == null || states.size() == 0)
            return;
        if(this.states != null){
            this.states.clear();
        }
        // Items are copied, so later changes to the caller's list do not affect this view.
        this.states.addAll(states);
        buildViews();
    }

    private void buildViews(){
        if(states == null || states.size() == 0){
            setVisibility(GONE);
            return;
        }else{
            setVisibility(VISIBLE);
        }
        removeAllViews();
        // Each rebuild inflates a fresh header container; item rows are added to it rather than
        // directly to this view.
        container = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.qd_user_state_layout,null);
        titleView = container.findViewById(R.id.tvTitle);
        titleView.setText(title);
        addView(container);
        for (int i = 0; i < states.size(); i++) {
            addStateItem(i);
        }

        View divideView = new View(getContext());
        // Spacer is full width and 13dp tall, separating this block from whatever follows.
        LinearLayoutCompat.LayoutParams param = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(13));
        divideView.setLayoutParams(param);
        divideView.setBackgroundColor(getResources().getColor(R.color.f6f6f6));
        addView(divideView);
    }

    private void addStateItem(int pos){
        BookDateItem item = states.get(pos);
        if(item != null){
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.author_user_state_item_layout,null);
            TextView stateView = itemView.findViewById(R.id.tvState);
            TextView updateTimeView = itemView.findViewById(R.id.tvUpdateTime);
            stateView.setText(item.getTitle());
            updateTimeView.setText(StringUtil.formatDate(item.getDate()));
            container.addView(itemView);

            // The last row hides its bottom divider.
            if(pos == states.size() - 1){ //最后一个隐藏分割线
                itemView.findViewById(R.id.divide).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stored; it is read when buildViews runs on the next setStates call.
     */
    public void setTitle(String title){
        this.title = title;
    }
}
