/*
 * Fills a grid with one cell per entry in the shared GridHolder's items list, and that list must
 * hold AudioBook objects. Each cell shows a cover, a title and a struck-through price. getItem and
 * getItemId both return the position, not the book.
 */
package com.jaltelio.QDReader.ui.audio;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

class AudioLimitGridAdapter extends BaseAdapter {

    final GridHolder host;

    AudioLimitGridAdapter(GridHolder _host){
        this.host = _host;
    }

    @Override
    public int getCount() {
        return host.items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AudioGridHolder holder;
        // A new cell is inflated and its holder is stored in the tag. A recycled cell reuses that
        // holder, so every view below must be set on each call or it keeps the previous book's
        // content.
        if(convertView == null){
            convertView = LayoutInflater.from(host.context).inflate(R.layout.item_audio_limit_gridview, null);
            holder = new AudioGridHolder(host, convertView);
            convertView.setTag(holder);
        }else {
            holder = (AudioGridHolder) convertView.getTag();
        }
        AudioBook book = (AudioBook)host.items.get(i);

        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, book.adId, holder.coverView, R.drawable.defaultcover, R.drawable.defaultcover);
        if(book != null && !TextUtils.isEmpty(book.audioName)){
            holder.titleView.setText(book.audioName);
        }else {
            holder.titleView.setText("");
        }
        // The price goes through the audio_price format resource before it gets the strike-through
        // line.
        holder.priceView.setText(String.format(host.context.getString(R.string.audio_price), book.price));
        holder.priceView.applyStrikeThrough();
        return convertView;
    }
}
