/*
 * Feeds a grid of emoticons from a list of EmoticonItem, one cell per item in list order. getView
 * reuses recycled cells through an EmojiViewHolder kept in the view tag, and it picks the image
 * source by the sign of each item's emoticonId.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.emoticon.EmoticonItem;
import com.jaltelio.QDReader.framework.widget.emoticon.EmoticonLoader;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private List<? extends EmoticonItem> emojis;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is kept as given and must be non-null, because getCount calls size on it.
     */
    public EmojiGridAdapter(Context context, List<? extends EmoticonItem> emos) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.emojis = emos;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmoticonItem emoticonItem = emojis.get(position);
        EmojiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.emoji_view_gridview_item, null);
            // The holder is stored in the tag so that a recycled cell skips the findViewById
            // lookup.
            holder = new EmojiViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.emoji_image);

            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        // Clears any background on every bind, so all recycled cells look the same.
        convertView.setBackgroundDrawable(null);

        // negative ids are built-in drawables, others are loaded as bitmaps
        if (emoticonItem.emoticonId < 0) {
            holder.image.setImageResource(emoticonItem.resourceId);
        } else {
            // Each branch sets the image, so a recycled cell never keeps its previous emoticon.
            Bitmap bmp = EmoticonLoader.getEmojiBitmap(context,emoticonItem.emoticonId);
            holder.image.setImageBitmap(bmp);
        }

        return convertView;
    }
}
