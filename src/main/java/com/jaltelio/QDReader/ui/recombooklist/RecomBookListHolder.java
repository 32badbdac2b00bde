/*
 * Binds one recommended book list: a sideways row of its books, its name, its collect count and a
 * collect toggle. Callers supply state through setRecomBooks, setCollectCount, setListState and
 * setBookListInfo, then bindBooks hands the books and list id to a RecomBookListAdapter. Taps on
 * the name, the book row or the tag area open the list's detail screen. A tap on the collect area
 * sends a collect or uncollect request; its callback flips collectState, adjusts collectCount,
 * redraws the count text, and copies both values into bookListInfo when one is set.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.AuthAwareListener;
import com.jaltelio.QDReader.component.entity.BookList;
import com.jaltelio.QDReader.component.entity.BookListBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.RecomBookListAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.widget.QDHorizontalRecyclerView;

import org.json.JSONObject;

import java.util.List;

public class RecomBookListHolder extends ItemViewHolder implements View.OnClickListener {
    public TextView headTagView;
    private QDHorizontalRecyclerView bookListRecycler;
    public TextView bookListNameView;
    public TextView reserveCountView;
    public TextView descriptionView;
    public ImageView reserveButtonView;
    private RelativeLayout collectLayout;
    public TextView userNameView;
    public TextView listCountView;
    public ImageView userAvatarView;
    private RelativeLayout tagLayout;
    private List<BookListBook> bookItems;
    private RecomBookListAdapter adapter;
    public long bookListId;
    /**
     * 1 means the list is already collected, so a tap sends the request with 1 and a success turns
     * the state to 0; 0 sends 0 and a success turns it to 1.
     */
    public int collectState;
    /**
     * Changed only locally by the callbacks: each success adds or subtracts one, and the value is
     * not reread from the response.
     */
    long collectCount = 0L;
    /**
     * Set before any request and cleared on every outcome of the 0 and 1 branches (error, success,
     * auth failure, login redirect, warning), so a second tap while a request is pending is
     * ignored.
     */
    boolean collecting = false;
    private View rootView;
    BaseActivity activity;
    /**
     * 1 marks a list that cannot be uncollected from here; the tap shows the collect_wrn string
     * instead of sending a request.
     */
    private int sourceType;
    /**
     * Optional; when set, the collect callbacks write the new isCollect and collectCount into it
     * so the entity matches the row.
     */
    BookList bookListInfo;

    public RecomBookListHolder(Context context, View view) {
        super(view);
        this.activity = (BaseActivity) context;
        this.rootView = view;
        this.headTagView = (TextView) this.rootView.findViewById(R.id.txvHeadTag);
        this.bookListRecycler = (QDHorizontalRecyclerView) this.rootView.findViewById(R.id.viewBookList);
        this.bookListNameView = (TextView) this.rootView.findViewById(R.id.txvBookListName);
        this.bookListNameView.setOnClickListener(this);
        this.reserveCountView = (TextView) this.rootView.findViewById(R.id.txvReserveCount);
        this.descriptionView = (TextView) this.rootView.findViewById(R.id.txvBookDescription);
        this.reserveButtonView = (ImageView) this.rootView.findViewById(R.id.imgReserveBtg);
        this.collectLayout = (RelativeLayout) this.rootView.findViewById(R.id.layoutCollect);
        this.collectLayout.setOnClickListener(this);
        this.userNameView = (TextView) this.rootView.findViewById(R.id.txvUserName);
        this.listCountView = (TextView) this.rootView.findViewById(R.id.txtListCount);
        this.userAvatarView = (ImageView) this.rootView.findViewById(R.id.imgUser);
        this.bookListRecycler.setOnClickListener(this);
        this.tagLayout = (RelativeLayout) this.rootView.findViewById(R.id.layoutTag2);
        this.tagLayout.setOnClickListener(this);
        // The layout manager is set once here; bindBooks only swaps the adapter's data on later
        // binds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.bookListRecycler.setLayoutManager(layoutManager);
        this.bookListRecycler.setFocusable(false);
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setRecomBooks(List<BookListBook> books) {
        this.bookItems = books;
    }

    public void setCollectCount(long count) {
        this.collectCount = count;
    }

    public void setListState(int collectState, int sourceType, long bookListId) {
        this.collectState = collectState;
        this.bookListId = bookListId;
        this.sourceType = sourceType;
    }

    /**
     * The first call creates and attaches the adapter; later calls reuse it with the new id and
     * books and refresh it, so setRecomBooks and setListState must run beforehand.
     */
    public void bindBooks() {
        if(this.adapter == null) {
            this.adapter = new RecomBookListAdapter(this.activity);
            this.adapter.setBooks(this.bookItems);
            this.adapter.setBookListId(this.bookListId);
            this.bookListRecycler.setAdapter(this.adapter);
        } else {
            this.adapter.setBookListId(this.bookListId);
            this.adapter.setBooks(this.bookItems);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Built for every click with the list id; used for the qd_Q04 detail event and for the
        // qd_Q05 collect event, which the success callback captures.
        ParamEntry entry = new ParamEntry(20161023, String.valueOf(bookListId));
        if (v.getId() != R.id.viewBookList && v.getId() != R.id.layoutTag2 && v.getId() != R.id.txvBookListName) {
            if (v.getId() == R.id.layoutCollect) {
                // Checked before collecting is set, so with no network the flag stays untouched
                // and only the message for code -10004 is shown.
                if (!NetworkUtils.isNetworkAvailable()) {
                    QDToast.show(activity, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
                } else if (!collecting) {
                    collecting = true;
                    if (collectState == 1) {
                        if (QDUserManager.getInstance().isLoggedIn()) {
                            // Only uncollecting is gated by sourceType; the 0 branch sends a
                            // collect request for any source.
                            if (sourceType == 1) {
                                QDToast.show(activity, activity.getString(R.string.collect_wrn), Toast.LENGTH_LONG);
                                collecting = false;
                            } else {
                                ApiRequests.collectBookList(activity, bookListId, 1, new AuthAwareListener() {
                                    {
                                        // never runs; only keeps a reference to Predicate
                                        if (Boolean.FALSE) {
                                            System.out.println(Predicate.class);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        QDToast.show(activity, message, Toast.LENGTH_LONG);
                                        collecting = false;
                                    }

                                    @Override
                                    public void onSuccess(String message, JSONObject data) {
                                        collecting = false;
                                        reserveButtonView.setImageResource(R.drawable.button_collect);
                                        collectState = 0;
                                        // Example: with collectCount 12 an uncollect success
                                        // leaves 11, and the count text is formatted from
                                        // shouchangtag with "11".
                                        collectCount = collectCount - 1;
                                        if (bookListInfo != null) {
                                            bookListInfo.isCollect = 0;
                                            bookListInfo.collectCount = collectCount;
                                        }

                                        reserveCountView.setText(String.format(activity.getString(R.string.shouchangtag), new Object[]{Long.toString(collectCount)}));
                                        reserveCountView.setTextColor(activity.getResources().getColor(R.color.color_d23e3b));
                                    }

                                    @Override
                                    public void onAuthFailed() {
                                        // An auth failure also clears the flag, so the collect
                                        // area can be tapped again after signing in.
                                        activity.startLoginActivity();
                                        collecting = false;
                                    }
                                });
                            }
                        } else {
                            // Without a login neither branch sends anything; the login screen is
                            // started and the flag cleared.
                            activity.startLoginActivity();
                            collecting = false;
                        }
                    } else if (collectState == 0) {
                        if (QDUserManager.getInstance().isLoggedIn()) {
                            ApiRequests.collectBookList(activity, bookListId, 0, new AuthAwareListener() {
                                {
                                    // never runs; only keeps a reference to Predicate
                                    if (Boolean.FALSE) {
                                        System.out.println(Predicate.class);
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    QDToast.show(activity, message, Toast.LENGTH_LONG);
                                    collecting = false;
                                }

                                @Override
                                public void onSuccess(String message, JSONObject data) {
                                    collecting = false;
                                    reserveButtonView.setImageResource(R.drawable.button_collect_done);
                                    collectState = 1;
                                    collectCount = collectCount + 1;
                                    reserveCountView.setTextColor(activity.getResources().getColor(R.color.color_b5babb));
                                    reserveCountView.setText(String.format(activity.getString(R.string.shouchangtag), new Object[]{Long.toString(collectCount)}));
                                    // Only collecting logs a stats event; the uncollect callback
                                    // reports none.
                                    StatsReporter.track("qd_Q05", false, entry);
                                    if (bookListInfo != null) {
                                        bookListInfo.isCollect = 1;
                                        bookListInfo.collectCount = collectCount;
                                    }

                                }

                                @Override
                                public void onAuthFailed() {
                                    activity.startLoginActivity();
                                    collecting = false;
                                }
                            });
                        } else {
                            activity.startLoginActivity();
                            collecting = false;
                        }
                    }
                }
            }
        } else {
            // The detail screen is started before its stats event is recorded.
            this.openBookListDetail();
            StatsReporter.track("qd_Q04", false, entry);
        }
    }

    private void openBookListDetail() {
        Intent intent = new Intent();
        intent.putExtra("RecomBookListId", this.bookListId);
        intent.setClass(this.activity, RecomBookListDetailActivity.class);
        // Started for a result with request code 5001, so the hosting activity's onActivityResult
        // receives what the detail screen returns.
        this.activity.startActivityForResult(intent, 5001);
    }

    public void setBookListInfo(BookList info) {
        this.bookListInfo = info;
    }
}
