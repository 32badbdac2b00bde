/*
 * Displays one book's cover, name, author, category, word count and introduction inside a scroll
 * view that can be pulled to refresh. bindBook stores the item, listener and callback, draws the
 * item's current fields and then requests full details from BookDetailApi. On success, the
 * callback overwrites the item's fields, sends a category image URL to KeywordListener and
 * redraws. The loading flag stops a pull-down from starting a second request while one is pending.
 * The cover URL is built from the book id once per view.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookDetailApi;
import com.jaltelio.QDReader.component.api.BookCallback;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.customerview.OnScrollChangedListener;
import com.jaltelio.QDReader.framework.widget.customerview.QDScrollView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

/**
 * Shows details for one book supplied by bindBook. Pulling down reloads the details from BookDetailApi.
 */
public class ShowBookForNotQdView extends QDRefreshLayout {
    /**
     * Built on the first getChildView call and reused after that, so the layout is inflated only
     * once.
     */
    private QDScrollView scrollView;

    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView categoryText;
    private TextView wordCountText;
    private TextView introText;

    private String coverUrl;
    BookListItem book;
    private OnScrollChangedListener scrollListener;

    KeywordListener callback;

    public ShowBookForNotQdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ShowBookForNotQdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Supplies the refresh layout's content: the showbook_view_for_notqd layout wrapped in a
     * QDScrollView, with over-scroll, fading edge and scroll bar turned off.
     */
    @Override
     protected View getChildView() {
        if(scrollView == null)
        {
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.showbook_view_for_notqd, null);
            scrollView = new QDScrollView(getContext());
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(headView);
        }
        return scrollView;
    }

    /**
     * Looks up the cover and text views by id; any view not yet in the hierarchy when the
     * constructor runs leaves its field null.
     */
    private void initView() {
        coverImage = (ImageView) findViewById(R.id.qdivBookCover);
        nameText = (TextView) findViewById(R.id.tvBookName);
        authorText = (TextView) findViewById(R.id.tvAuthorName);
        categoryText = (TextView) findViewById(R.id.tvCategory);
        wordCountText = (TextView) findViewById(R.id.tvWordCount);
        introText = (TextView) findViewById(R.id.tvIntro);
    }

    /**
     * The scroll listener and pull-down handler are wired first, and the passed item is drawn at
     * once. Then a detail request starts unless one is already running.
     */
    public void bindBook(BookListItem item, OnScrollChangedListener scrollChangedListener, KeywordListener callback) {
        book = item;
        scrollListener = scrollChangedListener;
        this.callback = callback;
        updateEmptyView();
        initScrollListener();
        setRefreshingInternal(false);
    }


    /**
     * Attaches the scroll listener to the inner scroll view and makes every pull-down call
     * setRefreshingInternal(true); scrollView must already exist here.
     */
    private void updateEmptyView() {

        scrollView.setOnScrollListener(scrollListener);

        setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshingInternal(true);
            }
        });
    }

    /**
     * Set before each request and cleared in both onSuccess and onError; calls made in between are
     * ignored.
     */
    boolean loading = false;
    /**
     * isPullRefresh is passed negated to loadBookDetailByType, so a pull-down sends false there
     * and bindBook sends true.
     */
    private void setRefreshingInternal(final boolean isPullRefresh)
    {
        if(!loading) {
            loading = true;
            // book must be non-null at this point. Its id is copied so the success branch can
            // still use it if book has become null by then.
            final long bookId = book.bookId;
            BookDetailApi.loadBookDetailByType(getContext(), 1, book.bookId, !isPullRefresh, 0,new BookCallback() {
                @Override
                public void onSuccess(JSONObject object, JSONObject extraInfo) {
                    if (object != null) {
                        if (book == null) {
                            book = new BookListItem(object.optLong("BookId", bookId));
                        }

                        book.bookName = object.optString("BookName", "");
                        book.authorName = object.optString("Author", "");
                        // The category line is the format string resource filled with CategoryName
                        // and then SubCategoryName.
                        book.categoryName = String.format(
                                getStringOrDefault(R.string.book_basic_info_category),
                                object.optString("CategoryName", ""),
                                object.optString("SubCategoryName", "")
                                );
                        book.wordsCount = object.optInt("WordsCnt", 0);
                        // Removes markup and newline characters; for example, "A<br>B&nbsp;C"
                        // becomes "ABC".
                        book.description = object.optString("Description", "").replaceAll("<br>", "").replaceAll("\\n", "").replaceAll("&nbsp;", "").replaceAll("<b>", "").replaceAll("</b>", "");

                        if(callback != null) {
                            // Only an image URL built from CategoryId goes to the callback; the
                            // cover view itself is handled by loadCover.
                            callback.setCoverImageUrl(Urls.getBookDetailCategoryImageUrl(object.optString("CategoryId")));
                        }

                        initScrollListener();
                    }

                    // Refreshing stops and the flag clears even when object is null, in which case
                    // nothing is redrawn.
                    setRefreshing(false);
                    loading = false;
                }

                @Override
                public void onError(String message) {
                    setRefreshing(false);
                    loading = false;
                    QDToast.show(getContext(), message, false);
                }
            });
        }
    }

    /**
     * Redraws the texts from book and loads the cover; no listener is attached here.
     */
    final void initScrollListener() {
        fillTexts();
        loadCover();
    }

    private void fillTexts() {

        // With no book, the views are left as they are.
        if (book != null) {
            // Blank fields fall back to text_default, except the introduction, which falls back to
            // zan_wu.
            nameText.setText(StringUtil.isBlank(book.bookName) ? getStringOrDefault(R.string.text_default) : book.bookName);
            authorText.setText(StringUtil.isBlank(book.authorName) ? getStringOrDefault(R.string.text_default) : book.authorName);
            categoryText.setText(StringUtil.isBlank(book.categoryName) ? getStringOrDefault(R.string.text_default) : book.categoryName);
            wordCountText.setText(StringUtil.formatNumber(book.wordsCount));
            introText.setText(StringUtil.isBlank(book.description) ? getStringOrDefault(R.string.zan_wu) : book.description);
        }
    }

    private void loadCover() {
        // Runs only while coverUrl is blank, so once it is set, later calls, including a bindBook
        // with another book, do not reload the image.
        if (StringUtil.isBlank(coverUrl) && book != null) {
            coverUrl = Urls.getNotQdCoverImageUrl(book.bookId);
            GlideLoaderUtil.loadImage(coverImage, coverUrl, R.drawable.default_bookcover_for_notqd, R.drawable.default_bookcover_for_notqd);
        }
    }

    /**
     * Returns an empty string when there is no context.
     */
    final String getStringOrDefault(int resId) {
        return getContext() != null ? getContext().getString(resId) : "";
    }

}
