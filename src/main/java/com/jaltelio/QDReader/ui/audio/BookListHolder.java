/*
 * Renders a titled list card of audio books: bindData inflates one row per book into the
 * container, fills in its cover, name, anchor and intro, and attaches a BookListItemClickListener
 * for that book. The title bar gets a BookListTitleClickListener that opens the full list. The
 * view's context must be a BaseActivity, because the constructor casts it and the listeners start
 * screens from it.
 */
package com.jaltelio.QDReader.ui.audio;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;

public class BookListHolder extends AudioCardHolder {
    RelativeLayout titleLayout;
    TextView titleText;
    TextView subtitleText;
    private TextView moreText;
    LinearLayout itemContainer;
    LayoutInflater inflater;
    BaseActivity activity;
    private ImageView moreImage;
    View groupView;

    public BookListHolder(View view, View groupView) {
        super(view);
        // The cast throws ClassCastException if the view's context is not a BaseActivity.
        activity = (BaseActivity) view.getContext();
        inflater = LayoutInflater.from(activity);
        this.groupView = groupView;

        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        titleText = (TextView) view.findViewById(R.id.group_title);
        subtitleText = (TextView) view.findViewById(R.id.group_subtitle);
        subtitleText.setVisibility(View.GONE);
        itemContainer = (LinearLayout) view.findViewById(R.id.ll_cotainer);
        moreImage = (ImageView) view.findViewById(R.id.more_img);
        moreText = (TextView) view.findViewById(R.id.more);
    }

    @Override
    public void bindData() {
        ArrayList<AudioBook> audioBooks = group.getChapters();
        titleText.setText(group.getName());

        // With no books, the old rows and the more-links stay as they were; only the title text
        // changes.
        if (audioBooks != null && audioBooks.size() > 0) {
            moreImage.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            // Rows are cleared before rebuilding, so a reused holder does not keep rows from an
            // earlier section.
            itemContainer.removeAllViews();

            for (int i = 0; i < audioBooks.size(); i++) {
                final AudioBook item = audioBooks.get(i);

                View view = inflater.inflate(R.layout.view_audio_item_book_list, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
                TextView nameText = (TextView) view.findViewById(R.id.tv_audio_name);
                TextView desText = (TextView) view.findViewById(R.id.tv_audio_des);
                TextView authorText = (TextView) view.findViewById(R.id.tv_authro);
                LinearLayout devide = (LinearLayout) view.findViewById(R.id.devide);

                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, item.adId, imageView, R.drawable.defaultcover, R.drawable.defaultcover);
                nameText.setText(TextUtils.isEmpty(item.audioName) ? "" : item.audioName);
                authorText.setText(TextUtils.isEmpty(item.anchorName) ? "" : item.anchorName);
                desText.setText(TextUtils.isEmpty(item.intro) ? "" : item.intro);
                // The divider is hidden under the last row only; for example, with 3 books it is
                // hidden at i = 2.
                devide.setVisibility(i == audioBooks.size() - 1 ? View.GONE : View.VISIBLE);


                view.setOnClickListener(new BookListItemClickListener(this, item));

                itemContainer.addView(view);
            }
        }
        // The title listener is attached even when the list is empty.
        titleLayout.setOnClickListener(new BookListTitleClickListener(this));
    }
}
