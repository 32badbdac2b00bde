/*
 * Caches a grid cell's image view in the cell's tag.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.widget.ImageView;

class EmojiViewHolder {
    ImageView image;
}
