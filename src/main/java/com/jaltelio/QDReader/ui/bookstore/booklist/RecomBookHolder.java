/*
 * Shows a ShelfBook as a book row and decides what a tap does from the source screen given to
 * setSource. bind loads the cover and sets the open-button text by label ("qd" or "audio"),
 * highlights the keyword in the name, and shows or hides parts of the row depending on source.
 * onClick then does one of three things: it opens the reader or the audio player, returns the book
 * to the hosting activity with result 1011, or sets result 1 for the recommended-list add screen.
 * That last path first asks the server through BookListApi when labelId is above 100. setSource,
 * setBookListId and setLabelId must be called before a tap so these paths get the right values.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListEditOrAddBookActivity;

import org.json.JSONObject;

public class RecomBookHolder extends BaseRecomHolder implements View.OnClickListener {

    View bookItemView;
    ImageView coverView;
    TextView statusView;
    TextView nameView;
    TextView openButton;
    TextView moreView;
    /**
     * Name of the hosting screen, compared as an exact string in bind and onClick. Any other
     * value, null included, gives the default read or listen behaviour.
     */
    String source;
    /**
     * Set through setLabelId. A value above 100 makes a row tap on the recommended-list add screen
     * query the server before returning.
     */
    private int labelId;
    private long bookListId;

    public RecomBookHolder(View itemView) {
        super(itemView);
        bookItemView = itemView.findViewById(R.id.bookitem_view);
        openButton = (TextView) itemView.findViewById(R.id.openbook_btn);
        statusView = (TextView) itemView.findViewById(R.id.search_book_status);
        nameView = (TextView) itemView.findViewById(R.id.bookshelf_bookname);
        moreView = (TextView) itemView.findViewById(R.id.more);
        coverView = (ImageView) itemView.findViewById(R.id.book_cover);
        // Shows the default cover from creation onward, before any bind has loaded a real one.
        coverView.setImageResource(R.drawable.defaultcover);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void bind() {
        if (item != null) {
            coverView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_cover_shandow));
            // item.label must be non-null here. "qd" and "audio", in any case, load the matching
            // cover type by item.id and set the button text. Any other label only resets the
            // cover, and the button keeps whatever text it already had.
            if (item.label.equalsIgnoreCase("qd")) {
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, item.id, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
                openButton.setText(context.getString(R.string.dakai_yuedu));
            } else if (item.label.equalsIgnoreCase("audio")) {
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, item.id, coverView, R.drawable.defaultcover, R.drawable.defaultcover);
                openButton.setText(context.getString(R.string.dakai_shouting));
            } else {
                coverView.setImageResource(R.drawable.defaultcover);
            }
            statusView.setText(item.readProgressText);
            if (TextUtils.isEmpty(keyword)) {
                nameView.setText(item.name);
            } else {
                // Unlike the empty-keyword branch, this branch checks for a null name before
                // calling contains.
                if (item.name != null && item.name.contains(keyword)) {
                    FormatUtils.highlightKeyword(item.name, keyword, nameView);
                } else {
                    nameView.setText(item.name);
                }
            }
            // On the recommended-list add screen only "qd" books are shown, and without the open
            // button; rows with other labels are hidden entirely. On every other screen the row
            // and the button are both shown, and the button is wired to this holder.
            if ("QDRecomBookListAddBookActivity".equals(source)) {
                if ("qd".equalsIgnoreCase(item.label)) {
                    bookItemView.setVisibility(View.VISIBLE);
                    openButton.setVisibility(View.GONE);
                } else {
                    bookItemView.setVisibility(View.GONE);
                }
            } else {
                bookItemView.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.VISIBLE);
                openButton.setOnClickListener(this);
            }
            bookItemView.setOnClickListener(this);

            // On every bind the row's tag is replaced with a new BookListItem built from the
            // current item.
            final BookListItem bookListItem = new BookListItem(item);
            bookItemView.setTag(bookListItem);
        }
    }

    /**
     * Starts QDReaderActivity with the book id. Only when an adapter is set does it report a
     * search-origin read with the id, category name and status text, using empty strings when the
     * item is null.
     */
    private void openReader(ShelfBook item) {
        Intent intent = new Intent();
        intent.setClass(context, QDReaderActivity.class);
        intent.putExtra("QDBookId", item.id);
        context.startActivity(intent);
        if (adapter != null) {
            ParamEntry categoryNameParam = new ParamEntry(20161024, this.item != null ? this.item.categoryName : "");
            ParamEntry statusTextParam = new ParamEntry(20161025, this.item != null ? this.item.statusText : "");
            ParamEntry fromParam = new ParamEntry(20162009, "search");
            StatsReporter.track("qd_G22", false,
                    new ParamEntry(20161017, item != null ? item.id + "" : ""),
                    categoryNameParam, fromParam, statusTextParam);
        }
    }

    @Override
    public void onClick(View view) {
        // Row taps branch on source. On the recommended-list add screen, a labelId of 101 goes
        // through checkAndAddBook, while 100 or below returns at once with an empty warning and
        // -1. On the book-list add screen the book is handed back through finishWithBook. On any
        // other screen the label chooses the reader or the audio player.
        if (view.getId() == R.id.bookitem_view) {
            if ("QDRecomBookListAddBookActivity".equals(source)) {
                if (labelId > 100) {
                    checkAndAddBook(view);
                } else {
                    openEditOrAddBook(view, "", -1);
                }
            } else if ("QDBookListAddBookActivity".equals(source)) {
                finishWithBook();
            } else {
                if (item.label.equalsIgnoreCase("qd")) {
                    openReader(item);
                } else if (item.label.equalsIgnoreCase("audio")) {
                    AudioPlayActivity.start(context, item.id, 0);
                }
            }
        } else if (view.getId() == R.id.openbook_btn) {
            if (item.label.equalsIgnoreCase("qd")) {
                openReader(item);
            } else if (item.label.equalsIgnoreCase("audio")) {
                AudioPlayActivity.start(context, item.id, 0);
            }
        }
    }

    /**
     * Requires context to be a BaseActivity. It puts item.id, name, subtitle, authorHead and
     * publisher under BookId, BookName, AuthorName, CategoryName and BookStatus, then sets result
     * 1011 and finishes that activity.
     */
    private void finishWithBook() {
        final Intent intent = new Intent();
        intent.putExtra("BookId", item.id);
        intent.putExtra("BookName", item.name);
        intent.putExtra("AuthorName", item.subtitle);
        intent.putExtra("CategoryName", item.authorHead);
        intent.putExtra("BookStatus", item.publisher);
        ((BaseActivity) context).setResult(1011, intent);
        ((BaseActivity) context).finish();
    }

    /**
     * The sex argument is sent as isSameCategoryBook. The value -1 with an empty warning is used
     * whenever no server answer is available. The intent names
     * QDRecomBookListEditOrAddBookActivity but is only set as result 1 on the activity from
     * view.getContext(), which then finishes.
     */
    private void openEditOrAddBook(View view, String warnMessage, int sex) {
        Intent intent = new Intent(view.getContext(), QDRecomBookListEditOrAddBookActivity.class);
        intent.putExtra("recomBookListItemId", item.id);
        intent.putExtra("recomBookListItemName", item.name);
        intent.putExtra("recomBookListItemAuthor", item.subtitle);
        intent.putExtra("isSameCategoryBook", sex);
        intent.putExtra("warnMessage", warnMessage);
        intent.putExtra("labelId", labelId);
        ((BaseActivity) view.getContext()).setResult(1, intent);
        ((BaseActivity) view.getContext()).finish();
    }

    /**
     * Asks BookListApi about adding item.id to bookListId under labelId. The reply's
     * isSameCategoryBook and warningMessage go on to openEditOrAddBook and become 0 and an empty
     * string when those keys are missing.
     */
    private void checkAndAddBook(final View view) {

        BookListApi.fetchBeforeAddBook(context, bookListId, labelId, item.id, new JsonHttpCallback() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onJsonSuccess(JSONObject result, String responseUrl, int totalSelector) {
                // A null result leaves the screen open. onFailure and a reply without Data fall back
                // to returning the book.
                if (result != null) {
                    JSONObject data = result.optJSONObject("Data");
                    if (data == null) {
                        openEditOrAddBook(view, "", -1);
                        return;
                    }
                    int isSameCategoryBook = data.optInt("isSameCategoryBook");
                    String warnMessage = data.optString("warningMessage");
                    openEditOrAddBook(view, warnMessage, isSameCategoryBook);
                }
            }

            @Override
            public void onFailure(QDHttpResp response, String errorMsg) {
                openEditOrAddBook(view, "", -1);
            }
        });
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBookListId(long bookListId) {
        this.bookListId = bookListId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

}
