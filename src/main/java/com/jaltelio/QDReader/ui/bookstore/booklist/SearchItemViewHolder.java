/*
 * Binds and handles taps on category and label suggestions. The item's index picks the kind. Index
 * 11 shows the category icon and opens BookStoreCategoryDetailActivity, using pageNumber as the
 * category id. Index 10 shows the label icon and opens QDSearchListActivity, using count as the
 * label id. Both report a stats event that carries the current keyword. Any other index leaves
 * icon and texts unchanged, but the row is still tappable and the tap does nothing.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchListActivity;

public class SearchItemViewHolder extends BaseRecomHolder
    implements android.view.View.OnClickListener {

    ImageView coverImage;
    TextView nameText;
    TextView subNameText;
    View autocompleteItem;

    public SearchItemViewHolder(View view)
    {
        super(view);
        autocompleteItem = view.findViewById(R.id.autocomplete_item);
        coverImage = (ImageView)view.findViewById(R.id.item_cover);
        nameText = (TextView)view.findViewById(R.id.item_name);
        subNameText = (TextView)view.findViewById(R.id.sub_name);
    }

    @Override
    public void bind()
    {
        if(item != null)
        {
            if(item.index == 11)
            {
                coverImage.setImageDrawable(context.getResources().getDrawable(R.drawable.auto_association_category));
                subNameText.setText(context.getString(R.string.fenlei));
                // With no keyword the category row shows authorHead. With a keyword it shows name,
                // highlighted when name contains the keyword.
                if(TextUtils.isEmpty(keyword))
                    nameText.setText(item.authorHead);
                else
                if(item.name.contains(keyword))
                    FormatUtils.highlightKeyword(item.name, keyword, nameText);
                else
                    nameText.setText(item.name);
            } else
            if(item.index == 10)
            {
                coverImage.setImageDrawable(context.getResources().getDrawable(R.drawable.auto_association_label));
                subNameText.setText(context.getString(R.string.biaoqian));
                // The keyword is tested against name, but the text shown, highlighted or not, is
                // author.
                if(TextUtils.isEmpty(keyword))
                    nameText.setText(item.author);
                else
                if(item.name.contains(keyword))
                    FormatUtils.highlightKeyword(item.author, keyword, nameText);
                else
                    nameText.setText(item.author);
            }
            // onClick reads the item back from this tag, not from the holder field.
            autocompleteItem.setTag(item);
            autocompleteItem.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view)
    {
        ShelfBook tappedItem;
        // Any exception here is logged and the tap is dropped, for example a tag that is not a
        // ShelfBook or a failed activity start.
        try
        {
            tappedItem = (ShelfBook)view.getTag();
            ParamEntry keywordParam = new ParamEntry(20161025, keyword);
            if(tappedItem.index == 11)
            {
                Intent intent = new Intent();
                // For category items, pageNumber carries the id and authorHead the name, the same
                // text bind shows when there is no keyword.
                intent.putExtra("CategoryId", tappedItem.pageNumber);
                intent.putExtra("CategoryName", tappedItem.authorHead);
                intent.putExtra("addfrom", "search");
                intent.setClass(context, BookStoreCategoryDetailActivity.class);
                context.startActivity(intent);
                // Reported after startActivity, so a failed launch skips the event through the
                // catch below.
                StatsReporter.track("qd_G27", false, new ParamEntry[] {
                    keywordParam
                });
            } else
            if(tappedItem.index == 10)
            {
                Intent intent = new Intent();
                // For label items, count carries the id and author the name. Type is always 1 on
                // this path.
                intent.putExtra("LabelId", tappedItem.count);
                intent.putExtra("LabelName", tappedItem.author);
                intent.putExtra("Type", 1);
                intent.setClass(context, QDSearchListActivity.class);
                context.startActivity(intent);
                StatsReporter.track("qd_G28", false, new ParamEntry[] {
                    keywordParam
                });
            }
        }
        catch(Exception exception)
        {
            Logger.exception(exception);
        }

    }
}
