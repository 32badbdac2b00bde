/*
 * Renders audio books as rows of a header/footer RecyclerView adapter. setBooks swaps the whole
 * list and redraws, and each bound row shows the cover, intro, anchor name and title. A tap on a
 * row reports a stats event and opens the player for that book's adId. isPlayPage is fixed at
 * construction and only picks which stats event a tap sends.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.AudioPlayActivity;

import java.util.ArrayList;

public class AudioListAdapter extends HeaderFooterAdapter {
    private ArrayList<AudioBook> books;

    public AudioListAdapter(Context context, boolean isPlayPage) {
        super(context);
        this.isPlayPage = isPlayPage;
    }

    public void setBooks(ArrayList<AudioBook> books){
        this.books = books;
        notifyDataSetChanged();
    }



    /**
     * Chooses between the two stats event ids sent on a row tap; it does not change layout or
     * binding.
     */
    boolean isPlayPage;

    @Override
    protected int getContentItemCount() {
        // A null list and an empty list both give zero content rows.
        return books != null && books.size()>0?books.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.view_audio_item_book_list, null);
        return new BaseViewHolder(this, convertView);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        final AudioBook book = books.get(position);
        if (book != null) {
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, book.adId, holder.icon, R.drawable.defaultcover, R.drawable.defaultcover);
            // Missing text fields are shown as empty strings, so a recycled row is cleared rather
            // than keeping the previous book's text.
            holder.description.setText(!TextUtils.isEmpty(book.intro) ? book.intro : "");
            holder.author.setText(!TextUtils.isEmpty(book.anchorName) ? book.anchorName:"");

            holder.name.setText(!TextUtils.isEmpty(book.audioName) ? book.audioName:"");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    ParamEntry bookIdParam = new ParamEntry(20161017, String.valueOf(book.adId));
                    if (isPlayPage) {
                        StatsReporter.track("qd_C147", false, bookIdParam);
                    } else {
                        StatsReporter.track("qd_C148", false, bookIdParam);
                    }
					// The player is opened with the same adId used for the cover and the stats
					// parameter, plus a fixed 0 as the third argument.
					AudioPlayActivity.start(context, book.adId,0);
				}
			});
		}
        
    }
}
