/*
 * Binds one book of a book list and makes the whole row open that list's detail screen when
 * tapped. The list id is not passed to the constructor: setBookListId has to be called during
 * binding, or the detail screen receives 0, the field's default. The id is sent under the extra
 * key RecomBookListId, the same key RankedBookListHolder uses.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

/*
 * 绑定整本书单关联书籍
 * 注：需要调用setBookListId赋值
 */
public class BookItemHolder extends ItemViewHolder implements View.OnClickListener {
    private Context context;

    public ImageView bookImage;
    public TextView bookName;
    public LinearLayout bookLayout;
    public View rootView;

    private long bookListId;

    public BookItemHolder(View itemView, Context context) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        bookImage = (ImageView) rootView.findViewById(R.id.imgBookItem);
        bookName = (TextView) rootView.findViewById(R.id.txvBookItem);
        bookLayout = (LinearLayout) rootView.findViewById(R.id.layoutSingBookItem);
        // The listener is on the root view, so a tap anywhere in the row, cover and title
        // included, opens the detail, because those child views have no listeners of their own
        // here.
        rootView.setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setBookListId(long id) {
        bookListId = id;
    }

    @Override
    public void onClick(View v) {
        openDetail();
    }

    private void openDetail() {
        Intent intent = new Intent();
        intent.putExtra("RecomBookListId", bookListId);
        intent.setClass(context, RecomBookListDetailActivity.class);
        context.startActivity(intent);
    }
}
