/*
 * A small popup for a book-list comment with one clickable area. In the default deletable mode, a
 * tap opens a two-button confirmation dialog. Confirming goes through ConfirmClickListener to
 * deleteBookList, and DeleteCallback then reports back. When setDeletable(false) is called before
 * the view is created, the popup becomes a "report as ad" action instead: it sends a report
 * through BookListApi with ReportCallback, closes itself and records a stats event. The book-list
 * id and name must be set with setBookList before a tap.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.ApiRequests;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.CommentCallback;

public class RecomCommentDialog extends BaseDialog implements View.OnClickListener {

    private ImageView iconView;
    private TextView deleteView;
    private long bookListId;
    private String bookListName;
    /**
     * Must be set before createView runs, since the icon and text are chosen only there. onClick
     * reads it on each tap.
     */
    private boolean deletable = true;
    /**
     * Package-visible so DeleteCallback can read it.
     */
    CommentCallback callback;
    boolean dataChanged = false;

    public RecomCommentDialog(@NonNull Context context) {
        super(context);
        // Keeps the context in the field that the helper listeners use for toasts and strings.
        this.context = context;
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    public void setBookList(long bookListId, String bookListName) {
        this.bookListId = bookListId;
        this.bookListName = bookListName;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.recom_book_list_comment_dialog, null);
        iconView = (ImageView) contentView.findViewById(R.id.imgDeleteIcon);
        deleteView = (TextView) contentView.findViewById(R.id.txvDelete);

        // Non-deletable mode clears the background and swaps in the ad icon and "report ad" text.
        if (!deletable) {
            iconView.setBackgroundResource(0);
            iconView.setImageResource(R.drawable.v666_ad);
            deleteView.setText(context.getString(R.string.recom_ad));
        }

        // The whole content view, not only the icon or text, triggers onClick.
        contentView.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (!deletable) {
            // report as ad.
            deleteAd();
            dismiss();
            // The stats event is recorded on each report tap, even when the report was not sent
            // because there was no network.
            StatsReporter.track("qd_Q94", false);
        } else {
            // confirm, then delete.
            DialogHelper.showTwoButtonDialog(context, null,
                    context.getString(R.string.shudan_shanchu) + "\""
                            + bookListName + "\"" + context.getString(R.string.shudan_shanchu2),
                    context.getString(R.string.queding), context.getString(R.string.quxiao),
                    new ConfirmClickListener(this), new CancelClickListener(this));
        }
    }

    /**
     * report as ad.
     */
    private void deleteAd() {
        // When offline, the message for result code -10004 is shown and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
        } else {
            // The report sends the book-list id, the value 2 and the localized ad label as the
            // reason.
            BookListApi.reportComment(context,bookListId,2,context.getString(R.string.recom_ad),new ReportCallback(this));
        }
    }

    /**
     * Package-visible so ConfirmClickListener can call it after the user confirms.
     */
    final void deleteBookList() {
        if (!NetworkUtils.isNetworkAvailable()) {
            QDToast.show(context, ErrorCode.getResultMessage(-10004), Toast.LENGTH_LONG);
        } else {
            ApiRequests.deleteComment(context, bookListId, new DeleteCallback(this));
        }
    }

}
