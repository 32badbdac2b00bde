/*
 * Shows up to 15 hot search terms as tags in a PredicateLayout, with one button that pages through
 * the list and one that expands or collapses the tag area. showKeys builds the tags from a list
 * and stores that list. The change button calls showKeys again with cycling on, so rankOffset
 * carries the next start index between calls. bindData only decides whether the rank entry shows.
 * Tag taps go to moreClickListener, which must be set before showKeys to reach the new tags.
 */
package com.jaltelio.QDReader.ui.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.SearchKeyItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayout;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayoutParams;

import java.util.ArrayList;

public class SearchHotKeysHolder extends BaseSearchHolder implements View.OnClickListener {

    private Context context;

    private int verticalPadding;
    private int horizontalPadding;
    private int tagTextSize;
    public TextView changeButton;
    public LinearLayout rankLayout;
    public PredicateLayout keysLayout;
    public ImageView openButton;
    /**
     * Index in keyList where the next cycled page starts; it goes back to 0 once a page reaches
     * the end of the list.
     */
    private int rankOffset = 0;

    private String sourceTag = "";

    private View.OnClickListener moreClickListener;
    private ArrayList<SearchKeyItem> keyList = new ArrayList<>();

    public SearchHotKeysHolder(View itemView) {
        super(itemView);

        changeButton = (TextView) this.itemView.findViewById(R.id.search_hot_change);
        keysLayout = (PredicateLayout) this.itemView.findViewById(R.id.search_hot_keys);
        openButton = (ImageView) this.itemView.findViewById(R.id.search_hot_open);
        rankLayout = (LinearLayout) this.itemView.findViewById(R.id.hot_search_key_rank_layout);

        initResources();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bindData() {
        // The rank entry is hidden only for these two source tags. The default empty tag shows it,
        // so setSourceTag must come before bindData to take effect.
        if ("QDRecomBookListAddBookActivity".equals(sourceTag) || "QDBookListAddBookActivity".equals(sourceTag)) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }
        rankLayout.setOnClickListener(clickListener);
    }

    /**
     * Runs after the views are found, because it attaches this holder as the listener of
     * changeButton and openButton.
     */
    private void initResources() {
        context = itemView.getContext();
        verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.length_3);
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.length_10);
        tagTextSize = context.getResources().getDimensionPixelSize(R.dimen.textsize_12);

        changeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        moreClickListener = listener;
    }

    //创建单个热词标签，前三个用红色样式
    private View createKeyView(String key, int position) {
        String text = key;

        TextView view = new TextView(itemView.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        if (position <= 2) {
            view.setBackgroundResource(R.drawable.round_tag_search_bg_red);
            view.setTextColor(itemView.getContext().getResources().getColor(R.color.color_d23e3b));
        } else {
            view.setBackgroundResource(R.drawable.round_tag_search_bg);
            view.setTextColor(itemView.getContext().getResources().getColor(R.color.main_text));
        }
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        view.setTag(position);
        view.setOnClickListener(moreClickListener);
        return view;
    }

    //显示热词
    public void showKeys(ArrayList<SearchKeyItem> list, boolean needCycle) {
        keysLayout.removeAllViews();
        // An empty list hides the tags and the open button, and leaves keyList unchanged.
        if (list.size() <= 0) {
            setKeysVisible(false);
        } else {
            // Example with 30 terms and no empty titles: the first call shows 0 to 14 and sets
            // rankOffset to 15. A change tap shows 15 to 29, rankOffset reaches 30 and wraps to 0.
            // Empty titles are skipped without using a slot, but rankOffset still advances only by
            // the number of tags shown.
            int pos = needCycle ? rankOffset : 0;
            while (pos < list.size() && keysLayout.getChildCount() < 15) {
                String key = list.get(pos).title;
                if (TextUtils.isEmpty(key)) {
                    pos++;
                    continue;
                }
                View view = createKeyView(key, pos++);
                keysLayout.addView(view, new PredicateLayoutParams(
                        DensityUtil.dp2px(13.0F),
                        DensityUtil.dp2px(13.0F)));
            }
            // A non-cycled call restarts paging, so the next change tap continues from the page
            // just shown.
            if (!needCycle) {
                rankOffset = 0;
            }
            if ((rankOffset += keysLayout.getChildCount()) >= list.size()) {
                rankOffset = 0;
            }
            keysLayout.setCount(3);
            // If every title was empty, no tags were added and the area is hidden.
            if (keysLayout.getChildCount() > 0) {
                setKeysVisible(true);
            } else {
                setKeysVisible(false);
            }
            // Stored so the change button can page through the same list.
            keyList = list;
        }
    }

    //有热词时显示展开按钮和热词区域，否则隐藏
    private void setKeysVisible(boolean visible) {
        if (visible) {
            openButton.setVisibility(View.VISIBLE);
            keysLayout.setVisibility(View.VISIBLE);
        } else {
            openButton.setVisibility(View.GONE);
            keysLayout.setVisibility(View.GONE);
        }
    }

    private void refreshKeys() {
        showKeys(keyList, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_hot_change: {
                // Reports the tap to the stats reporter before showing the next page.
                StatsReporter.track("qd_G34", false);
                refreshKeys();
                break;
            }
            // Toggles the tag area between expanded and collapsed.
            case R.id.search_hot_open: {
                if (keysLayout.isExpanded()) {
                    //收起
                    keysLayout.collapse();
                } else {
                    //展开
                    keysLayout.expand();
                }
                break;
            }
        }
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }
}
