/*
 * Shows one book offered as a free-read reward in a list row, with its cover, name, an optional
 * expiration tag and a claim button whose look depends on the ticket count, login state and the
 * book's acceptStatus. bind stores the ticket, book and listener in fields that refreshGetButton
 * and the network callbacks read later, so bind must run before any tap. A claim first posts sId
 * and bookId with isCheckLimitFree=1. A -1010 result opens a confirmation dialog whose confirm
 * posts again without that flag. On success the book is added to the shelf on a pool thread, the
 * ticket count and acceptStatus are updated, the button is redrawn and the listener is told to
 * refresh.
 */
package com.jaltelio.QDReader.ui.holder;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.FreeReadInfo;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.SessionHolder;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.ui.adapter.RefreshListener;

import org.json.JSONObject;

public class BookAwardViewHolder extends ItemViewHolder{
    ImageView coverImage;
    TextView nameText;
    TextView tagText;
    TextView getButton;
    protected BookStoreItem book;
    /**
     * Shared with the list; its freeReadTicketNum is overwritten from the server reply after a
     * successful claim and decides whether the button is disabled.
     */
    FreeReadInfo ticket;
    Context context;
    /**
     * May be null; it is only called after a successful claim, and only when present.
     */
    RefreshListener listener;
    public BookAwardViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        coverImage = (ImageView) itemView.findViewById(R.id.iv_pic);
        nameText = (TextView) itemView.findViewById(R.id.tv_book_name);
        tagText = (TextView) itemView.findViewById(R.id.tv_free_tag);
        getButton = (TextView) itemView.findViewById(R.id.tv_get);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    /**
     * Must be called before the row can be tapped, because both click handlers and
     * refreshGetButton dereference ticket and book.
     */
    public void bind(FreeReadInfo ticket, BookStoreItem book, RefreshListener listener){
        this.ticket = ticket;
        this.book = book;
        this.listener = listener;
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.bookId,
                coverImage, R.drawable.defaultcover, R.drawable.defaultcover);
        nameText.setText(StringUtil.isEmpty(book.bookName) ? "" : book.bookName);
        // An empty expirationText hides the tag with GONE, so it takes no space, rather than
        // showing a blank label.
        if (!StringUtil.isEmpty(book.expirationText)) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(book.expirationText);
        } else {
            tagText.setVisibility(View.GONE);
        }
        // Called only after ticket and book are assigned, since it reads both.
        refreshGetButton();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing setting defaults to "0". A non-numeric stored value would make
                // Integer.valueOf throw here. The value only picks which of two event names is
                // tracked.
                if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0")).intValue() == 0) {
                    StatsReporter.track("qd_B_cdfl_boy_bookhit", false,
                            new ParamEntry(20161017, String.valueOf(BookAwardViewHolder.this.book.bookId)));
                } else {
                    StatsReporter.track("qd_B_cdfl_girl_bookhit", false,
                            new ParamEntry(20161017, String.valueOf(BookAwardViewHolder.this.book.bookId)));
                }
                SessionHolder.getInstance().setSessionId(context.getResources().getString(R.string.chang_du_fu_li));
                Intent intent = new Intent();
                intent.setClass(context, ShowBookActivity.class);
                // Reads the outer field at click time, so a rebind before the tap opens the most
                // recently bound book.
                intent.putExtra("ShowBookDetailItem", new BookListItem(BookAwardViewHolder.this.book));
                context.startActivity(intent);
            }
        });
    }

    /**
     * The checks run in order, and the first match wins. With 0 tickets and a logged-in user, the
     * button is disabled even when acceptStatus is 1. A logged-out user with 0 tickets falls
     * through to the acceptStatus checks. If acceptStatus is none of 0, 1 or 2, no branch runs,
     * and the button keeps whatever state was last set on this view.
     */
    final void refreshGetButton() {
        if (ticket.freeReadTicketNum == 0 && QDUserManager.getInstance().isLoggedIn()) {
            getButton.setEnabled(false);
            getButton.setText(R.string.booklist_tips_getaward);
            getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
            getButton.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
        } else if (book.acceptStatus == 0) {
            getButton.setEnabled(false);
            getButton.setText(R.string.booklist_tips_getaward);
            getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
            getButton.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
        } else if (book.acceptStatus == 1) {
            getButton.setEnabled(true);
            getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read);
            getButton.setText(R.string.booklist_tips_getaward);
            getButton.setTextColor(context.getResources().getColor(R.color.color_d23e3b));
        } else if (book.acceptStatus == 2) {
            getButton.setEnabled(false);
            getButton.setText(R.string.already_get_hongbao);
            getButton.setBackgroundResource(R.drawable.bg_corners_stoker_free_read_gray);
            getButton.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
        }
        // The listener is re-attached on every refresh. While the button is disabled, taps do not
        // reach it.
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a BaseActivity context is checked for login. Any other context goes
                // straight to the request.
                if (context instanceof BaseActivity &&  !((BaseActivity) context).isLoggedIn()) {
                    ((BaseActivity) context).startLoginActivity();
                } else {
                    // The same setting value is both the stats switch and the sId sent to the
                    // server.
                    int sId = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"));
                    if (sId == 0) {
                        StatsReporter.track("qd_B_cdfl_boy_obtain", false,
                                new ParamEntry(20161017, String.valueOf(book.bookId)));
                    } else {
                        StatsReporter.track("qd_B_cdfl_girl_obtain", false,
                                new ParamEntry(20161017, String.valueOf(book.bookId)));
                    }
                    // The first attempt always asks the server to check the limit, which is what
                    // can lead to the -1010 confirmation.
                    requestAward(sId, book, true);
                }
            }
        });
    }
    /**
     * Runs the shelf insert on a pool thread and does not wait for it or report its outcome.
     */
    public void saveBookAsync(final BookStoreItem book){
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                BookShelfManager.getInstance().addBook(book.toBookItem(), false);
            }
        });

    }

    private void requestAward(final int sId, final BookStoreItem book, final boolean checkLimitFree) {
        // Cookies are turned off for this client.
        QDHttpClient httpClient = new HttpClientBuilder()
                .setCookieEnabled(false)
                .setDebug(false).build();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sId", sId);
        contentValues.put("bookId", book.bookId);
        // The flag is sent only when true. The retry from the dialog omits the key entirely.
        if (checkLimitFree) {
            contentValues.put("isCheckLimitFree", "1");
        }
        httpClient.postAsyncWithValues(context.toString(), Urls.getDoFreeReadAcceptUrl(), contentValues, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp qdHttpResp) {
                QDToast.show(context, qdHttpResp.getErrorMessage(), false);
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                // A reply with no JSON produces no toast and no state change.
                JSONObject json = qdHttpResp.getJson();
                if (json != null) {
                    // A missing Result reads as -1, which matches neither case below and so is
                    // shown as a message toast.
                    if (json.optInt("Result", -1) == 0) {
                        saveBookAsync(book);
                        QDToast.show(context, R.string.get_free_success, true);
                        JSONObject result = json.optJSONObject("Data");
                        if (result != null) {
                            // A missing FreeReadTicketNum reads as 0, which disables the button
                            // for a logged-in user on the next refresh.
                            int freeTicketNum = result.optInt("FreeReadTicketNum");
                            ticket.freeReadTicketNum = freeTicketNum;
                        }
                        // Set before refreshGetButton so the button redraws in the
                        // already-received state.
                        book.acceptStatus = 2;
                        refreshGetButton();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (json.optInt("Result", -1) == -1010) {
                        // needs confirmation; once confirmed the request is repeated without the check
                        if (checkLimitFree) {
                            showAwardDialog(sId,  book, json.optString("Message"));
                        }
                    } else {
                        QDToast.show(context, json.optString("Message"), false);
                    }
                }
            }
        });
    }
    /**
     * Confirming resends the claim with checkLimitFree false. The cancel button has no listener
     * attached, so declining sends no request.
     */
    private void showAwardDialog(final int sId, final BookStoreItem book, String message) {
        new AlertDialogBuilder(context).setDesc(message)
                .setSureButton(context.getResources().getString(R.string.lingqu), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestAward(sId, book, false);
                    }
                }).setCancelButton(context.getResources().getString(R.string.quxiao), null).showCentered();
    }
}
