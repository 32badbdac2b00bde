/*
 * Binds one book row of a book list and decides what a tap on it does. The constructor looks up
 * the row's child views and attaches one click listener to the whole row. bind() fills those views
 * from the inherited item and stores that item as the row's tag, which the listener reads back on
 * tap. setSourceActivity, setBookListId and setLabelId must be called before a tap, because the
 * listener branches on them. Depending on those values, a tap either returns the book to the
 * calling activity as a result (sometimes after a server check) or opens the book detail page and
 * records a stats event.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListEditOrAddBookActivity;

import org.json.JSONObject;

public class BookListItemViewHolder extends BaseRecomHolder {

    /**
     * Empty by default, so unless setSourceActivity is called, a tap opens the book detail page
     * instead of returning a result.
     */
    String sourceActivity = "";
    /**
     * Label id passed back in finishWithResult; its value also decides whether a tap from the
     * recommend-add screen goes through requestAddBook first.
     */
    int labelId;
    /**
     * Used only by the pre-add server request; it stays 0 until setBookListId is called.
     */
    private long bookListId;
    ImageView coverImage;
    TextView nameView;
    TextView authorView;
    TextView descriptionView;
    TextView categoryView;
    TextView statusView;
    TextView wordsView;
    View unitView;
    TextView bookStatusView;
    TextView recommendRateView;
    TextView audioView;
    View rowView;
    View dividingLineView;
    View gapView;

    public BookListItemViewHolder(View view) {
        super(view);
        coverImage = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        descriptionView = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        categoryView = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        wordsView = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unitView = view.findViewById(R.id.bookstore_booklist_item_unit);
        bookStatusView = (TextView) view.findViewById(R.id.bookstore_booklist_bookstatus);
        recommendRateView = (TextView) view.findViewById(R.id.recommendRate);
        audioView = (TextView) view.findViewById(R.id.tv_include_audio);
        rowView = view;
        dividingLineView = view.findViewById(R.id.dividing_line);
        gapView = view.findViewById(R.id.gap);
        // itemClickListener is a field initializer, so it is already assigned when the constructor
        // body runs, even though it is declared below.
        rowView.setOnClickListener(itemClickListener);
    }

    /**
     * Chooses among three outcomes by sourceActivity: return a result with a server check, return
     * one without, or open the detail page.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag is the ShelfBook that bind() stored on this row, so the row must be bound
            // before it can be tapped.
            ShelfBook item = (ShelfBook) v.getTag();
            // Wrapped as a BookListItem because both the result path and the detail page take that
            // type.
            final BookListItem bookItem = new BookListItem(item);
            if ("QDRecomBookListAddBookActivity".equals(sourceActivity)) {
                // labels above 100 are checked by the server first
                if (labelId > 100){
                    requestAddBook(v, bookItem);
                } else {
                    // Uses the same empty warning and -1 flag that requestAddBook falls back to
                    // when the server fails or returns no Data.
                    finishWithResult(v, bookItem, "", -1);
                }
            } else if ("QDBookListAddBookActivity".equals(sourceActivity)) {
                // finishWithBookResult reads the holder's bound item, which bind() also set as
                // this row's tag.
                finishWithBookResult();
            } else {
                SessionHolder.getInstance().setSessionId("搜索");
                ((BaseActivity) v.getContext()).openBookDetailFromView(coverImage, null, bookItem);
                // Stats are sent only when an adapter is set; the detail page opens either way.
                if (adapter != null) {
                    ParamEntry param0 = new ParamEntry(20161017, String.valueOf(bookItem.bookId));
                    ParamEntry param1 = new ParamEntry(20161024, bookItem.algInfo);
                    ParamEntry param2 = new ParamEntry(20161025, bookItem.sourceInfo);
                    // All three parameters are the same in both branches; rows with index 13
                    // report qd_G51 and every other row reports qd_G18.
                    if (item.index == 13) {
                        StatsReporter.track("qd_G51", false, param0, param1, param2);
                    } else {
                        StatsReporter.track("qd_G18", false, param0, param1, param2);
                    }
                }
            }
        }
    };

    /**
     * Returns the bound item with result code 1011 and closes the calling activity. The extras are
     * filled from item fields under other names: BookName from name, AuthorName from subtitle,
     * CategoryName from authorHead and BookStatus from publisher. These are the same fields that
     * bind() shows in the name, author, category and status views.
     */
    final void finishWithBookResult() {
        Intent intent = new Intent();
        intent.putExtra("BookId", item.id);
        intent.putExtra("BookName", item.name);
        intent.putExtra("AuthorName", item.subtitle);
        intent.putExtra("CategoryName", item.authorHead);
        intent.putExtra("BookStatus", item.publisher);
        ((BaseActivity) context).setResult(1011, intent);
        ((BaseActivity) context).finish();
    }

    /**
     * Closes the calling activity with result code 1. The intent names
     * QDRecomBookListEditOrAddBookActivity but is delivered only as the result, not started here.
     * The server's warning text and same-category flag are passed through unchanged, and the
     * holder's current labelId is added.
     */
    final void finishWithResult(View v, BookListItem item, String warnMessage, int isSameCategoryBook){
            Intent intent = new Intent(v.getContext(), QDRecomBookListEditOrAddBookActivity.class);
            intent.putExtra("recomBookListItemId", item.bookId);
            intent.putExtra("recomBookListItemName", item.bookName);
            intent.putExtra("recomBookListItemAuthor", item.authorName);
            intent.putExtra("isSameCategoryBook", isSameCategoryBook);
            intent.putExtra("warnMessage", warnMessage);
            intent.putExtra("labelId" , labelId);
            ((BaseActivity) v.getContext()).setResult(1, intent);
            ((BaseActivity) v.getContext()).finish();
    }

    /**
     * Asks the server about adding item.bookId to bookListId under labelId, then finishes with the
     * answer. Every callback path calls finishWithResult except a success whose data is null,
     * which leaves the screen open.
     */
    private void requestAddBook(final View v, final BookListItem item) {
        BookListApi.fetchBeforeAddBook(context ,bookListId, labelId,item.bookId ,new JsonHttpCallback() {
            @Override
            public void onJsonSuccess(JSONObject data, String message, int code) {
                if (data != null) {
                    // A response without a Data object falls back to the defaults of an unchecked
                    // add.
                    JSONObject resultData = data.optJSONObject("Data");
                    if (resultData == null) {
                        finishWithResult(v, item, "", -1);
                        return;
                    }
                    // optInt and optString give 0 and an empty string when a key is missing, so a
                    // partial Data object still finishes normally.
                    int isSameCategoryBook = resultData.optInt("isSameCategoryBook");
                    String warningMessage = resultData.optString("warningMessage");

                    finishWithResult(v, item, warningMessage, isSameCategoryBook);
                }
            }

            @Override
            public void onFailure(QDHttpResp resp, String message) {
                // On failure the book is still returned, only without a warning or a same-category
                // flag.
                finishWithResult(v, item, "", -1);
            }
        });
    }

    @Override
    public void bind() {
        if (item != null) {
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, item.id ,coverImage, R.drawable.defaultcover ,R.drawable.defaultcover);
            // detailUrl is shown in the recommend-rate view only when it is non-null, non-empty
            // and not the literal text null in any letter case; for example, "NULL" hides the
            // view.
            boolean hasRecomRate = item.detailUrl != null && !item.detailUrl.equalsIgnoreCase("null")
                && !TextUtils.isEmpty(item.detailUrl);
            recommendRateView.setText(hasRecomRate ? item.detailUrl : "");
            if (hasRecomRate){
                recommendRateView.setVisibility(View.VISIBLE);
            }else {
                recommendRateView.setVisibility(View.GONE);
            }
            // With a keyword, text that contains it is highlighted; with no keyword, or text
            // without it, the text is set plain. Name and description follow the same pattern.
            if (TextUtils.isEmpty(keyword)) {
                authorView.setText(item.subtitle);
            } else {
                if (item.subtitle.contains(keyword)) {
                    FormatUtils.highlightKeyword(item.subtitle, keyword, authorView);
                } else {
                    authorView.setText(item.subtitle);
                }
            }
            if (TextUtils.isEmpty(keyword)) {
                nameView.setText(item.name);
            } else {
                if (item.name.contains(keyword)) {
                    FormatUtils.highlightKeyword(item.name, keyword, nameView);
                } else {
                    nameView.setText(item.name);
                }
            }
            // Visibility follows whether authorHead has text, but setText runs either way, so a
            // hidden view still holds the current value. The status view is handled the same way
            // with publisher.
            if (!"".equals(item.authorHead) && item.authorHead != null) {
                categoryView.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
            }
            categoryView.setText(item.authorHead);

            if (!"".equals(item.publisher) && item.publisher != null) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
            statusView.setText(item.publisher);

            // timestamp is displayed as a formatted count and hidden only when exactly zero. It is
            // cast to int before formatting, so only its low 32 bits reach formatCount.
            if (item.timestamp == 0) {
                wordsView.setVisibility(View.GONE);
            } else {
                wordsView.setVisibility(View.VISIBLE);
            }
            wordsView.setText(FormatUtils.formatCount((int) item.timestamp));

            if (TextUtils.isEmpty(keyword)) {
                // imageUrl supplies the text shown as the description here.
                descriptionView.setText(item.imageUrl);
            } else {
                if (item.imageUrl.contains(keyword)) {
                    FormatUtils.highlightKeyword(item.imageUrl, keyword, descriptionView);
                } else {
                    descriptionView.setText(item.imageUrl);
                }
            }

            if (TextUtils.isEmpty(item.readProgressText)) {
                bookStatusView.setVisibility(View.GONE);
            } else {
                bookStatusView.setVisibility(View.VISIBLE);
                bookStatusView.setText(item.readProgressText);
            }

            // The unit view appears when either readStatus or updateStatus equals 1.
            if (item.readStatus == 1 || item.updateStatus == 1) {
                unitView.setVisibility(View.VISIBLE);
            } else {
                unitView.setVisibility(View.GONE);
            }

            // Any positive viewCount shows audioView; zero or a negative value hides it.
            if (item.viewCount > 0) {
                audioView.setVisibility(View.VISIBLE);
            } else {
                audioView.setVisibility(View.GONE);
            }

            // itemClickListener reads this tag back on tap, so it has to be refreshed on every
            // bind of a recycled row.
            rowView.setTag(item);

            // Rows with index 13 swap the divider for the gap view; every other index shows the
            // divider and hides the gap.
            if (item.index == 13) {
                dividingLineView.setVisibility(View.GONE);
                gapView.setVisibility(View.VISIBLE);
            } else {
                dividingLineView.setVisibility(View.VISIBLE);
                gapView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Compared against two fixed activity names on click; any other value, including the default
     * empty string, opens the book detail page.
     */
    public void setSourceActivity(String sourceActivity) {
        this.sourceActivity = sourceActivity;
    }


    /**
     * Must be set before a tap that triggers requestAddBook; otherwise the request carries 0.
     */
    public void setBookListId(long id){
        bookListId = id;
    }

    /**
     * Read on every tap, both for the above-100 check and as the labelId extra in the result.
     */
    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
