/*
 * Renders a titled card of up to four audio books placed side by side in one horizontal container.
 * bindData rebuilds the cells from the section's chapter list on every call, gives each cell its
 * cover, name and anchor plus a FourItemClickListener for its book, then sets the title and a
 * FourItemTitleClickListener. It reads the group stored by bind, so bind must come first.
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
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

import java.util.ArrayList;

public class FourItemHolder extends AudioCardHolder {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private LinearLayout itemContainer;
    private TextView moreText;
    private ImageView moreImage;
    private TextView subtitleText;
    Context context;

    public FourItemHolder(Context context, View view) {
        super(view);
        this.context = context;
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        itemContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        titleText = (TextView) view.findViewById(R.id.group_title);
        subtitleText = (TextView) view.findViewById(R.id.group_subtitle);
        // The subtitle is hidden once here, and this class never shows it again.
        subtitleText.setVisibility(View.GONE);
        moreImage = (ImageView) view.findViewById(R.id.more_img);
        moreText = (TextView) view.findViewById(R.id.more);
    }


    @Override
    public void bindData() {
        ArrayList<AudioBook> bookList = group.getChapters();
        // With no books, the cells are cleared; the title and title listener from an earlier
        // bind stay as they were.
        if (bookList != null && bookList.size() > 0) {
            moreImage.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            // Removing the old cells first keeps a reused holder from stacking cells from an
            // earlier section.
            itemContainer.removeAllViews();
            // Builds at most four cells from the first entries of the list.
            for (int i = 0; i < Math.min(4, bookList.size()); i++) {
                // For example, 6 books give min(4, 6) = 4 cells, while 2 books give 2 cells that
                // each take half of the spare width.
                final AudioBook audioBook = bookList.get(i);

                // Cells are inflated without a parent, so their layout comes from the params built
                // below when they are added.
                final LayoutInflater inflateBook = LayoutInflater.from(context);//布局填充器
                View itembook = inflateBook.inflate(R.layout.view_audio_four_raw, null);//布局填充器填充布局
                final ImageView iv_pic = (ImageView) itembook.findViewById(R.id.iv_pic);
                final TextView tv_book_name = (TextView) itembook.findViewById(R.id.tv_book_name);//布局中文本框初始化
                final TextView tv_author = (TextView) itembook.findViewById(R.id.tv_author);//布局中文本框初始化

                // The cover is fetched by the book's adId, with the default cover passed in both
                // fallback slots.
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.AUDIO, audioBook.adId, iv_pic, R.drawable.defaultcover,R.drawable.defaultcover);
                // Names and anchors that are null or empty show as blank text.
                tv_book_name.setText(TextUtils.isEmpty(audioBook.audioName) ? "" : audioBook.audioName);
                tv_author.setText(TextUtils.isEmpty(audioBook.anchorName) ? "" : audioBook.anchorName);

                // Weight 1 on every cell splits the container's spare width evenly among the cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;//各项等分宽度
                itemContainer.addView(itembook, lp);
                itembook.setOnClickListener(new FourItemClickListener(this, audioBook));
            }
            titleText.setText(TextUtils.isEmpty(group.getName()) ? "" : group.getName());
            titleLayout.setOnClickListener(new FourItemTitleClickListener(this));
        } else {
            itemContainer.removeAllViews();
        }
    }


}
