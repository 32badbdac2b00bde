/*
 * Binds a book row in search results, and decides what a tap does from the source that the hosting
 * screen sets. In the recommend-list add flow, the tapped book goes back to the caller through
 * openEditActivity, after a server check through BookListCallback when labelId is above 100. In
 * the book-list add flow, returnResult hands back the bound item. Any other source opens book
 * details and reports stats. The setters' values are read only at tap time; left unset, source is
 * empty and both ids are 0.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDRecomBookListEditOrAddBookActivity;

public class BookListViewHolder extends BaseRecomHolder
    implements android.view.View.OnClickListener {

    ImageView coverImage;
    TextView nameText;
    TextView categoryText;
    TextView statusText;
    TextView wordsText;
    TextView authorText;
    /**
     * Compared by exact string in onClick; the empty default leads to the book-detail branch.
     */
    private String source;
    private long bookId;
    private int labelId;
    View bookItem;

    public BookListViewHolder(View view)
    {
        super(view);
        source = "";
        bookItem = view.findViewById(R.id.book_item);
        coverImage = (ImageView)view.findViewById(R.id.bookstore_booklist_item_cover);
        categoryText = (TextView)view.findViewById(R.id.bookstore_booklist_item_category);
        nameText = (TextView)view.findViewById(R.id.bookstore_booklist_item_name);
        statusText = (TextView)view.findViewById(R.id.bookstore_booklist_item_status);
        wordsText = (TextView)view.findViewById(R.id.bookstore_booklist_item_words);
        authorText = (TextView)view.findViewById(R.id.bookstore_booklist_item_author);
    }

    @Override
    public void onClick(View view)
    {
        BookListItem book = (BookListItem)view.getTag();
        // Labels above 100 go through the server check first. At 100 or below, the result is sent
        // at once with an empty warning and -1 as the same-category flag, the same values
        // BookListCallback uses on failure.
        if(view.getId() == R.id.book_item)
            if("QDRecomBookListAddBookActivity".equals(source))
                if(labelId > 100)
                    fetchBookDetail(view, book);
                else
                    openEditActivity(view, book, "", -1);
            else
            if("QDBookListAddBookActivity".equals(source))
            {
                // Returns the bound item, not the BookListItem from the tapped view's tag.
                returnResult();
            } else
            {
                SessionHolder.getInstance().setSessionId("\u641c\u7d22");
                ((BaseActivity)view.getContext()).openBookDetailFromView(coverImage, null, book);
                // Navigation happens either way; only the stats report depends on the adapter.
                if(adapter != null)
                    StatsReporter.track("qd_G20", false, new ParamEntry[] {
                        new ParamEntry(20161017, String.valueOf(book.bookId)), new ParamEntry(20161024, book.algInfo), new ParamEntry(20161025, book.sourceInfo), new ParamEntry(20162009, book.source)
                    });
            }
    }

    private void returnResult()
    {
        Intent intent = new Intent();
        // Extras come from members with other names: authorHead goes out as CategoryName and
        // publisher as BookStatus. These are the same fields bind shows in the category and status
        // texts.
        intent.putExtra("BookId", item.id);
        intent.putExtra("BookName", item.name);
        intent.putExtra("AuthorName", item.subtitle);
        intent.putExtra("CategoryName", item.authorHead);
        intent.putExtra("BookStatus", item.publisher);
        ((BaseActivity)context).setResult(1011, intent);
        ((BaseActivity)context).finish();
    }

    /**
     * Used both on the direct path and by BookListCallback. It ends the current activity with
     * result code 1, passing the chosen book, the warning text, the same-category flag and this
     * holder's labelId.
     */
    final void openEditActivity(View view, BookListItem book, String warnMessage, int sameCategoryBook)
    {
        Intent intent = new Intent(view.getContext(), QDRecomBookListEditOrAddBookActivity.class);
        intent.putExtra("recomBookListItemId", book.bookId);
        intent.putExtra("recomBookListItemName", book.bookName);
        intent.putExtra("recomBookListItemAuthor", book.authorName);
        intent.putExtra("isSameCategoryBook", sameCategoryBook);
        intent.putExtra("warnMessage", warnMessage);
        intent.putExtra("labelId", labelId);
        ((BaseActivity)view.getContext()).setResult(1, intent);
        ((BaseActivity)view.getContext()).finish();
    }

    private void fetchBookDetail(View view, BookListItem book)
    {
        // Sends the id from setBookId next to the tapped book's id. The answer arrives later in
        // BookListCallback, which keeps view and book so it can finish the flow.
        BookListApi.fetchBeforeAddBook(context, bookId, labelId, book.bookId, new BookListCallback(this, view, book));
    }

    @Override
    public void bind()
    {
        if(item != null)
        {
            // Highlighting is applied only when the name contains the keyword, case-sensitively;
            // the author text below follows the same rule.
            if(TextUtils.isEmpty(keyword))
                nameText.setText(item.name);
            else
            if(item.name.contains(keyword))
                FormatUtils.highlightKeyword(item.name, keyword, nameText);
            else
                nameText.setText(item.name);
            categoryText.setText(item.authorHead);
            statusText.setText(item.publisher);
            // A timestamp of 0 hides the words text, but the text is still set below.
            if(item.timestamp == 0L)
                wordsText.setVisibility(View.GONE);
            else
                wordsText.setVisibility(View.VISIBLE);
            // The long is narrowed to int, keeping only its low 32 bits, before it is formatted.
            wordsText.setText(FormatUtils.formatCount((int)item.timestamp));
            if(TextUtils.isEmpty(keyword))
                authorText.setText(item.subtitle);
            else
            if(item.subtitle.contains(keyword))
                FormatUtils.highlightKeyword(item.subtitle, keyword, authorText);
            else
                authorText.setText(item.subtitle);
            // onClick reads this BookListItem back from the tag to get the book it passes on or
            // opens.
            BookListItem book = new BookListItem(item);
            bookItem.setTag(book);
            bookItem.setOnClickListener(this);
        }
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public void setBookId(long id)
    {
        bookId = id;
    }

    public void setLabelId(int i)
    {
        labelId = i;
    }



}
