/*
 * Binds one book card from a BookZoneItem: bold title, cover, styled author line, author words,
 * recommendation and a reminder button whose look follows remindState. Callers set the item,
 * position and optional RemindCallback before bindData. A tap on the reminder layout goes through
 * RemindClickListener, which reads the item and position from keyed view tags and calls
 * requestRemind; the request's RemindRequestCallback reports success to the callback and uses
 * isNoticeSet to choose between a toast and a one-time guide dialog.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.NoticeApi;
import com.jaltelio.QDReader.component.entity.BookZoneItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class GodBookHolder extends ItemViewHolder {
    private ImageView coverView;
    private TextView bookNameView;
    private TextView authorNameView;
    private TextView authorWordsView;
    private TextView recommendView;
    private ImageView remindImg;
    private TextView remindView;
    private LinearLayout remindLayout;
    private RelativeLayout authorLayout;
    private View gapView;
    /**
     * Adapter position copied into the reminder layout's tag so a click can report which card it
     * came from.
     */
    private int position;
    protected BookZoneItem item;
    /**
     * Read by RemindRequestCallback after a successful request; while null, nothing is notified.
     */
    RemindCallback callback;
    View.OnClickListener remindClickListener = new RemindClickListener(this);//预定点击事件
    View.OnClickListener authorClickListener = new AuthorClickListener(this);//作者图片点击跳转事件

    public GodBookHolder(View view) {
        super(view);
        bookNameView = view.findViewById(R.id.book_name);
        coverView = view.findViewById(R.id.god_cover);
        authorNameView = view.findViewById(R.id.author_name);
        authorWordsView = view.findViewById(R.id.author_words);
        recommendView = view.findViewById(R.id.recommend_text);
        remindImg = view.findViewById(R.id.remind_img);
        remindView = view.findViewById(R.id.remind);
        remindLayout = view.findViewById(R.id.remind_layout);
        authorLayout = view.findViewById(R.id.author_layout);
        gapView = view.findViewById(R.id.gap);
    }

    public void bindData() {
        if (item != null) {
            SpannableString spannableString = new SpannableString(item.bookName);
            StyleSpan boldS = new StyleSpan(Typeface.BOLD);
            // bookName must be non-null, since its length sets the end of the bold span.
            spannableString.setSpan(boldS, 0, item.bookName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bookNameView.setText(spannableString);
            // An empty or missing cover URL skips loading and leaves the cover view as it was.
            if (!TextUtils.isEmpty(item.coverUrl)) GlideLoaderUtil.loadImage(coverView, item.coverUrl);
            String authorNameText = String.format(itemView.getContext().getString(R.string.new_book_zone_author_name_format), item.authorName);
            SpannableString authorNameSpannable = new SpannableString(authorNameText);
            // The spans assume the format string puts the author name first: its first
            // authorName.length() characters get the red bold style and the rest grey. For name
            // "abc" and text "abc works", characters 0–3 are red and 3–9 grey.
            authorNameSpannable.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.style_text_color_d23e3b), 0, item.authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorNameSpannable.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.style_text_color_9b9b9b), item.authorName.length(), authorNameText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorNameSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, item.authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorNameView.setText(authorNameSpannable);
            authorWordsView.setText(item.authorWords);
            recommendView.setText(item.recommendText);
            // remindState 0 shows the set-reminder text in red with the reminder image hidden; any
            // other value shows the already-set text in grey with the image visible.
            if (item.remindState == 0) {//未设置
                remindImg.setVisibility(View.GONE);
                remindView.setText(itemView.getContext().getString(R.string.new_book_zone_setting_set));
                remindView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_d23e3b));
            } else {//已设置
                remindImg.setVisibility(View.VISIBLE);
                remindView.setText(itemView.getContext().getString(R.string.new_book_zone_setting_has_seted));
                remindView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_a3a3a3));
            }

            remindImg.setImageResource(R.drawable.charge_way_last_select);
            // Two keyed tags let RemindClickListener recover both the entity and the position from
            // the clicked view.
            remindLayout.setTag(R.id.tag_entity, item);
            remindLayout.setTag(R.id.tag_position, position);
            Logger.d("新书预告holder：" + item.noticeId + "---" + position);
            remindLayout.setOnClickListener(remindClickListener);//预定点击事件
            authorLayout.setTag(item);
            authorLayout.setOnClickListener(authorClickListener);//作者图片点击跳转事件

            gapView.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(RemindCallback callback) {
        this.callback = callback;
    }

    public void setItem(BookZoneItem item) {
        this.item = item;

    }

    /**
     * Only an unset reminder triggers a network call; tapping an already-set item just shows the
     * already-set toast. The position reaches the callback unchanged.
     */
    void requestRemind(final BookZoneItem entity, final int pos) {
        final long noticeId = entity.noticeId;
        if (entity.remindState == 0) {
            NoticeApi.setNoticeRemind(itemView.getContext(), noticeId, new RemindRequestCallback(this, noticeId, pos));
        } else {
            //已设置提示框
            QDToast.show(itemView.getContext(), itemView.getContext().getString(R.string.new_book_zone_setting_has_seted), Toast.LENGTH_LONG);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * True once RemindRequestCallback has stored "1" after a first success; parseInt throws
     * NumberFormatException if the stored value is not numeric.
     */
    final boolean isNoticeSet() {
        return Integer.parseInt(QDConfig.getInstance().GetSetting("SettingGodNoticeDialog", "0")) == 1;
    }
}
