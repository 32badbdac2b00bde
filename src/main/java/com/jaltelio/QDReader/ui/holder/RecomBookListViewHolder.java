/*
 * Shows one recommended book list: a two-colored title, recommendation text that collapses to
 * three lines and expands on tap, and the creator's name and avatar. setBookList must be called
 * before bindRecommend and before the title can be tapped, because onClick reads the stored list's
 * id. A tap on the title goes through onClick to openBookListDetail, which logs a stat and starts
 * the detail activity with the list id. The shadow and arrow overlay follows the text's ellipsized
 * state through showRecommendWords.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;

public class RecomBookListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameView;
    EllipsizingTextView recommendWordsView;
    private TextView recommendWordShadowView;
    private ImageView recommendArrowView;
    private ImageView creatorImageView;
    private TextView creatorNameView;
    private View dividerView;
    /**
     * Set only by setBookList; bindRecommend does nothing while it is null.
     */
    private BookListSummary bookList;
    private RelativeLayout contentLayout;

    public RecomBookListViewHolder(View itemView) {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.booklist_name);
        recommendWordsView = (EllipsizingTextView) itemView.findViewById(R.id.recommend_words);
        recommendWordShadowView = (TextView) itemView.findViewById(R.id.tv_recom_word_shadow);
        recommendArrowView = (ImageView) itemView.findViewById(R.id.iv_recom_word_arrow);
        creatorImageView = (ImageView) itemView.findViewById(R.id.qdivCreatorImg);
        creatorNameView = (TextView) itemView.findViewById(R.id.tvCreatorName);
        dividerView = (View) itemView.findViewById(R.id.vItemDivider);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutContent);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        openBookListDetail(bookList.getId());
    }

    public void setBookList(BookListSummary bookList) {
        this.bookList = bookList;
    }

    public void bindRecommend() {
        if (bookList != null) {
            String formartName = String.format(this.itemView.getContext().getString(R.string.recombooklist_quotes_recommend_words), bookList.getName());
            SpannableString spanString = new SpannableString(formartName);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.color_4a4a4a));
            // Index 2 gets neither span: characters 0–1 take the first color and characters 3 to
            // the end take the second. For a 10-character result, that means 0–1 and 3–9. The
            // formatted string needs at least 3 characters, or setSpan throws.
            spanString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span = new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.color_4a90e2));
            spanString.setSpan(span, 3, formartName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(spanString);
            nameView.setOnClickListener(this);
            recommendWordsView.setText(bookList.getLocalTitle());


            // The overlay starts visible only when the text runs past three lines and is also cut
            // off; either condition alone leaves it hidden.
            if(recommendWordsView.getLineCount()>3 && recommendWordsView.isEllipsized()){
                showRecommendWords(true);
            }else{
                showRecommendWords(false);
            }
            creatorNameView.setText(bookList.getAuthorName());
            GlideLoaderUtil.loadImage(creatorImageView, bookList.getAuthorHead(), R.drawable.user_default, R.drawable.user_default);
            dividerView.setVisibility(View.VISIBLE);
            // With a minimum of three lines, short text still takes at least three lines of
            // height.
            recommendWordsView.setMinLines(3);
            // Each tap toggles the text: cut-off text gets 1000 max lines so it expands, and
            // otherwise it goes back to 3 lines; the stat is tracked on every tap.
            recommendWordsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatsReporter.track("qd_Q116", false);
                    if(recommendWordsView.isEllipsized()){
                        recommendWordsView.setMaxLines(1000);
                    }else{
                        recommendWordsView.setMaxLines(3);
                    }
                }
            });
            // The listener's flag goes straight to showRecommendWords, which keeps the overlay in
            // step with the state changes the text view reports.
            recommendWordsView.setStateListener(new StateListener() {
                @Override
                public void onStateChanged(boolean down) {
                    if(down){
                        showRecommendWords(true);
                    }else{
                        showRecommendWords(false);
                    }
                }
            });
        }
    }

    /**
     * The id is tracked before navigation, so the stat is recorded even if starting the activity
     * throws.
     */
    private void openBookListDetail(long bookListId) {
        StatsReporter.track("qd_Q117", false, new ParamEntry(20161023, String.valueOf(bookListId)));
        Logger.d("showBook : goto recom book lilst detail");
        Intent intent = new Intent(itemView.getContext(), RecomBookListDetailActivity.class);
        intent.putExtra("RecomBookListId", bookListId);
        this.itemView.getContext().startActivity(intent);
    }

    /**
     * The shadow and the arrow change together, so this method never leaves one visible without
     * the other.
     */
    private void showRecommendWords(boolean show){
        if(show){
            recommendWordShadowView.setVisibility(View.VISIBLE);
            recommendArrowView.setVisibility(View.VISIBLE);
        }else{
            recommendWordShadowView.setVisibility(View.GONE);
            recommendArrowView.setVisibility(View.GONE);
        }
    }
}
