/*
 * Shows recommended books as cards in a RecyclerView, mixes in ad cards and reports stats events
 * along the way. Every row uses the one BookDetailViewHolder layout. A Book's type field decides
 * whether a row is bound from the Book itself (0) or from the ad JSON stored in adObjects under
 * the same content position (1). setBooks replaces the list, and insertAds must follow it, because
 * ad positions are taken against the current list and setBooks does not clear adObjects. Book
 * clicks open the detail page or the reader, and the add button shelves the book. Ad clicks hand
 * the URL in the view tag to DeepLinkRouter.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.Book;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;
import com.jaltelio.QDReader.ui.holder.BookDetailViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAdapter extends HeaderFooterAdapter {

    /**
     * Rows in display order; ads are blank Books with type 1 spliced in by insertAds.
     */
    public ArrayList<Book> items;
    /**
     * Ad JSON keyed by the content position of its row, read back in bindContentViewHolder.
     */
    SparseArray<JSONObject> adObjects;
    BaseActivity activity;

    public RecommendAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.items = new ArrayList<Book>();
        // Starts with one blank Book so the list has a single row before setBooks replaces it.
        this.items.add(new Book());
    }

    public void setBooks(ArrayList<Book> books) {
        if (this.items == null) {
            this.items = new ArrayList<Book>();
        } else {
            this.items.clear();
        }
        // Replaces every row, so ads inserted earlier are dropped from items.
        this.items.addAll(books);
        // Builds the stats string from books that carry algInfo, as "algInfo|bookId" pairs joined
        // by '-'; books without algInfo are skipped.
        StringBuilder sb = new StringBuilder();
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                Book book = books.get(i);
                if (book != null && !TextUtils.isEmpty(book.algInfo)) {
                    sb.append(book.algInfo);
                    sb.append("|");
                    sb.append(book.bookId);
                    sb.append("-");
                }
            }
        }

        String algInfo = sb.toString();
        if (!TextUtils.isEmpty(algInfo)) {
            // Drops the trailing '-': books ("a", 10) and ("b", 20) give "a|10-b|20-" and then
            // "a|10-b|20". Nothing is tracked when no book has algInfo.
            algInfo = algInfo.substring(0, algInfo.length() - 1);
            StatsReporter.track("qd_T_01", false,
                new ParamEntry(20161024, algInfo),
                new ParamEntry(20162009, "recommend"));
        }
    }

    public void insertAds(SparseArray<JSONObject> ads)
    {
        // Does nothing when ads is empty; otherwise adObjects is emptied first, so only this
        // call's ads are bound as ads.
        if(items != null && ads.size()>0)
        {
            if(this.adObjects == null) {
                this.adObjects = new SparseArray<JSONObject>();
            }
            else {
                this.adObjects.clear();
            }

            JSONObject ad = null;
            int pos = 0;
            // SparseArray keys come back in ascending order. So an ad put at a valid position is
            // not shifted by later inserts, because those land at higher positions. Keys of zero
            // or below are handled in a second pass so their appended rows are not shifted.
            for(int i=0; i<ads.size() * 2; i++)
            {
                // Each ad is handled inside its own try, so one failure is logged and the
                // remaining ads still insert.
                try
                {
                    ad = ads.valueAt(i % ads.size());
                    pos    = ads.keyAt(i % ads.size());
                    // The first pass (i below ads.size()) takes positive keys and the second takes
                    // the rest. With keys {-1, 2, 5} on four books, the ad for 2 goes to index 2,
                    // the one for 5 to index 5 of the now five-row list, and the one for -1 is
                    // appended last at index 6.
                    if ((pos > 0) != (i < ads.size())) {
                        continue;
                    }
                    Book book = new Book();
                    book.type = 1;// ad
                    // A positive key beyond the current row count is appended at the end instead,
                    // and its JSON is stored under the index it really lands on.
                    if(pos > 0 && pos <= this.items.size()) {
                        this.items.add(pos, book);
                        this.adObjects.put(pos, ad);
                        StatsReporter.track("qd_P_guanggaocard", false);
                    }else {
                        this.adObjects.put(this.items.size(), ad);
                        this.items.add(book);
                        StatsReporter.track("qd_P_guanggaocard", false);
                    }
                }
                catch (Exception e)
                {
                    Logger.exception(e);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentViewType(int position) {
        // Returns the Book's type, 0 for books and 1 for ads; the fallback 0 covers positions
        // outside items.
        if(position<items.size())
            return items.get(position).type;
        return 0;
    }

    @Override
    protected int getHeaderItemCount() {
        // Reports no header or footer rows; the matching create methods return null and the bind
        // methods do nothing.
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // One card layout serves both book and ad rows; bindContentViewHolder fills it differently
        // by type.
        View view = inflater.inflate(R.layout.dailyreading_item_new, parent, false);
        return new BookDetailViewHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BookDetailViewHolder vh = (BookDetailViewHolder) holder;
        // A row whose type is neither 0 nor 1 is not rebound and keeps what the recycled view last
        // showed.
        if(getContentViewType(position) == 0) {
            final Book book = items.get(position);

            // An unselected book hides its text blocks with INVISIBLE, which keeps the card's
            // space in the layout.
            if (!book.isSelected) {
                vh.tabLayout.setVisibility(View.INVISIBLE);
                vh.bottomLayout.setVisibility(View.INVISIBLE);
                vh.recommendLayout.setVisibility(View.INVISIBLE);
                vh.bookNameView.setVisibility(View.INVISIBLE);
                vh.authorNameView.setVisibility(View.INVISIBLE);
                vh.descView.setVisibility(View.INVISIBLE);
                vh.dateLayout.setVisibility(View.INVISIBLE);
            } else {
                vh.tabLayout.setVisibility(View.VISIBLE);
                vh.bottomLayout.setVisibility(View.VISIBLE);
                vh.recommendLayout.setVisibility(View.VISIBLE);
                vh.bookNameView.setVisibility(View.VISIBLE);
                vh.authorNameView.setVisibility(View.VISIBLE);
                vh.descView.setVisibility(View.VISIBLE);
                vh.dateLayout.setVisibility(View.VISIBLE);
                // Only the first row gets the top gap, and the last row swaps its bottom gap for
                // the no-data view.
                if (position == 0) {
                    vh.topGapView.setVisibility(View.VISIBLE);
                } else {
                    vh.topGapView.setVisibility(View.GONE);
                }
                if (position == getContentItemCount() - 1) {
                    vh.noDataView.setVisibility(View.VISIBLE);
                    vh.bottomGapView.setVisibility(View.GONE);
                } else {
                    vh.noDataView.setVisibility(View.GONE);
                    vh.bottomGapView.setVisibility(View.VISIBLE);
                }
                String coverUrl = Urls.getDefaultCoverImageUrl(book.bookId);
                // An empty or null cover URL falls back to the default cover drawable.
                if (!"".equals(coverUrl) && coverUrl != null) {
                    GlideLoaderUtil.loadImage(vh.bookIcon, Urls.getDefaultCoverImageUrl(book.bookId), R.drawable.defaultcover, R.drawable.defaultcover);
                } else {
                    vh.bookIcon.setImageResource(R.drawable.defaultcover);
                }

                vh.bookNameView.setText(book.bookName);
                vh.authorNameView.setText(String.format(context.getString(R.string.format_zhu), book.author));
                vh.tab1.setText(book.subCategoryName);
                vh.tab2.setText(book.bookStatus);
                vh.tab3.setText(book.wordsCount);

                // The literal string "null" is treated like no intro and hides the recommendation
                // block.
                if (!TextUtils.isEmpty(book.intro) && !"null".equals(book.intro)) {
                    vh.recommendLayout.setVisibility(View.VISIBLE);
                    vh.recommendText.setText(book.intro);
                } else {
                    vh.recommendLayout.setVisibility(View.GONE);
                }

                vh.descView.setText(book.description);
                // isNewBook of 0 shows the day and a "year.month" date; any other value hides the
                // block and clears both texts so a recycled view keeps no old date.
                if (book.isNewBook == 0) {
                    vh.dateLayout.setVisibility(View.VISIBLE);
                    vh.date1View.setText(book.day);
                    vh.date2View.setText(book.year + "." + book.month);
                } else {
                    vh.dateLayout.setVisibility(View.GONE);
                    vh.date1View.setText("");
                    vh.date2View.setText("");
                }
                vh.mainView.setTag(book);
                // mainView and preReadView share bookClickListener, which reads the Book back from
                // the view tag.
                vh.mainView.setOnClickListener(bookClickListener);
                vh.preReadView.setTag(book);
                vh.preReadView.setOnClickListener(bookClickListener);
                // For a book already on the shelf, the add button is disabled, its listener
                // removed and the read button relabelled. Otherwise a new listener capturing this
                // holder and book is set on every bind.
                if (BookShelfManager.getInstance().isOnShelf(book.bookId)) {
                    vh.addBookView.setText(activity.getString(R.string.yijiarushujia));
                    vh.addBookView.setEnabled(false);
                    vh.addBookView.setTextColor(activity.getResources().getColor(R.color.text_nine_color));
                    vh.preReadView.setText(activity.getString(R.string.dakai_yuedu));
                    vh.addBookView.setOnClickListener(null);
                } else {
                    vh.addBookView.setText(activity.getString(R.string.jiaru_shujia));
                    vh.addBookView.setEnabled(true);
                    vh.addBookView.setTag(book);
                    vh.addBookView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            addToShelf(v, vh.preReadView, book);
                            ChannelMapper.reportAction(true, -1l, -1l, null, "A36");
                        }
                    });
                    vh.preReadView.setText(activity.getString(R.string.showbook_free_read));
                    vh.addBookView.setTextColor(activity.getResources().getColor(R.color.color_CC3642));
                }
            }
        } else if(getContentViewType(position)==1) {
            // The ad JSON is looked up by content position, so it only matches while items has not
            // shifted since insertAds; a missing entry leaves the row unbound.
            JSONObject ad = this.adObjects.get(position);
            if(ad!=null) {
                vh.adLabel.setVisibility(View.VISIBLE);
                vh.tabLayout.setVisibility(View.VISIBLE);
                vh.bottomLayout.setVisibility(View.VISIBLE);
                vh.recommendLayout.setVisibility(View.VISIBLE);
                vh.bookNameView.setVisibility(View.VISIBLE);
                vh.authorNameView.setVisibility(View.VISIBLE);
                vh.descView.setVisibility(View.VISIBLE);
                vh.dateLayout.setVisibility(View.VISIBLE);
                if (position == 0) {
                    vh.topGapView.setVisibility(View.VISIBLE);
                } else {
                    vh.topGapView.setVisibility(View.GONE);
                }
                if (position == getContentItemCount() - 1) {
                    vh.noDataView.setVisibility(View.VISIBLE);
                    vh.bottomGapView.setVisibility(View.GONE);
                } else {
                    vh.noDataView.setVisibility(View.GONE);
                    vh.bottomGapView.setVisibility(View.VISIBLE);
                }
                GlideLoaderUtil.loadImage(vh.bookIcon, ad.optString("ADImage")
                        , R.drawable.defaultcover, R.drawable.defaultcover);
                vh.bookNameView.setText(ad.optString("ADText"));
                vh.authorNameView.setText("");
                vh.authorNameView.setVisibility(View.GONE);
                // A missing Extra or Labels becomes an empty JSON value, so the opt calls below
                // yield empty strings instead of throwing; tab1 to tab3 take labels 0 to 2.
                JSONObject extra = ad.optJSONObject("Extra");
                if (extra == null) {
                    extra = new JSONObject();
                }
                JSONArray labels = extra.optJSONArray("Labels");
                if (labels == null) {
                    labels = new JSONArray();
                }
                vh.tab1.setText(labels.optString(0));
                vh.tab2.setText(labels.optString(1));
                vh.tab3.setText(labels.optString(2));
                vh.recommendLayout.setVisibility(View.VISIBLE);
                vh.recommendText.setText(extra.optString("Reason"));
                vh.descView.setText(extra.optString("Description"));
                vh.addBookView.setText(activity.getString(R.string.chakanxiangqing));
                vh.preReadView.setText(extra.optString("ExtraBtn"));
                // The tags hold URL strings that adClickListener parses; the main view and add
                // button share ActionUrl while the read button uses ActionUrlExtra.
                vh.mainView.setTag(extra.optString("ActionUrl"));
                vh.addBookView.setTag(extra.optString("ActionUrl"));
                vh.preReadView.setTag(extra.optString("ActionUrlExtra"));

                vh.mainView.setOnClickListener(adClickListener);
                vh.preReadView.setOnClickListener(adClickListener);
                vh.addBookView.setOnClickListener(adClickListener);
            }
        }
    }

    /**
     * Adds only a book not yet on the shelf and sets the buttons to match success or failure;
     * qd_A09 is tracked whether or not an add was tried. addView must be a TextView.
     */
    public void addToShelf(View addView, TextView preReadView, Book book) {
        if (book != null) {
            if (!BookShelfManager.getInstance().isOnShelf(book.bookId)) {
                boolean result = BookShelfManager.getInstance().addBook(
                        toBookEntity(book), false);
                TextView addTextView = (TextView) addView;
                if (result) {
                    QDToast.show(activity, activity.getString(R.string.chenggong_jiaru_shujia), true);

                    addTextView.setEnabled(false);
                    addTextView.setText(activity.getString(R.string.yijiarushujia));
                    addTextView.setTextColor(activity.getResources().getColor(R.color.text_nine_color));
                    preReadView.setText(activity.getString(R.string.dakai_yuedu));
                } else {
                    QDToast.show(activity, activity.getString(R.string.jiaru_shujiashibai_jianchawangluo), true);

                    addTextView.setEnabled(true);
                    addTextView.setText(activity.getString(R.string.jiaru_shujia));
                    preReadView.setText(activity.getString(R.string.showbook_free_read));
                    addTextView.setTextColor(activity.getResources().getColor(R.color.color_CC3642));
                }
            }
            StatsReporter.track("qd_A09", false,
                    new ParamEntry(20161017, String.valueOf(book.bookId)),
                    new ParamEntry(20162009, "recommend"),
                    new ParamEntry(20161024, book.algInfo));
        }
    }

    View.OnClickListener adClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The view id only picks which stats event fires; every branch then routes the URL
            // held in the tag.
            if(v.getId() == R.id.mPreRead) {
                StatsReporter.track("qd_A82", false);
            }
            else if(v.getId() == R.id.mAddBook) {
                StatsReporter.track("qd_A83", false);
            }
            else {
                StatsReporter.track("qd_A100", false);
            }

            String actionUrl = (String)v.getTag();
            DeepLinkRouter.handleUpdateConfig( activity, Uri.parse( actionUrl ) );
        }
    };

    View.OnClickListener bookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Book set in bindContentViewHolder; the view id chooses between the
            // detail page for mainView and the reader for the read button.
            Book book = (Book) v.getTag();
            ParamEntry bookId = new ParamEntry(20161017, book != null ? String.valueOf(book.bookId) : "");
            ParamEntry sourceParam = new ParamEntry(20162009, "recommend");
            ParamEntry alg = new ParamEntry(20161024, book.algInfo);
            if(v.getId() == R.id.mainView) {
                BookListItem bookListItem = new BookListItem(book);
                activity.openBookDetail(bookListItem);
                SessionHolder.getInstance().setSessionId(activity.getResources().getString(R.string.meiri_daodu));
                StatsReporter.track("qd_A55", false, bookId, sourceParam, alg);
            }
            else if(v.getId() == R.id.mPreRead) {
                openBook(book);
                ChannelMapper.reportAction(true, -1l, -1l, null, "A35");
                StatsReporter.track("qd_A08", false, bookId, sourceParam, alg);
            }
        }
    };

    /**
     * Adds the book to the shelf with the flag true, then starts QDReaderActivity with the book id
     * and algInfo as extras.
     */
    private void openBook(Book book) {
        saveToShelf( book );
        Intent intent = new Intent();
        intent.putExtra("QDBookId", book.bookId);
        intent.putExtra("AlgInfo", book.algInfo);
        intent.setClass(activity, QDReaderActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 保存到数据库
     */
    private void saveToShelf(Book book) {
        ShelfBookItem bookInfo = toBookEntity( book );
        BookShelfManager.getInstance().addBook(bookInfo, true);
    }

    /**
     * Copies the Book fields the shelf entry needs; addTime and updateTime both take the current
     * time, and the user id comes from QDUserManager.
     */
    private ShelfBookItem toBookEntity(final Book book) {
        ShelfBookItem bookInfo = new ShelfBookItem();
        bookInfo.qdBookId = book.bookId;
        bookInfo.bookName = book.bookName;
        bookInfo.bookType = "qd";
        bookInfo.sourceType = 1;
        bookInfo.userId = QDUserManager.getInstance().getUserId();
        bookInfo.author = book.author;
        bookInfo.bookStatus = book.bookStatus;
        bookInfo.addTime = System.currentTimeMillis();
        bookInfo.updateTime = System.currentTimeMillis();
        bookInfo.isVip = book.isVip;
        bookInfo.lastChapterId = book.lastChapterId;
        bookInfo.lastChapterName = book.lastChapterName;
        bookInfo.lastChapterTime = book.lastChapterUpdateTime;

        return bookInfo;
    }
}
