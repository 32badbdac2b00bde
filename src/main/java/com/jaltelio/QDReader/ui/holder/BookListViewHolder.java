/*
 * Binds a book-store entry into a list row and handles taps on it. bind fills the cover, texts and
 * optional badges from a BookStoreItem, hides each field whose data is empty, and stores a
 * BookListItem in the root view's tag. The click listener is set once in the constructor and reads
 * that tag back. It records source as the session id, opens the book detail through the hosting
 * BaseActivity, and reports a stats event chosen by the activity type. bind must run before a tap
 * for the listener to find an item.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookLastPageBookShortageActivity;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;

public class BookListViewHolder extends ItemViewHolder {
    /**
     * When false, the category label is hidden whatever the book's category is.
     */
    private boolean showCategory = true;
    ImageView coverView;
    TextView nameView;
    TextView authorView;
    TextView descriptionView;
    TextView categoryView;
    TextView statusView;
    TextView wordsView;
    View unitView;
    ImageView tagView;
    View rootView;
    /**
     * Set as the session id on every tap, before the detail screen is opened.
     */
    String source = "";
    public BookListViewHolder(View view, boolean showCategory,String source) {
        super(view);
        this.showCategory = showCategory;

        coverView = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        descriptionView = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        categoryView = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        wordsView = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unitView = view.findViewById(R.id.bookstore_booklist_item_unit);
        tagView = (ImageView) view.findViewById(R.id.imgTag);

        rootView = view;
        this.source = source;
        rootView.setOnClickListener(itemClickListener);
    }

    public void bind(BookStoreItem book){
        // A null book leaves the row showing its last bound content, including its old tag.
        if (book != null){
            // The tag badge appears only when isQin is 1, and a stats event is sent each time the
            // row is bound to such a book.
            if (book.isQin == 1){
                tagView.setVisibility(View.VISIBLE);
                StatsReporter.track("qd_P_ClassQiangtui",false);
            }else{
                tagView.setVisibility(View.GONE);
            }
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK,book.bookId,coverView,R.drawable.defaultcover,R.drawable.defaultcover);
            authorView.setText(book.author);
            nameView.setText(book.bookName);
            if (showCategory){
                categoryView.setVisibility(View.VISIBLE);
            }else{
                categoryView.setVisibility(View.GONE);
            }
            // This check sets the final category visibility: the label shows only with
            // showCategory and a non-empty name, which overrides the branch above.
            if (showCategory && book.categoryName != null && !"".equals(book.categoryName)){
                categoryView.setVisibility(View.VISIBLE);
            }else{
                categoryView.setVisibility(View.GONE);
            }

            if (book.bookStatus != null && !"".equals(book.bookStatus)){
                statusView.setVisibility(View.VISIBLE);
            }else{
                statusView.setVisibility(View.GONE);
            }
            // The word count shows only when it is positive and its formatted text is non-empty; a
            // count of zero or below hides it.
            if (StringUtil.formatCount(book.wordsCount) != null
                    && !"".equals(StringUtil.formatCount(book.wordsCount))
                    && book.wordsCount > 0){
                wordsView.setVisibility(View.VISIBLE);
            }else{
                wordsView.setVisibility(View.GONE);
            }

            // The unit marker shows when either unit buy or unit lease equals 1.
            if (book.enableBookUnitBuy == 1 || book.enableBookUnitLease == 1){
                unitView.setVisibility(View.VISIBLE);
            }else{
                unitView.setVisibility(View.GONE);
            }

            categoryView.setText(book.categoryName);
            wordsView.setText(StringUtil.formatCount(book.wordsCount));
            statusView.setText(book.bookStatus);
            descriptionView.setText(book.description);

            // The click listener reads this tag, so each bind replaces it with the current book.
            BookListItem bookListItem = new BookListItem(book);
            rootView.setTag(bookListItem);
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BookListItem item = (BookListItem) v.getTag();
            SessionHolder.getInstance().setSessionId(source);
            ((BaseActivity)v.getContext()).openBookDetailFromView(coverView,null,item);
            // With no tagged item, the book id parameter falls back to an empty string.
            ParamEntry bookIdParam=new ParamEntry(20161017,(item!=null?String.valueOf(item.bookId):""));
            ParamEntry typeParam=new ParamEntry(20162012,String.valueOf(0));
            // The shortage page reports qd_F72 with the book id and type. The category detail page
            // reports qd_C139 when recommendType is 1 and qd_C127 otherwise. Any other host sends
            // no event.
            if (v.getContext() instanceof BookLastPageBookShortageActivity){
                StatsReporter.track("qd_F72",false,bookIdParam,typeParam);
            }else if (item != null && v.getContext() instanceof BookStoreCategoryDetailActivity){
                if (item.recommendType == 1){
                    StatsReporter.track("qd_C139",false);
                }else{
                    StatsReporter.track("qd_C127",false,new ParamEntry(20161017,String.valueOf(item.bookId)),typeParam);
                }
            }
        }
    };

}
