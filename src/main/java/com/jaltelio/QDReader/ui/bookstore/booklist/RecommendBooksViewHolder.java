/*
 * Binds a recommendation row that shows a title, a tag label, a description and a horizontal list
 * of books, and routes taps on the row or its more link. The constructor finds the views and
 * prepares the horizontal list. bind() fills them from the inherited item, hands its chapterList
 * to a CategoryLabelAdapter and stores the item as the tag of both clickable views. The click
 * listener reads that tag and picks a category or label page by its index.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;
import com.jaltelio.QDReader.ui.activity.QDSearchListActivity;

public class RecommendBooksViewHolder extends BaseRecomHolder {

    public TextView titleView;
    public TextView tagView;
    public TextView tagNameView;
    public TextView moreView;
    public LinearLayout textLayout;
    public RecyclerView booksView;
    public TextView descView;
    private CategoryLabelAdapter booksAdapter;

    public RecommendBooksViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.recommend_title);
        textLayout = (LinearLayout) itemView.findViewById(R.id.recommend_text_layout);
        tagView = (TextView) itemView.findViewById(R.id.tag);
        tagNameView = (TextView) itemView.findViewById(R.id.tag_name);
        moreView = (TextView) itemView.findViewById(R.id.more);
        descView = (TextView) itemView.findViewById(R.id.desc);
        booksView = (RecyclerView) itemView.findViewById(R.id.recommend_books);
        setupBooksList();
    }

    /**
     * The adapter is created here but attached to booksView only in bind(), together with its
     * data.
     */
    private void setupBooksList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        booksView.setLayoutManager(layoutManager);
        booksAdapter = new CategoryLabelAdapter(this);
    }

    @Override
    public void bind() {
        if (item != null) {
            // progressText is used as the row title; a null or empty value, or the literal null,
            // hides the whole text layout.
            if (item.progressText != null && !TextUtils.isEmpty(item.progressText) && !item.progressText.equals("null")) {
                titleView.setText(item.progressText);
                textLayout.setVisibility(View.VISIBLE);
            } else {
                textLayout.setVisibility(View.GONE);
            }

            // Index 15 labels the tag with the biaoqian string and index 14 with the fenlei
            // string; other indexes keep the text from a previous bind.
            if (item.index == 15) {
                tagView.setText(context.getString(R.string.biaoqian));
            } else if (item.index == 14) {
                tagView.setText(context.getString(R.string.fenlei));
            }
             tagNameView.setText(item.shareText);
            moreView.setText(context.getString(R.string.search_more_searchresult));

            // Unlike the title check, an empty extraText still shows the description view; only
            // null or the literal null hides it.
            if (item.extraText != null && !item.extraText.equals("null")) {
                descView.setText(item.extraText);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }

            // The adapter is re-attached and refreshed on each bind, so the list shows this item's
            // chapterList and category.
            if (booksAdapter != null) {
                booksAdapter.setBooks(item.chapterList);
                booksAdapter.setCategory(item);
                booksView.setAdapter(booksAdapter);
                booksAdapter.notifyDataSetChanged();
            }
            // Both views carry the same item, so a tap on either is handled identically.
            rootView.setTag(item);
            moreView.setTag(item);
            rootView.setOnClickListener(clickListener);
            moreView.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tappedItem is the tag set in bind(), while the stats parameters read the holder's
            // own item and keyword.
            ShelfBook tappedItem = (ShelfBook) v.getTag();
            ParamEntry param1 = new ParamEntry(20161024, item.categoryName);
            ParamEntry param2 = new ParamEntry(20161025, keyword);
            ParamEntry param3 = new ParamEntry(20162009, "search");

            // A null tag, or an index other than 14 or 15, does nothing: no event is tracked and
            // no page opens.
            if (tappedItem != null) {
                if (tappedItem.index == 14) {
                    if (tappedItem.rank == 2){
                        StatsReporter.track("qd_G31", false, param1, param2, param3);
                    }else {
                        StatsReporter.track("qd_G52", false, param1, param2, param3);
                    }
                    Intent intent = new Intent();
                    // typeId 0 sends a top-level category taken from pageNumber and shareText.
                    // typeId 1 sends a category from flag and bookName, plus a sub-category from
                    // serverState and shareText. Any other typeId adds no category extras.
                    if (tappedItem.typeId == 0) {
                        intent.putExtra("CategoryId", tappedItem.pageNumber);
                        intent.putExtra("CategoryName", tappedItem.shareText);
                    } else if (tappedItem.typeId == 1) {
                        intent.putExtra("CategoryId", tappedItem.flag);
                        intent.putExtra("CategoryName", tappedItem.bookName);
                        intent.putExtra("SubCategoryId", tappedItem.serverState);
                        intent.putExtra("SubCategoryName", tappedItem.shareText);
                    }
                    intent.putExtra("addfrom", "search");
                    intent.setClass(context, BookStoreCategoryDetailActivity.class);
                    context.startActivity(intent);
                } else if (tappedItem.index == 15) {
                    if (tappedItem.rank == 1){
                        StatsReporter.track("qd_G32", false, param1, param2, param3);
                    }else {
                        StatsReporter.track("qd_G54", false, param1, param2, param3);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("LabelId", tappedItem.count);
                    intent.putExtra("LabelName", tappedItem.shareText);
                    intent.putExtra("Type", 1);
                    intent.setClass(context, QDSearchListActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    };
}
