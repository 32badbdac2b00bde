/*
 * Lists the TTS menu's voices, one row per entry, showing each voice's nickname. An arrow marks
 * the voice whose name matches the controller's current voice, and binding that row also copies
 * its nickname into the menu's voice label. Every row is then tinted with the white text color,
 * including its views tagged readmenu_line.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.VoiceInfo;
import com.jaltelio.QDReader.framework.core.util.ViewAlphaUtil;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;

class VoicerListAdapter extends BaseAdapter {

    VoicerListAdapter(QDReaderTTSPlayMenu menuView) {
        menu = menuView;
    }

    public int getCount() {
        return this.menu.voicers.size();
    }

    public Object getItem(int position) {
        return this.menu.voicers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        VoicerItemHolder holder = null;
        if (null == convertView) {
            // Passing the parent with false takes layout params from the list without attaching
            // the row; the list adds it itself.
            v = this.menu.inflater.inflate(LayoutIds.readmenu_tts_voicer_listitem_layout, parent, false);
            VoicerItemHolder viewHolder = new VoicerItemHolder();
            viewHolder.nameView = (TextView) v.findViewById(ReaderIds.txvVoicer);
            viewHolder.arrowView = (ImageView) v.findViewById(ReaderIds.imgVoicerArrow);
            v.setTag(viewHolder);
            holder = viewHolder;
        } else if (convertView != null) {
            v = convertView;
            holder = (VoicerItemHolder) v.getTag();
        }
        VoiceInfo voiceInfo = this.menu.voicers.get(position);
        // A null entry skips the text and arrow update, so a recycled row keeps what it showed
        // before.
        if (voiceInfo != null) {
            holder.nameView.setText(voiceInfo.nickname);
            // Matches on name, not nickname. name is dereferenced, so every non-null entry needs a
            // non-null name.
            if (voiceInfo.name.equals(this.menu.ttsController.getVoiceName())) {
                holder.arrowView.setVisibility(View.VISIBLE);
                this.menu.voicerText.setText(voiceInfo.nickname);
            } else {
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
        }
        // The tint is applied on every bind, so recycled rows get it too.
        int color = this.menu.activity.getResources().getColor(ColorIds.TextColorWhite);
        ViewAlphaUtil.setTextColor(holder.nameView, color);
        ViewAlphaUtil.setImageColor(holder.arrowView, color);
        ViewAlphaUtil.setTaggedViewsColor((ViewGroup) v, "readmenu_line", color);
        return v;
    }

    final QDReaderTTSPlayMenu menu;
}
