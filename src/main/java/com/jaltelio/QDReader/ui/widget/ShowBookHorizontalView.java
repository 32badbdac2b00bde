/*
 * Renders one titled, horizontally scrolling row of books from a JSONArray, with an optional more
 * link and bottom divider, and reports statistics events on taps. bindData stores the row's title,
 * url, source activity class and book id. It hides the whole view when there are no items and
 * otherwise attaches a fresh ShowBookAdapter over this view. Tapping the row opens a fuller list
 * whose target depends on fromClass and the title's suffix. Tapping a book goes through
 * BookItemClickListener, which opens the book's detail page and logs an event chosen the same way.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.animation.ViewData;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.BookLastPageActivity;
import com.jaltelio.QDReader.ui.activity.BookLastPageBookShortageActivity;
import com.jaltelio.QDReader.ui.activity.BookListActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;

import org.json.JSONArray;

public class ShowBookHorizontalView extends LinearLayout implements View.OnClickListener {
    /**
     * Taken from the constructor's context, which must be a BaseActivity; it is used to inflate,
     * start activities and open book details.
     */
    BaseActivity activity;
    TextView titleView;
    TextView moreView;
    View bottomLine;
    QDHorizontalRecyclerView bookList;
    JSONArray items;
    String url;
    /**
     * The row title; its suffix, compared against string resources, selects which events are
     * tracked and where a row click goes.
     */
    String groupName;
    /**
     * Compared by identity with two activity classes; any other class makes a row click do
     * nothing.
     */
    Class<?> fromClass;
    LayoutInflater inflater;
    ShowBookAdapter adapter;
    long bookId;
    /**
     * Handed to SessionHolder as the session id before a book's detail page is opened.
     */
    String addfrom = "";
    private ImageView nextAuthorImage;
    /**
     * The default "-1" is not "qd", so the book-type parameter reports 1 until setBookType is
     * called.
     */
    private String bookType = "-1";
    boolean flag = false;
    private ShowBookScrollListener scrollListener;
    /**
     * Reads this view's fields only at click time, so it sees the values from the latest bindData.
     */
    View.OnClickListener itemClickListener = new BookItemClickListener(this);

    public ShowBookHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ShowBookHorizontalView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private float measureTextWidth(TextView tv, String str) {
        TextPaint paint = tv.getPaint();
        return paint.measureText(str);
    }

    /**
     * Truncates toward zero; e.g. 57.8 pixels becomes 57.
     */
    final int measureTextWidthInt(TextView tv, String str) {
        return (int) measureTextWidth(tv, str);
    }

    public void setAddfrom(String from) {
        this.addfrom = from;
    }

    public String getAddfrom() {
        return this.addfrom;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.view_showbook_horizontal, this, true);
        titleView = (TextView) findViewById(R.id.horizontal_title_text);
        moreView = (TextView) findViewById(R.id.horizontal_more_textview);
        bookList = (QDHorizontalRecyclerView) findViewById(R.id.horizontal_book_list);
        bottomLine = findViewById(R.id.bottom_line);
        nextAuthorImage = (ImageView) findViewById(R.id.next_author_others);

        HorizontalLinearLayoutManager layoutManager = new HorizontalLinearLayoutManager(this, activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bookList.setLayoutManager(layoutManager);

        scrollListener = new ShowBookScrollListener(this);
        bookList.addItemDecoration(scrollListener);
        setOnClickListener(this);
        // Stays hidden until bindData receives a non-empty array.
        setVisibility(View.GONE);
    }

    public void setReallyHeight(int reallyHeight) {
        ViewGroup.LayoutParams params = bookList.getLayoutParams();
        // Params are reassigned only when the height changes, so repeated calls with the same
        // value do not trigger a new layout.
        if (reallyHeight != params.height) {
            params.height = reallyHeight;
            bookList.setLayoutParams(params);
        }
    }

    /**
     * Despite the parameter name, the value becomes bookType; "qd" in any letter case is what
     * isQidianBookType checks for.
     */
    public void setBookType(String fromClass) {
        this.bookType = fromClass;
    }

    public void bindData(String title, String url, JSONArray items, boolean showMore, Class<?> fromClass, long bookId, boolean showBottomLine) {
        titleView.setText(title);
        this.items = items;
        this.url = url;
        this.groupName = title;
        this.fromClass = fromClass;
        this.bookId = bookId;

        // When a null or empty array hides the row, the fields above are already replaced and the
        // previous adapter stays attached.
        if (this.items == null || this.items.length() == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        //增加recommend上报
        if (groupName.endsWith(getResources().getString(R.string.shuyouhaikanguo))) {
            // Joins algInfo|bookId for each item with non-empty algInfo, separated by '-', then
            // drops the final '-'. E.g. items (a, 1), (empty, 2) and (b, 3) give "a|1-b|3". If no
            // item has algInfo, nothing is tracked.
            int length = items.length();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < length; i++) {

                BookListItem item = new BookListItem(items.optJSONObject(i));
                if (!TextUtils.isEmpty(item.algInfo)) {
                    stringBuilder.append(item.algInfo);
                    stringBuilder.append("|");
                    stringBuilder.append(item.bookId);
                    stringBuilder.append("-");
                }
            }

            String columeString = stringBuilder.toString();
            if (!TextUtils.isEmpty(columeString)) {
                columeString = columeString.substring(0, columeString.length() - 1);
                StatsReporter.track("qd_T_03", false,
                        new ParamEntry(20161024, columeString),
                        new ParamEntry(20162009, "recommend"));
            }
        }

        if (showMore)
            moreView.setVisibility(View.VISIBLE);
        else
            moreView.setVisibility(View.GONE);

        if (showBottomLine)
            bottomLine.setVisibility(View.VISIBLE);
        else
            bottomLine.setVisibility(View.GONE);
        // A new adapter over this view is attached on every non-empty bind.
        adapter = new ShowBookAdapter(this);
        bookList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        ParamEntry bookIdParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookId));
        // Book type is 0 when bookType equals "qd" ignoring case, otherwise 1.
        ParamEntry bookTypeParam = new ParamEntry(ParamNames.PARAM_BOOK_TYPE, String.valueOf(isQidianBookType() ? 0 : 1));
        // From the last-page screen the row opens the shortage screen with the book id and type.
        // From the book screen it opens a book list chosen by title suffix; if both suffixes
        // match, both events are logged.
        if (fromClass == BookLastPageActivity.class) {
            intent.setClass(activity, BookLastPageBookShortageActivity.class);
            intent.putExtra("QDBookId", bookId);
            intent.putExtra("BookType", bookType);
            StatsReporter.track("qd_F47", false, bookIdParam, bookTypeParam);
        } else if (fromClass == ShowBookActivity.class) {
            if (groupName.endsWith(getResources().getString(R.string.shuyouhaikanguo))) {
                intent.setClass(activity, BookListActivity.class);
                StatsReporter.track("qd_E26", false, bookIdParam);
            }
            if (groupName.endsWith(getResources().getString(R.string.tongleituijian))) {
                intent.setClass(activity, BookListActivity.class);
                StatsReporter.track("qd_E28", false, bookIdParam);
            }
        } else {
            // Any other source class leaves the click without effect and logs nothing.
            return;
        }

        // Added for both destinations, so each target screen receives the row's url and title.
        intent.putExtra("From", "ShowBookMain");
        intent.putExtra("Url", url);
        intent.putExtra("GroupName", groupName);
        intent.putExtra("Source", "ShowBookMain");

        activity.startActivity(intent);
    }

    public boolean isQidianBookType() {
        // A null bookType yields false.
        return null != bookType && "qd".equalsIgnoreCase(bookType) ? true : false;
    }

    static class BookItemClickListener
            implements View.OnClickListener
    {
        final ShowBookHorizontalView horizontalView;

        BookItemClickListener(ShowBookHorizontalView horizontalView)
        {
            this.horizontalView = horizontalView;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Each book item view must carry a ViewData tag holding the clicked view and the
            // book's JSON.
            ViewData viewData = (ViewData)view.getTag();
            // Set before the detail page opens, so that open is attributed to addfrom.
            SessionHolder.getInstance().setSessionId(horizontalView.addfrom);
            BookListItem bookItem = new BookListItem(viewData.getJson());
            horizontalView.activity.openBookDetailFromView(viewData.getView(), null, bookItem);
            ParamEntry bookParam = new ParamEntry(ParamNames.PARAM_BOOK_ID, String.valueOf(bookItem.bookId));
            ParamEntry algParam = new ParamEntry(20161024, bookItem.algInfo);
            ParamEntry sourceParam = new ParamEntry(20162009, bookItem.source);
            ParamEntry sourceInfoParam = new ParamEntry(20161025, bookItem.sourceInfo);
            ParamEntry bookTypeParam = new ParamEntry(ParamNames.PARAM_BOOK_TYPE, String.valueOf(horizontalView.isQidianBookType() ? 0 : 1));

            // The checks are independent ifs, so a title matching several suffixes logs several
            // events and a title matching none logs nothing here.
            if (horizontalView.fromClass == ShowBookActivity.class)
            {
                if (horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.bookauthor_title)) || horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.zuozhehaixieguo)))
                    StatsReporter.track("qd_E23", false, bookParam, algParam, sourceParam,sourceInfoParam);
                if (horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.shuyouhaikanguo)))
                    StatsReporter.track("qd_E25", false, bookParam, algParam, sourceParam,sourceInfoParam);
                if (horizontalView.groupName.endsWith(horizontalView.getResources().getString(R.string.tongleituijian)))
                    StatsReporter.track("qd_E27", false, bookParam,algParam,sourceParam, sourceInfoParam);
            }

            // Only this event carries the book-type parameter.
            if (horizontalView.fromClass == BookLastPageActivity.class)
                StatsReporter.track("qd_F46", false, bookParam, algParam,sourceParam, sourceInfoParam, bookTypeParam);
        }
    }
}
