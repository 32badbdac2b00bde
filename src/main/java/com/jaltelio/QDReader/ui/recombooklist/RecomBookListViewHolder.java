/*
 * Row for one recommended book list: the constructor looks up the cover, name, signature, brief,
 * count and creator views, and makes the whole row open the list's detail screen. The binding code
 * has to put the list id on itemView as a Long tag, because a tag of any other type is ignored on
 * click.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

public class RecomBookListViewHolder extends ItemViewHolder implements View.OnClickListener {

    public TextView leftIconText;
    public RelativeLayout leftLayout;
    public QDTripleOverloppedImageView coverImage;
    public TextView nameText;
    public TextView signatureText;
    public TextView briefText;
    public TextView countText;
    public TextView creatorNameText;
    public ImageView creatorImage;

    private Context context;
    public View rootView;

    /**
     * rootView is the same object as itemView, so the click check in onClick compares against the
     * row itself.
     */
    public RecomBookListViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;

        leftIconText = (TextView) itemView.findViewById(R.id.tvLeftIcon);
        leftLayout = (RelativeLayout) itemView.findViewById(R.id.layoutLeftLayout);
        coverImage = (QDTripleOverloppedImageView) itemView.findViewById(R.id.qdivCover);
        nameText = (TextView) itemView.findViewById(R.id.tvName);
        signatureText = (TextView) itemView.findViewById(R.id.tvSignature);
        briefText = (TextView) itemView.findViewById(R.id.tvBrief);
        countText = (TextView) itemView.findViewById(R.id.tvCount);
        creatorNameText = (TextView) itemView.findViewById(R.id.tvCreatorName);
        creatorImage = (ImageView) itemView.findViewById(R.id.qdivCreatorImg);

        rootView.setOnClickListener(this);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rootView) {
            openDetail(v.getTag());
        }
    }

    /**
     * Only a Long tag opens the detail screen, so an Integer or null tag does nothing. The id is
     * passed under the "RecomBookListId" extra.
     */
    private void openDetail(Object tag) {
        if (tag instanceof Long) {
            long bookListId = (long)tag;
            Intent intent = new Intent(context, RecomBookListDetailActivity.class);
            intent.putExtra("RecomBookListId", bookListId);
            context.startActivity(intent);
        }
    }
}
