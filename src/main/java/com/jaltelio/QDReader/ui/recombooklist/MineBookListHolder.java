/*
 * Renders one row of the user's book lists: three covers, name, counts, an optional author and
 * edit time, an optional section title and a divider. The adapter sets entity, type (the item's
 * index), context, callback and click listener before calling updateButtons, which does all the
 * work. Title and divider choices look at the items just before and after this one, so a row's
 * look depends on where it sits among position 100, 101 and 102 items.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

public class MineBookListHolder extends InteractionHolder {
    private RelativeLayout contentLayout;
    private QDTripleOverloppedImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView countText;
    private TextView updateTimeText;
    private TextView titleText;
    private View divider;

    public MineBookListHolder(View itemView) {
        super(itemView);
        bindViews();

        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void bindViews() {
        titleText = (TextView) itemView.findViewById(R.id.tvTitle);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutContent);
        coverImage = (QDTripleOverloppedImageView) itemView.findViewById(R.id.tivCoverImg);
        nameText = (TextView) itemView.findViewById(R.id.tvName);
        authorText = (TextView) itemView.findViewById(R.id.tvAuthor);
        countText = (TextView) itemView.findViewById(R.id.tvCount);
        updateTimeText = (TextView) itemView.findViewById(R.id.tvUpdateTime);
        divider = itemView.findViewById(R.id.vDivider);
    }

    @Override
    public void updateButtons() {
        if (entity != null) {
            // The first image goes in the middle, the second on the left and the third on the
            // right.
            coverImage.setMiddleBookCover(entity.getFirstImgId());
            coverImage.setLeftBookCover(entity.getSecondImgId());
            coverImage.setRightBookCover(entity.getThirdImgId());
            // The adapter's click handler opens the list whose id is in this tag, and it acts only
            // on a Long tag.
            contentLayout.setTag(entity.bookId);
            contentLayout.setOnClickListener(clickListener);
            nameText.setText(entity.name);
            // The category format, which includes the label, is used only for position 100 items
            // with a non-empty label and a labelId above 100. Negative counts print as 0, so
            // bookCount -1 and collectCount 5 show as 0 and 5.
            if (entity.position == 100 && !StringUtil.isEmpty(entity.label) && entity.labelId > 100) {
                countText.setText(String.format(context.getString(R.string.recombooklist_booknum_collectnum_category), entity.label, entity.bookCount < 0 ? 0 : entity.bookCount, entity.collectCount < 0 ? 0 : entity.collectCount));
            } else {
                countText.setText(String.format(context.getString(R.string.recombooklist_booknum_collectnum), entity.bookCount < 0 ? 0 : entity.bookCount, entity.collectCount < 0 ? 0 : entity.collectCount));
            }
            boolean titleVisible = false;
            String title = "";
            if (entity != null) {
                // Index 0 always shows a title, chosen by its position; an index-0 item of any
                // other position shows an empty title. After that, only a 101 item directly after
                // a 100 item gets one. For example, positions [100, 100, 101, 101] give titles at
                // indexes 0 and 2 only.
                if (type == 0) {
                    titleVisible = true;
                    if (entity.position == 100 ) {
                        title = context.getString(R.string.createshudan);
                    } else if (entity.position == 101) {
                        title = context.getString(R.string.shouchang);
                    }
                } else {
                    if (entity.position == 100) {
                        titleVisible = false;
                    } else if (entity.position == 101) {
                        BookLabelInfo preItem = callback.getItem(type - 1);
                        if (preItem != null) {
                            if  (preItem.position == 100) {
                                titleVisible = true;
                                title = context.getString(R.string.shouchang);
                            } else {
                                titleVisible = false;
                            }
                        } else {
                            titleVisible = false;
                        }
                    } else {
                        titleVisible = false;
                    }
                }
            }

            if (titleVisible) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            } else {
                titleText.setVisibility(View.GONE);
            }


            // Author and edit time appear only on position 101 items.
            if (entity.position == 101) {
                authorText.setText(entity.authorName);
                authorText.setVisibility(View.VISIBLE);

                updateTimeText.setText(entity.bookEditTimeDesc);
                updateTimeText.setVisibility(View.VISIBLE);
            } else {
                authorText.setVisibility(View.GONE);
                updateTimeText.setVisibility(View.GONE);
            }

            // Null for the last item, since getItem returns null out of range.
            BookLabelInfo nextItem = callback.getItem(type + 1);

            // A 100 item hides its divider when the next item is a 101, because that next row
            // starts with its own title; otherwise the divider shows.
            if (entity.position == 100) {
                if (nextItem != null && nextItem.position == 101) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                // Other items hide the divider on the last index, or when the next item is a 102.
                // For example, with 5 items, index 4 hides it.
                if (type != callback.getContentCount() - 1) {
                    if (nextItem == null || nextItem.position != 102) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }
}
