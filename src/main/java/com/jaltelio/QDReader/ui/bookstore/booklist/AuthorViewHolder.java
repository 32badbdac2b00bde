/*
 * Binds an author search result. It shows the author's name, highlighting the search keyword when
 * the name contains it, and sends taps on the background to AuthorClickListener. It also fills a
 * nested list with the author's books through AuthorBooksAdapter. The nested list is sized to fit
 * every row at 44dp each and offset 44dp from the top; with no books it is detached, emptied and
 * hidden.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class AuthorViewHolder extends BaseRecomHolder {

    private View bgLayout;
    private AuthorBooksAdapter booksAdapter;
    private ImageView authorImage;
    private TextView authorName;
    private RecyclerView booksList;

    public AuthorViewHolder(View view) {
        super(view);
        bgLayout = view.findViewById(R.id.bgLayout);
        authorImage = (ImageView) view.findViewById(R.id.authorImage);
        authorName = (TextView) view.findViewById(R.id.authorName);
        booksList = (RecyclerView) view.findViewById(R.id.author_books);
        setupBooksList();
    }

    private void setupBooksList() {
        // Created once per holder and reused across binds; it is attached to the list only in
        // bind, when there are books. The constructor it calls does not keep the second argument.
        booksAdapter = new AuthorBooksAdapter(this, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        booksList.setLayoutManager(linearLayoutManager);
    }


    @Override
    public void bind() {
        if (item != null) {
            if (TextUtils.isEmpty(keyword)) {
                authorName.setText(item.subtitle);
            } else {
                // contains is case-sensitive, so a keyword that differs only in case is shown
                // without highlight.
                if (item.subtitle.contains(keyword)) {
                    FormatUtils.highlightKeyword(item.subtitle, keyword, authorName);
                } else {
                    authorName.setText(item.subtitle);
                }
            }
            // A fresh listener is set on each bind; it reads the item from this holder when
            // tapped.
            bgLayout.setOnClickListener(new AuthorClickListener(this));
            if (item.items != null && item.items.size() > 0) {
                // setBooks sorts item.items in place, shelf books first, before the adapter is
                // attached and refreshed.
                booksAdapter.setBooks(item.items);
                booksList.setAdapter(booksAdapter);
                booksAdapter.notifyDataSetChanged();
                int count = item.items.size();
                // The height fits every row. For example, 3 books give dp2px(132), so the list
                // needs no scrolling of its own.
                int height = DensityUtil.dp2px(count * 44);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                layoutParams.setMargins(0, DensityUtil.dp2px(44f), 0, 0);
                booksList.setLayoutParams(layoutParams);
                booksList.setVisibility(View.VISIBLE);
            } else {
                // Detaching the adapter and removing child views stops a recycled holder from
                // showing the previous author's books.
                booksList.setAdapter(null);
                booksList.removeAllViews();
                booksList.setVisibility(View.GONE);
            }
        }
    }

}
