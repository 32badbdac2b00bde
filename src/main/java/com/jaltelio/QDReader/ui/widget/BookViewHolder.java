/*
 * Holds the cover, name and read-count views of one book cell for ShowBookHorizontalView.
 * ShowBookAdapter calls bind and then loadContent, which fills the views from the stored JSON.
 * Cover taps go to the parent's itemClickListener, with a ViewData tag identifying the book.
 */
package com.jaltelio.QDReader.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.animation.ViewData;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import org.json.JSONObject;

class BookViewHolder extends RecyclerView.ViewHolder{
    LinearLayout itemLayout;
    ImageView coverImage;
    TextView nameText;
    TextView descText;
    JSONObject bookInfo;

    final ShowBookHorizontalView parent;

    public BookViewHolder(ShowBookHorizontalView horizontalView, View view) {
        super(view);
        
        parent=horizontalView;
        itemLayout = (LinearLayout) view.findViewById(R.id.horizontal_view_item_layout);
        coverImage = (ImageView) view.findViewById(R.id.horizontal_view_item_cover);
        nameText = (TextView) view.findViewById(R.id.horizontal_view_item_name);
        descText = (TextView) view.findViewById(R.id.horizontal_view_item_desc);
        coverImage.setOnClickListener(horizontalView.itemClickListener);
    }

    public void bind(JSONObject json) {
        // Only stores the JSON; nothing is shown until loadContent runs.
        bookInfo = json;
    }
    
    public void loadContent()
    {
        // optLong gives 0 when BookId is missing, and the default cover serves as both placeholder
        // and error image.
        GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookInfo.optLong("BookId"), coverImage, R.drawable.defaultcover, R.drawable.defaultcover);
        ViewData viewData = new ViewData(coverImage, bookInfo.optLong("BookId"));
        viewData.setJson(bookInfo);
        coverImage.setTag(viewData);
        nameText.setText(bookInfo.optString("BookName"));
        descText.setText(String.format(parent.activity.getString(R.string.ren_duguo), FormatUtils.formatChineseCount(bookInfo.optInt("BssReadTotal"))));
        // A name wider than 60dp sets the parent's flag, which ShowBookScrollListener reads to
        // choose the taller height. The flag is only set here, never cleared.
        if (parent.measureTextWidthInt(nameText, bookInfo.optString("BookName")) > DensityUtil.dp2px(60F))
        {
        	parent.flag=true;
        }
    }
}
