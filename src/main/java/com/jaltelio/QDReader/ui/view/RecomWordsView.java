/*
 * Builds a vertical list of up to three recommended book lists from a JSON array: setData keeps
 * the entries with non-empty bookIntroWords, then inflates one row per kept entry. Only the first
 * row shows the section header, whose text and more button depend on count from setStatParams, so
 * title, stat params and divider flags must be set before setData. Tapping a row's recommendation
 * text expands or collapses it. Taps on the header or a row open the more-list screen or the
 * book-list detail screen after a stats event.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.textview.EllipsizingTextView;
import com.jaltelio.QDReader.framework.widget.textview.StateListener;
import com.jaltelio.QDReader.ui.activity.QDMoreListActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecomWordsView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ArrayList<BookListSummary> books;
    private String belongTo;
    private String title;
    /**
     * These three point at the dividers of the most recently inflated row, because addItemView
     * reassigns them for every row.
     */
    private View bottomDivider;
    private View itemDivider;
    private View topDivider;
    private boolean showTopDivider = false;
    private boolean showBottomDivider = true;
    /**
     * Caps how many array entries loadBooks reads, and is the number count must exceed for the
     * header to offer the more list.
     */
    private int maxItems = 3;
    private long listId;
    private int type;
    /**
     * Total size reported through setStatParams; it is compared with maxItems to choose the header
     * style and is passed on to the more-list screen.
     */
    private int count;

    public RecomWordsView(Context context) {
        super(context);
        this.context = context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public RecomWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the rows in one pass; a null or empty array leaves books as it was, so the previous
     * rows are rebuilt rather than cleared.
     */
    public void setData(JSONArray bookListArr) {
        loadBooks(bookListArr);
        refreshItemViews();
    }

    private void loadBooks(JSONArray bookListArr) {
        if (bookListArr == null || bookListArr.length() == 0) {
            return;
        }

        if (books == null) {
            books = new ArrayList<>();
        } else {
            books.clear();
        }

        // Only the first maxItems array positions are read, so a skipped entry is not replaced by
        // a later one: with five entries where index 1 has no intro words, indexes 0 to 2 are read
        // and two rows are kept.
        for (int i = 0; i < bookListArr.length() && i < maxItems; i++) {
            JSONObject jsonObj = bookListArr.optJSONObject(i);
            if (jsonObj != null && jsonObj.length() > 0) {
                BookListSummary item = new BookListSummary(jsonObj);
                String recommendWords = jsonObj.optString("bookIntroWords");
                item.setLocalTitle(recommendWords);
                // A JSON null comes back from optString as the text "null", so that text is
                // treated as missing, like an empty string.
                if (recommendWords != null && !TextUtils.isEmpty(recommendWords) && !recommendWords.equalsIgnoreCase("null")) {
                    books.add(item);
                }
            }
        }
    }

    private void refreshItemViews() {
        // With nothing kept, the whole view is hidden instead of showing an empty header.
        if (books == null || books.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);

        // Existing rows are dropped first so that repeated setData calls do not stack rows.
        this.removeAllViews();
        for (int i = 0; i < books.size(); i++) {
            addItemView(i);
        }
    }

    private void addItemView(int index) {
        try {
            // Each row carries its own copy of the header and the module dividers; the visibility
            // settings below decide which of them appear.
            View v = LayoutInflater.from(context).inflate(R.layout.recom_words_list_layout, null);

            RelativeLayout layoutTitle = (RelativeLayout) v.findViewById(R.id.layoutTitle);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            ImageView ivMoreBtn = (ImageView) v.findViewById(R.id.ivMoreBtn);

            final TextView tvBookListName = (TextView) v.findViewById(R.id.booklist_name);
            final EllipsizingTextView tvRecommendWords = (EllipsizingTextView) v.findViewById(R.id.recommend_words);
            final TextView wordShadow = (TextView) v.findViewById(R.id.tv_recom_word_shadow);
            final ImageView wordArrow = (ImageView) v.findViewById(R.id.iv_recom_word_arrow);
            ImageView ivCreatorHead = (ImageView) v.findViewById(R.id.qdivCreatorImg);
            TextView tvCreator = (TextView) v.findViewById(R.id.tvCreatorName);
            itemDivider = v.findViewById(R.id.vItemDivider);
            topDivider = v.findViewById(R.id.vTopModuleDivider);
            bottomDivider = v.findViewById(R.id.vBottomModuleDivider);
            RelativeLayout contentLayout = (RelativeLayout) v.findViewById(R.id.layoutContent);
            LinearLayout layoutLeft = (LinearLayout) v.findViewById(R.id.layoutInfo);

            //默认显示3行
            tvRecommendWords.setMinLines(3);
            // A tap expands the text to 1000 lines only while it is ellipsized and not already
            // expanded; any other tap collapses it back to three lines.
            tvRecommendWords.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsReporter.track("qd_E85", false);
                    //点击改变显示长度
                    if (tvRecommendWords.isEllipsized() && tvRecommendWords.getMaxLines() != 1000) {
                        tvRecommendWords.setMaxLines(1000);
                    } else {
                        tvRecommendWords.setMaxLines(3);
                    }
                }
            });
            //设置阴影显示隐藏
            tvRecommendWords.setStateListener(new StateListener() {
                @Override
                public void onStateChanged(boolean mTextHasBeenTruncated) {
                    // Keeps the fade shadow and the arrow in step with whether EllipsizingTextView
                    // reports the text as cut off.
                    if (mTextHasBeenTruncated) {
                        wordShadow.setVisibility(View.VISIBLE);
                        wordArrow.setVisibility(View.VISIBLE);
                    } else {
                        wordShadow.setVisibility(View.GONE);
                        wordArrow.setVisibility(View.GONE);
                    }
                }
            });

            // Only the first row shows the header and the top divider.
            if (index == 0) {
                boolean showMore = count > maxItems;
                if (showMore) {
                    tvTitle.setText(title);
                } else {
                    // Without a more list, the part of the title from the first '(' onward is
                    // dropped, e.g. "Lists(2)" with count 2 becomes "Lists".
                    int iPos = title.indexOf('(');
                    if (iPos > -1 && iPos <= title.length()) {
                        tvTitle.setText(title.substring(0, iPos));
                    } else {
                        tvTitle.setText(title);
                    }
                }
                layoutTitle.setVisibility(View.VISIBLE);
                ivMoreBtn.setVisibility(showMore ? View.VISIBLE : View.INVISIBLE);
                topDivider.setVisibility(showTopDivider ? View.VISIBLE : View.GONE);
                // The header is clickable, and routed to onClick, only when there are more lists
                // than are shown.
                layoutTitle.setOnClickListener(showMore ? this : null);
                layoutTitle.setClickable(showMore);
            } else {
                layoutTitle.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
            }

            BookListSummary book = books.get(index);
            if (book != null) {
                String recom_tag = context.getString(R.string.recombooklist_quotes_recommend_words);
                String nameTag = String.format(recom_tag, book.getName());
                SpannableString sp = new SpannableString(nameTag);
                // Characters 0 and 1 of the formatted name get one colour and index 3 to the end
                // gets another; index 2 keeps the view's default colour.
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_4a4a4a)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_4a90e2)), 3, nameTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBookListName.setText(sp);
                tvRecommendWords.setText(book.getLocalTitle());
                tvCreator.setText(book.getAuthorName());
                GlideLoaderUtil.loadImage(ivCreatorHead, book.getAuthorHead(), R.drawable.user_default, R.drawable.user_default);

                //此行超过3行首次显示阴影
                if (tvRecommendWords.getLineCount() >= 3 && tvRecommendWords.isEllipsized()) {
                    // Initial shadow state: shown only when the text already has at least three
                    // lines and is ellipsized.
                    wordShadow.setVisibility(View.VISIBLE);
                    wordArrow.setVisibility(View.VISIBLE);
                } else {
                    wordShadow.setVisibility(View.GONE);
                    wordArrow.setVisibility(View.GONE);
                }

                // The book-list id rides in the view tag so that the shared onClick can tell which
                // list was tapped.
                tvBookListName.setTag(book.getId());
                tvBookListName.setOnClickListener(this);
                layoutLeft.setTag(book.getId());
                layoutLeft.setOnClickListener(this);

                // The last row hides its item divider but keeps its space, and shows the bottom
                // divider only when showBottomDivider is set.
                boolean isLast = index == books.size() - 1;
                itemDivider.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
                bottomDivider.setVisibility(isLast && showBottomDivider ? View.VISIBLE : View.GONE);

                addView(v);
            }
        } catch (Exception e) {
            // Any failure while building a row is logged and that row is left out; the other rows
            // are still added.
            Logger.exception(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutTitle:
                openMoreList();
                break;
            case R.id.booklist_name:
            case R.id.layoutInfo:
                // The detail screen opens only for a Long tag; any other tag is ignored.
                if (v.getTag() instanceof Long) {
                    openBookListDetail((Long) v.getTag());
                }
                break;
        }
    }

    /**
     * Reports a stats event with the tapped list id and this module's listId, then starts the
     * detail screen with the id under "RecomBookListId".
     */
    private void openBookListDetail(long bookListId) {
        StatsReporter.track("qd_E51", false,
                new ParamEntry(20161023, String.valueOf(bookListId)),
                new ParamEntry(20162014, String.valueOf(listId)));
        Logger.d("showBook : goto recom book lilst detail");
        Intent intent = new Intent(context, RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", bookListId);
        context.startActivity(intent);
    }

    /**
     * Reports its own stats event, then hands listId, type and count from setStatParams to the
     * more-list screen.
     */
    private void openMoreList() {
        StatsReporter.track("qd_E52", false,
                new ParamEntry(20161017, String.valueOf(listId)));

        Intent intent = new Intent(context, QDMoreListActivity.class);
        intent.putExtra("Parameter", listId);
        intent.putExtra("Type", type);
        intent.putExtra("Count", count);
        context.startActivity(intent);
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    /**
     * These values feed the stats events and the more-list extras, and count also picks the header
     * style, so call this before setData.
     */
    public void setStatParams(long listId, int type, int count) {
        this.listId = listId;
        this.type = type;
        this.count = count;
    }

    /**
     * Read only when the first row is built, so a change takes effect at the next setData.
     */
    public void setShowTopDivider(boolean showTopDivider) {
        this.showTopDivider = showTopDivider;
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }
}
