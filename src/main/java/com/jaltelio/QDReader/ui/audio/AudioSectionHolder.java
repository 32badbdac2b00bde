/*
 * Binds a grouped card that shows up to three audio books side by side, plus a title row that
 * links to the full list. Each bind takes the books from the inherited group and clears and
 * rebuilds the row of cells. It then attaches click handlers: a book cell reports a click event
 * with the book id and the group index, then opens the player. The title row reports its own
 * event, then opens the list screen with the group's start time and name.
 */
package com.jaltelio.QDReader.ui.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.AudioListActivity;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

import java.util.ArrayList;

/**
 * 有声书分组卡片：横排展示三本有声书
 */

public class AudioSectionHolder extends AudioCardHolder {

    /**
     * Looks up the card's views once. The subtitle is hidden here and is never shown again by this
     * holder.
     */
    public AudioSectionHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleLayout = (RelativeLayout)itemView.findViewById(R.id.title_layout);
        container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        groupTitle = (TextView) itemView.findViewById(R.id.group_title);
        subtitleView = (TextView) itemView.findViewById(R.id.group_subtitle);
        subtitleView.setVisibility(View.GONE);
        moreImage = (ImageView)itemView.findViewById(R.id.more_img);
        moreText = (TextView)itemView.findViewById(R.id.more);
    }

    /**
     * Used to inflate the book cells and to start activities from the click handlers.
     */
    Context context;
    private RelativeLayout titleLayout;
    private LinearLayout container;
    private TextView groupTitle;
    private TextView subtitleView;

    private ImageView moreImage;
    private TextView moreText;

    @Override
    public void bindData() {
        // group comes from the base class and must be set before bindData runs; its chapters are
        // the books to show.
        ArrayList<AudioBook> list = group.getChapters();
        // Clears the row before returning, so an empty or missing list does not leave the card
        // showing whatever it last held.
        if(list == null || list.size() <= 0){
            container.removeAllViews();
            return;
        }

        // These are made visible on every non-empty bind, because the early return above leaves
        // them as they were.
        moreImage.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);

        // The holder is reused across groups, so old cells are removed before new ones are added.
        container.removeAllViews();
        // Reads at most three entries, fewer when the list holds fewer books.
        for(int i = 0; i < Math.min(3, list.size()); i ++){
            AudioBook book = list.get(i);

            View view = LayoutInflater.from(context).inflate(R.layout.view_audio_three_raw, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            TextView bookName = (TextView) view.findViewById(R.id.tv_book_name);
            TextView authorName = (TextView) view.findViewById(R.id.tv_author);
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, book.adId, imageView, R.drawable.defaultcover, R.drawable.defaultcover);
            bookName.setText(!TextUtils.isEmpty(book.audioName) ? book.audioName : "");
            authorName.setText(!TextUtils.isEmpty(book.anchorName) ? book.anchorName : "");

            // Weight 1 on each cell splits the row's width equally. With two books, each cell
            // takes half.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            container.addView(view, params);
            // The listener captures this iteration's book, so each cell opens its own book. The
            // player is started with the book's adId and 0.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(book != null){
                        StatsReporter.track("qd_C152", false, new ParamEntry(20161017, String.valueOf(book.adId)), new ParamEntry(20161021, String.valueOf(group.getIndex())));
                        AudioPlayActivity.start(context, book.adId, 0);
                    }
                }
            });
        }
        groupTitle.setText(!TextUtils.isEmpty(group.getName()) ? group.getName() : "");
        // The listener is set again on every bind and reads group when clicked, so it uses the
        // group bound most recently.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(group != null){
                    StatsReporter.track("qd_C153", false);
                    AudioListActivity.start(context, group.getStartTime(), group.getName());
                }
            }
        });
    }
}
