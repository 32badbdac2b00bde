/*
 * Shows the first notice of a NoticeList in a new-book-zone card and lets the user set a reminder
 * for it. bindData fills in the title, book name and author words, then colors the notice button
 * by the item's reminded flag. A click reports a stats event and passes the notice id to
 * submitNotice. submitNotice sends the request through NoticeApi; when Result is zero it switches
 * the button to the set state. Before that it shows a dialog the first time and a toast on later
 * successes, tracked by the SettingGodNoticeDialog setting that isGodNoticeDialogShown reads.
 */
package com.jaltelio.QDReader.ui.author;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.NoticeApi;
import com.jaltelio.QDReader.component.entity.book.NoticeItem;
import com.jaltelio.QDReader.component.entity.book.NoticeList;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.dialog.NewUserMindDialog;

/**
 * 新书专区提醒设置
 */
public class BookZoneNoticeHolder extends AuthorBaseHolder<NoticeList> {
    Context context;
    private TextView tabTitleView;
    private TextView bookNameView;
    TextView noticeView;
    private TextView authorWordsView;
    /**
     * Button color while the item has no reminder; grayColor marks the set state, which is applied
     * both in bindData and after a successful request.
     */
    private int blueColor;
    int grayColor;

    public BookZoneNoticeHolder(View root, Context context) {
        super(root);

        this.context = context;
        tabTitleView = (TextView) root.findViewById(R.id.tab_title);
        bookNameView = (TextView) root.findViewById(R.id.book_name);
        noticeView = (TextView) root.findViewById(R.id.set_notice);
        authorWordsView = (TextView) root.findViewById(R.id.author_words);
        grayColor = ContextCompat.getColor(context, R.color.color_a3a3a3);
        blueColor = ContextCompat.getColor(context, R.color.color_4da6ff);

    }

    @Override
    public void bindData() {
        // Null data or an empty notice list returns without touching the views, so they keep
        // whatever they showed before.
        if (data == null || data.getNotices().size() == 0) {
            return;
        }
        final NoticeItem item = data.getNotices().get(0);
        if (item == null) {
            return;
        }
        tabTitleView.setVisibility(View.VISIBLE);
        tabTitleView.setText(item.getTitle());
        bookNameView.setText(item.getBookName());
        authorWordsView.setText(item.getAuthorWords());
        // A reminded flag of 0 means no reminder yet, so the button shows the blue set text; any
        // other value shows the gray already-set text.
        if (item.getHasReminded() == 0) {
            noticeView.setTextColor(blueColor);
            noticeView.setText(context.getString(R.string.new_book_zone_setting_set));
        } else {
            noticeView.setTextColor(grayColor);
            noticeView.setText(context.getString(R.string.new_book_zone_setting_has_seted));
        }

        noticeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is final and was checked for null above, so the author id can always be
                // read here.
                StatsReporter.track("qd_E71", false, new ParamEntry(20162017, item != null ? String.valueOf(item.getAuthorId()) : ""));
                submitNotice(item.getNoticeId());
            }
        });
    }

    private void submitNotice(long noticeId) {
        NoticeApi.setNoticeRemind(itemView.getContext(), noticeId, new HttpCallback() {
            @Override
            public void onFailure(QDHttpResp resp) {
                QDToast.show(itemView.getContext(), resp.getErrorMessage(), Toast.LENGTH_LONG);

            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                // A response without JSON is handled the same way as a network failure, through
                // onFailure's error toast.
                if (resp.getJson() != null) {
                    if (resp.getJson().optInt("Result") == 0) {
                        // The setting is written before the dialog opens, so the dialog appears
                        // only for the first successful request and later successes get the toast
                        // instead.
                        if (isGodNoticeDialogShown()) {
                            QDToast.show(itemView.getContext(), itemView.getContext().getString(R.string.new_book_zone_setting_has_seted), Toast.LENGTH_LONG);
                        } else {
                            QDConfig.getInstance().SetSetting("SettingGodNoticeDialog", "1");
                            new NewUserMindDialog(itemView.getContext()).showCentered();

                        }
                        noticeView.setText(context.getString(R.string.new_book_zone_setting_has_seted));
                        noticeView.setTextColor(grayColor);
                    } else {
                        // For a non-zero Result, the server's Message is shown, or a fixed
                        // fallback string when it is empty or missing.
                        String msg = resp.getJson().optString("Message");
                        QDToast.show(context, TextUtils.isEmpty(msg) ? context.getString(R.string.she_zhi_shi_bai) : msg, Toast.LENGTH_LONG);
                    }
                } else {
                    onFailure(resp);
                }
            }
        });
    }

    /**
     * The stored value defaults to "0" and counts as shown only when it parses to 1.
     */
    final boolean isGodNoticeDialogShown() {
        return Integer.parseInt(
                QDConfig.getInstance().GetSetting("SettingGodNoticeDialog", "0")) == 1;
    }
}
