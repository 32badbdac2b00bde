/*
 * Caches the preview image view and the selection marker view of one typeface row, so a recycled
 * row can be rebound without looking them up again. It also keeps a reference to the adapter that
 * created it.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;
import android.widget.ImageView;

import com.jaltelio.QDReader.readerengine.ReaderIds;

class TypefaceHolder {

    public TypefaceHolder(TypefaceAdapter adapter,View convertView) {
        this.adapter = adapter;
        typefaceView = (ImageView) convertView.findViewById(ReaderIds.imgTypeFace);
        selectedView = (ImageView) convertView.findViewById(ReaderIds.imgTypeFaceSelected);
    }

    final TypefaceAdapter adapter;
    ImageView typefaceView;
    ImageView selectedView;
}
