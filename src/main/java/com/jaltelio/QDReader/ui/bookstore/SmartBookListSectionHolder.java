/*
 * Shows a titled group of books in one of two layouts. Up to four books go into fixed cells
 * created once in the constructor; more than four go into a horizontal scroll row rebuilt on every
 * bind. bindAd sets the header and the more link, hides every fixed cell, then fills the layout
 * that fits the book count. A single clickListener serves cover taps, which open a book's detail
 * page, and header taps, which open the more URL; both read their data from the R.id.glide_uri tag
 * and record a tracking event.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class SmartBookListSectionHolder extends BaseAdViewHolder {
    View parentView;
    BaseActivity activity;
    RelativeLayout titleLayout;
    TextView groupTitle;
    TextView groupSubtitle;
    LayoutInflater inflater;
    HorizontalScrollView scrollView;
    LinearLayout bookListContainer;
    TextView moreText;
    ImageView moreImage;
    /**
     * 0 unless the constructor's style argument or the page name changes it; SmartBookItemView
     * reads it to choose between author name and reader count.
     */
    int style = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Covers registered by SmartBookItemView.bindBook land here, so the cast to ImageView
            // below holds; the header goes to the else branch.
            if (v.getId() != R.id.title_layout && v.getId() != R.id.more) {
                BookListItem data = ((BookListItem) v.getTag(R.id.glide_uri));
                // In this holder the session id is the slot's title.
                SessionHolder.getInstance().setSessionId(adItem.title);
                activity.openBookDetailFromView((ImageView) v, null, data);
                // 埋点统计
                int gender = Integer.parseInt(QDConfig.getInstance().GetSetting(
                        "SettingSiteTypeId", "0"));
                String title = PinyinUtil.toPinyinCompat(adItem.title);
                // Built like the header event name but without "_more_"; Integer.parseInt throws
                // if the stored setting is not numeric.
                StatsReporter.track(pageName + "_" + title + "_" + FormatUtils.getGenderName(gender), false,
                        new ParamEntry(20161017, data != null ? String.valueOf(data.bookId) : ""),
                        new ParamEntry(20161021, String.valueOf(adItem.position)),
                        new ParamEntry(20161024, data != null ? data.adBookId : ""),
                        new ParamEntry(20162009, data != null ? data.adClickAction : ""),
                        new ParamEntry(20161025, data != null ? data.adPositionId : ""));
            } else {
                // bindAd clears this tag when there is no usable more URL, so such a header tap
                // opens nothing and records no event.
                if (v.getTag(R.id.glide_uri) == null) {
                    return;
                }
                String url = (String) v.getTag(R.id.glide_uri);
                openUrlWithTitle(url, adItem.title);

                int gender = Integer.parseInt(QDConfig.getInstance().GetSetting(
                        "SettingSiteTypeId", "0"));
                String title = PinyinUtil.toPinyinCompat(adItem.title);
                StatsReporter.track(pageName + "_" + title + "_more_" + FormatUtils.getGenderName(gender), false,
                        new ParamEntry(20161022, url));
            }
        }
    };

    public SmartBookListSectionHolder(View view, String pageName, View parentView, int style) {
        super(view, pageName);
        // The view must belong to a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) view.getContext();
        inflater = LayoutInflater.from(activity);
        this.parentView = parentView;
        this.style = style;
        // pageName must be non-null; for this page name the style becomes 1 whatever was passed.
        if(pageName.equals("qd_C_fenleituijian")){
            this.style = 1;
        }

        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        moreText = (TextView)view.findViewById(R.id.more);
        moreImage = (ImageView) view.findViewById(R.id.more_img);
        groupTitle = (TextView) view.findViewById(R.id.group_title);
        groupSubtitle = (TextView) view.findViewById(R.id.group_subtitle);
        groupSubtitle.setVisibility(View.GONE);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview);
        bookListContainer = (LinearLayout) view.findViewById(R.id.bookstore_smart_book_list);

        titleLayout.setOnClickListener(clickListener);

        // A weight of 1.0 on each cell splits the row's spare width evenly among the four.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        // These four cells form the fixed layout that bindAd reuses for lists of one to four
        // books.
        for (int i = 0; i < 4; i++) {
            SmartBookItemView bookItemView = new SmartBookItemView(this, activity);
            bookListContainer.addView(bookItemView, param);
        }
    }

    @Override
    public void bindAd() {
        // With no adItem the views keep whatever the previous bind left.
        if (adItem == null) {
            return;
        }
        groupTitle.setText(adItem.title);
        groupSubtitle.setText(adItem.subTitle);

        String tag = adItem.moreUrl;
        // A moreUrl that is null, empty or "null" in any letter case counts as absent: the more
        // text and image are hidden and the tags are cleared, so the click listener returns early.
        if (tag == null || TextUtils.isEmpty(tag) || tag.equalsIgnoreCase("null")) {
            moreText.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            moreText.setTag(R.id.glide_uri, null);
            titleLayout.setTag(R.id.glide_uri, null);
        } else {
            moreText.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
            moreText.setTag(R.id.glide_uri, adItem.moreUrl);
            titleLayout.setTag(R.id.glide_uri, adItem.moreUrl);
        }

        // Only a type 5 slot whose title equals the book_store_title_dingzhi string reports this
        // event, once per bind.
        if (adItem.type == 5 && activity.getString(R.string.book_store_title_dingzhi).equals(adItem.title)) {
            int gender = Integer.parseInt(QDConfig.getInstance().GetSetting(
                    "SettingSiteTypeId", "0"));
            String position = "qd_T_02_" + FormatUtils.getGenderName(gender);
            StatsReporter.track(position, false, new ParamEntry(20161024, adItem.adBookId), new ParamEntry(20162009, "recommend"));
        }

        // All fixed cells start hidden, so with two books the third and fourth cells stay hidden
        // instead of showing old books.
        for (int i = 0; i < bookListContainer.getChildCount(); i++) {
            ((SmartBookItemView) bookListContainer.getChildAt(i)).setVisibility(View.GONE);
        }

        // A null or empty list leaves every cell hidden and does not change which container is
        // visible.
        if (adItem.books != null && adItem.books.size() > 0) {
            // more than four books are shown in a horizontal scroll row
            if (adItem.books.size() > 4) {
                bookListContainer.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // Drops the cells from the previous bind; new cells are created for every book
                // each time.
                scrollView.removeAllViews();

                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 15dp left margin separates the scrolling cells, which, unlike the fixed cells,
                // have no weight.
                param.setMargins(DensityUtil.dp2px(15.0F), 0, 0, 0);

                for (int i = 0; i < adItem.books.size(); i++) {
                    BookStoreItem book = adItem.books.get(i);
                    SmartBookItemView view =  new SmartBookItemView(this, activity);
                    view.bindBook(book, i);
                    // Order numbers start at 1 and show only in the scroll row, e.g. the sixth
                    // book shows 6.
                    view.setOrderNumber(i + 1, true);
                    content.addView(view, param);
                }
                scrollView.addView(content);
            } else {
                scrollView.setVisibility(View.GONE);
                bookListContainer.setVisibility(View.VISIBLE);

                for (int i = 0; i < adItem.books.size(); i++) {
                    BookStoreItem book = adItem.books.get(i);
                    // This branch only runs for four books or fewer and there are four cells, so
                    // the check only matters if the counts ever differ.
                    if (i < bookListContainer.getChildCount()) {
                        SmartBookItemView view = (SmartBookItemView) bookListContainer.getChildAt(i);
                        view.bindBook(book, i);
                        view.setOrderNumber(i + 1, false);
                    }
                }
            }
        }
    }
}
