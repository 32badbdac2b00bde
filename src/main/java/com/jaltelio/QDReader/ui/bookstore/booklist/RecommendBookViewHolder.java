/*
 * Holds the cover, name, author and gap views of one book cell inside a recommendation row's
 * horizontal list. It also keeps a final reference to the RecommendBooksViewHolder that owns it,
 * and only looks the views up without binding them.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class RecommendBookViewHolder extends RecyclerView.ViewHolder {

    ImageView coverView;
    TextView nameView;
    TextView authorView;
    Space gapView;
    final RecommendBooksViewHolder owner;

    public RecommendBookViewHolder(RecommendBooksViewHolder owner, View itemView) {
        super(itemView);
        this.owner = owner;
        coverView = (ImageView) itemView.findViewById(R.id.book_cover);
        nameView = (TextView) itemView.findViewById(R.id.book_name);
        authorView = (TextView) itemView.findViewById(R.id.book_author);
        gapView = (Space) itemView.findViewById(R.id.gap);
    }
}
