/*
 * Renders one ranked book row and opens its detail page on tap. The constructor looks up every
 * child view once. bindRanking copies fields from a TopListBook into them, hiding labels whose
 * values are missing, and stores a BookListItem as the row layout's tag. itemClickListener reads
 * that tag back and picks a detail screen by the item's serialStatus. Before that, it sets the
 * stats session to the source string given at construction.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.TopListBook;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookForNotQdActivity;

public class RankingItemViewHolder extends ItemViewHolder{
    public ImageView coverView;
    public TextView bookNameView;
    public TextView descriptionView;
    public TextView categoryView;
    public TextView wordsView;
    public TextView indexView;
    public TextView authorView;
    public TextView monthTicketView;
    public RelativeLayout itemLayout;
    private TopListBook book;
    private Context context;
    /**
     * Stats session id set on each tap of the row.
     */
    String source = "";

    public RankingItemViewHolder(Context context,View convertView,String source) {
        super(convertView);
        this.coverView = (ImageView)convertView.findViewById(R.id.ranking_item_icon);
        this.indexView = (TextView)convertView.findViewById(R.id.ranking_item_index);
        this.bookNameView = (TextView)convertView.findViewById(R.id.ranking_item_bookname);
        this.monthTicketView = (TextView)convertView.findViewById(R.id.ranking_item_monthticket);
        this.descriptionView = (TextView) convertView.findViewById(R.id.ranking_item_description);
        this.authorView = (TextView)convertView.findViewById(R.id.ranking_item_author);
        this.wordsView = (TextView)convertView.findViewById(R.id.ranking_item_words);
        this.categoryView = (TextView)convertView.findViewById(R.id.ranking_item_category);
        this.itemLayout = (RelativeLayout)convertView.findViewById(R.id.book_item_layout);
        this.source = source;
        this.context = context;
    }

    public void bindRanking(TopListBook ranking,int position) {
        // A null ranking leaves every view as it was from the previous bind.
        if(ranking!=null){
            book = ranking;
            // Covers load only for a positive bookId; otherwise the image view keeps what it
            // showed before. Books with isOutBook 1 take their cover from the not-Qd cover URL
            // with its own placeholder.
            if (book.bookId > 0) {
                if (book.isOutBook == 1) {
                    GlideLoaderUtil.loadImage(coverView, Urls.getNotQdCoverImageUrl(book.bookId),
                            R.drawable.default_bookcover_for_notqd,
                            R.drawable.default_bookcover_for_notqd);
                } else {
                    GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId, coverView,
                            R.drawable.defaultcover,
                            R.drawable.defaultcover);
                }
            }
            // List type 1 shows the rank number sent with the book; any other type numbers rows by
            // position, so position 0 shows 1.
            indexView.setText(book.topListType == 1 ? String.valueOf(book.topNo) : String.valueOf(position + 1));
            if (book.author != null) {
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(book.author);
            } else {
                authorView.setVisibility(View.GONE);
            }

            if (book.bookName != null) {
                bookNameView.setVisibility(View.VISIBLE);
                bookNameView.setText(book.bookName);
            }else{
                bookNameView.setVisibility(View.GONE);
            }

            // The extra label shows only when extraName is non-null, non-empty and not the literal
            // text null in any letter case.
            if(book.extraName!=null&&!"".equalsIgnoreCase(book.extraName)&&!"null".equalsIgnoreCase(book.extraName)){
                monthTicketView.setVisibility(View.VISIBLE);
                if (book.topListType == 1){
                    // Value and name are joined and coloured in two spans split at the length of
                    // the value text. With extraValue 1234 and a two-character name, characters 0
                    // to 4 take interaction_btn_txt_db4b56 and 4 to 6 take color_9b9b9b.
                    SpannableStringBuilder str = new SpannableStringBuilder(book.extraValue + book.extraName);
                    str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.interaction_btn_txt_db4b56)), 0, String.valueOf(book.extraValue).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_9b9b9b)), String.valueOf(book.extraValue).length(), (book.extraValue+book.extraName).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    monthTicketView.setText(str);
                }else{
                    // Other list types colour the whole label with rank_blue.
                    monthTicketView.setTextColor(context.getResources().getColor(R.color.rank_blue));
                    monthTicketView.setText(book.extraValue + book.extraName);
                }

            }else{
                monthTicketView.setVisibility(View.GONE);
            }

            if(book.description!=null&&!"".equalsIgnoreCase(book.description)&&!"null".equalsIgnoreCase(book.description)){
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(FormatUtils.removeWhitespace(book.description));
            }else{
                // An empty description clears the text but leaves visibility as set by earlier
                // binds.
                descriptionView.setText("");
            }
            if(book.categoryName!=null&&!"".equalsIgnoreCase(book.categoryName)&&!"null".equalsIgnoreCase(book.categoryName)){
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(book.categoryName);
            }else{
                categoryView.setVisibility(View.GONE);
            }
            // Word counts of 10000 or less hide the label; 25000, for example, is shown through
            // FormatUtils.formatCount.
            if (book.wordsCount > 10000){
                wordsView.setVisibility(View.VISIBLE);
                wordsView.setText(FormatUtils.formatCount(book.wordsCount));
            }else{
                wordsView.setVisibility(View.GONE);
            }
            BookListItem item = new BookListItem(book);
            itemLayout.setTag(item);
            // The tag set above is what the click listener reads back.
            itemLayout.setOnClickListener(itemClickListener);
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the row layout is registered with this listener, so only its id is handled.
            switch (v.getId()){
                case R.id.book_item_layout:
                     {
                         SessionHolder.getInstance().setSessionId(source);
                         BookListItem item = (BookListItem) v.getTag();
                         if(item!=null){
                             // serialStatus 1 opens ShowBookForNotQdActivity. Any other value goes
                             // through openBookDetailFromView, which requires the row's context to
                             // be a BaseActivity because of the cast.
                             if(item.serialStatus== 1){
                                 startBookDetail(v.getContext(),item);
                             } else {
                                 ((BaseActivity)v.getContext()).openBookDetailFromView(coverView, null, item);
                             }
                         }
                     }
                    break;
            }
        }
    };

    /**
     * 打开非起点书籍详情
     * @param item
     */
    private void startBookDetail(Context context,BookListItem item) {
        if (item!=null) {
            Intent intent = new Intent(context, ShowBookForNotQdActivity.class);
            intent.putExtra("ShowBookDetailItem", item);
            context.startActivity(intent);
        }

    }
}
