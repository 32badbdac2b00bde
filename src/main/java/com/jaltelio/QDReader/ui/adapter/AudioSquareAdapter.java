/*
 * Shows the sections of an audio home screen, and each section picks its row layout and holder
 * from the index in its SectionInfo. getItemViewType returns that index, and onCreateViewHolder
 * maps index 1 to 6 to a layout and holder type. onBindViewHolder then binds every holder through
 * the shared AudioCardHolder calls. The banner holder for index 6 is kept, so the owner can stop
 * and restart its auto scroll through pauseAds and resumeAds.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.SectionInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.audio.AudioCardHolder;
import com.jaltelio.QDReader.ui.audio.AudioSectionHolder;
import com.jaltelio.QDReader.ui.audio.BannerHolder;
import com.jaltelio.QDReader.ui.audio.BookListHolder;
import com.jaltelio.QDReader.ui.audio.FourItemHolder;
import com.jaltelio.QDReader.ui.audio.GridHolder;
import com.jaltelio.QDReader.ui.audio.TopicSectionHolder;

import java.util.ArrayList;

public class AudioSquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    LayoutInflater inflater;
    /**
     * Last banner holder created; pauseAds and resumeAds act only on this one.
     */
    BannerHolder adHolder;
    private ArrayList<SectionInfo> items;
    private Context context;
    /**
     * Parent view handed on to the banner and book list holders.
     */
    View parentView;

    public AudioSquareAdapter(Context context, View parent)
    {
        this.context = context;
        this.parentView = parent;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the list by reference and redraws all rows. A null list shows no rows.
     */
    public void setItems(ArrayList<SectionInfo> array)
    {
        items = array;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View convertView;
        RecyclerView.ViewHolder holder = null;
        // View types are the values of SectionInfo.getIndex(); type 6 also stores its holder in
        // adHolder.
        if (viewType == 6)
        {
            convertView = inflater.inflate(R.layout.item_audio_square_ad, null);
            holder = adHolder = new BannerHolder(context, convertView, parentView);
        }
        else if (viewType == 2)
        {
            convertView = inflater.inflate(R.layout.item_audio_square_limit, null);
            holder = new GridHolder(context, convertView);
        }
        else if (viewType == 1)
        {
            convertView = inflater.inflate(R.layout.item_audio_square_three, null);
            holder = new AudioSectionHolder(context, convertView);
        }
        else if (viewType == 3)
        {
            convertView = inflater.inflate(R.layout.item_audio_square_four, null);
            holder = new FourItemHolder(context, convertView);
        }
        else if (viewType == 4)
        {
            convertView = inflater.inflate(R.layout.item_audio_book_list, null);
            holder = new BookListHolder(convertView, parentView);
        }
        else if (viewType == 5)
        {
            convertView = inflater.inflate(R.layout.item_audio_square_topic, null);
            holder = new TopicSectionHolder(context, convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // A null section leaves the recycled holder showing its previous content.
        SectionInfo info = items.get(position);
        if (info != null)
        {
            // Every holder created in onCreateViewHolder(ViewGroup, int) must extend AudioCardHolder for this cast.
            // bind runs before bindData.
            AudioCardHolder holder = (AudioCardHolder) viewHolder;
            holder.bind(info, position);
            holder.bindData();
        }
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Out-of-range positions and an unset list give type 0.
        if (items != null && position >= 0 && position < items.size())
        {
            SectionInfo current = items.get(position);
            return current.getIndex();
        }
        return 0;
    }

    public void pauseAds()
    {
        // Does nothing until a banner row has been created.
        if (adHolder != null)
            adHolder.stopAutoScroll();
    }

    public void resumeAds()
    {
        // Restarts scrolling only on the stored banner holder.
        if (adHolder != null)
            adHolder.startAutoScroll();
    }
}
