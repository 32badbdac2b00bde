/*
 * Binds one entry of a ranked book-list list and opens that list's detail screen when the row is
 * tapped. bindData stores the entry and stores positionType as clickType. The row's click listener
 * later reads both, reports an event chosen by clickType, and starts the detail activity with the
 * entry's id. Binding fills the rank badge, name, two-line brief, creator avatar and name, a count
 * line whose wording depends on clickType, a coloured tag and up to three book covers. The creator
 * name width is computed after the count line, because the count text's measured width is
 * subtracted from it.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RankedBookList;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.helper.TextEllipsizer;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

public class RankedBookListHolder extends ItemViewHolder {

    /**
     * Set only by bindData. It stays null until the first bind with a non-null entry, and while it
     * is null a tap does nothing.
     */
    RankedBookList bookListItem;
    /**
     * Starts at 1 and is overwritten by every bind. Values 1 to 4 pick the click event, and values
     * 1 to 3 pick the count line format.
     */
    int clickType = 1;

    private RelativeLayout leftLayout;
    private View itemDivider;
    private TextView leftIcon;
    private TextView nameText;
    private TextView signatureText; //书单标签类型
    private TextView briefText;
    private TextView creatorNameText;
    private TextView countText;
    private ImageView creatorImg;
    private QDTripleOverloppedImageView coverView;//书单封面
    private Drawable tagBackground;

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onClick(View view) {
            Logger.e("onClick");
            // With no network the tap is ignored entirely: no event is sent and no screen opens.
            if (NetworkUtil.isNetworkUnavailable())
                return;
            if (bookListItem != null) {
                switch (clickType) {
                    case 1:
                        StatsReporter.track("qd_Q70", false);
                        break;
                    case 2:
                        StatsReporter.track("qd_Q69", false);
                        break;
                    case 3:
                        StatsReporter.track("qd_Q68", false);
                        break;
                    case 4:
                        StatsReporter.track("qd_Q67", false);
                        break;
                    default:
                        break;
                }
                // Every non-null entry opens the detail, including clickType values outside 1 to 4
                // that send no event.
                openBookList();
            }
        }
    };

    public RankedBookListHolder(View v) {
        super(v);
        // itemView is the view passed to super, so the listener covers the whole row.
        itemView.setOnClickListener(itemClickListener);

        leftLayout = (RelativeLayout) v.findViewById(R.id.layoutLeftLayout);
        itemDivider = v.findViewById(R.id.vItemDivider);
        leftIcon = (TextView) v.findViewById(R.id.tvLeftIcon);
        nameText = (TextView) v.findViewById(R.id.tvName);
        signatureText = (TextView) v.findViewById(R.id.tvSignature);
        briefText = (TextView) v.findViewById(R.id.tvBrief);
        creatorNameText = (TextView) v.findViewById(R.id.tvCreatorName);
        countText = (TextView) v.findViewById(R.id.tvCount);
        creatorImg = (ImageView) v.findViewById(R.id.qdivCreatorImg);
        coverView = (QDTripleOverloppedImageView) v.findViewById(R.id.qdivCover);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Sends the entry id under the extra key RecomBookListId to RecomBookListDetailActivity,
     * started from the row's own context. It relies on bookListItem being non-null, which the
     * click listener checks first.
     */
    final void openBookList() {
        Intent intent = new Intent();
        intent.putExtra("RecomBookListId", bookListItem.id);
        intent.setClass(itemView.getContext(), RecomBookListDetailActivity.class);
        itemView.getContext().startActivity(intent);
    }

    public void bindData(RankedBookList d, int position, int positionType) {
        // A null entry leaves the holder as it was, so the row keeps the data and clickType of its
        // previous bind.
        if (d == null)
            return;
        bookListItem = d;

        // These parts are made visible on every bind, whatever state a recycled view was left in.
        leftLayout.setVisibility(View.VISIBLE);
        itemDivider.setVisibility(View.VISIBLE);

        leftIcon.setVisibility(View.VISIBLE);

        clickType = positionType;

        //设置前3名排名图标
        switch (position) {
            // The first three positions show an image badge, and their text is cleared so a rank
            // number left from a recycled row does not draw over the image. Later positions show
            // the one-based rank on a transparent background, so position 3 shows 4.
            case 0:
                leftIcon.setText("");
                leftIcon.setBackgroundResource(R.drawable.book_list_rank_no1);
                break;
            case 1:
                leftIcon.setText("");
                leftIcon.setBackgroundResource(R.drawable.book_list_rank_no2);
                break;
            case 2:
                leftIcon.setText("");
                leftIcon.setBackgroundResource(R.drawable.book_list_rank_no3);
                break;
            default:
                leftIcon.setText(String.valueOf(position + 1));
                leftIcon.setBackgroundResource(R.color.transparent);
                break;
        }

        // The brief below is cut to at most two lines for a width of the screen width minus 146dp.
        // For example, on a 1080 px screen where 146dp is 438 px, that leaves 642 px.
        nameText.setText(d.name);

        // brief
        briefText.setText(TextEllipsizer.getInstance().ellipsizeLines(ScreenUtil.getScreenWidth() - DensityUtil.dp2px(146.0F), d.brief, briefText, 2));

        //创建者头像
        GlideLoaderUtil.loadImage(creatorImg, d.creatorAvatar, R.drawable.user_default,
                R.drawable.user_default);

        // countLineText keeps the plain text of the count line so its width can be measured for the creator
        // name. Negative counts are shown as 0. For clickType 4 or any other value, countText is
        // not set here and countLineText stays empty, so no count width is taken off the name.
        String countLineText = "";
        // Cases 2 and 3 build the same text twice. The plain copy pads the count with spaces and
        // is used for measuring. The HTML copy puts the padded count inside a font tag and is used
        // for display, so the measured characters match the characters shown.
        switch (clickType) {
            case 1:
                // The format arguments are the book count first, then the collect count.
                countLineText = String.format(itemView.getResources().getString(R.string.recombooklist_booknum_collectnum), d.bookCount < 0 ? 0 : d.bookCount, d.collectCount < 0 ? 0 : d.collectCount);
                countText.setText(countLineText);
                break;
            case 2:
                countLineText = String.format(itemView.getResources().getString(R.string.recombooklist_Increased_guanzhu), " " + String.valueOf(d.increasedCount < 0 ? 0 : d.increasedCount)+" ");
                countText.setText(Html.fromHtml(String.format(itemView.getResources().getString(R.string.recombooklist_Increased_guanzhu), "<font color='#FF0000'> " + String.valueOf(d.increasedCount < 0 ? 0 : d.increasedCount) +" </font>")));
                break;
            case 3:
                countLineText = String.format(itemView.getResources().getString(R.string.recombooklist_Increased_dashang), " " +String.valueOf(d.increasedCount < 0 ? 0 : d.increasedCount)+" ");
                countText.setText(Html.fromHtml(String.format(itemView.getResources().getString(R.string.recombooklist_Increased_dashang), "<font color='#FF0000'> " +  String.valueOf(d.increasedCount < 0 ? 0 : d.increasedCount)+" </font>")));
                break;
            default:
                break;
        }

        //创建者姓名
        float countLineWidth = countText.getPaint().measureText(countLineText);
        // The name width starts from the display width in pixels and loses 182dp plus the count
        // line's measured width. On a 1080 px screen where 182dp is 546 px and the count line
        // measures 200 px, 1080 − 546 − 200 leaves 334 px for the name. The same value is used as
        // the view's max width and as the ellipsize width.
        int nameWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        Logger.e("screenWidth", String.valueOf(nameWidth));
        nameWidth = nameWidth - DensityUtil.dp2px(182.0F) - (int) countLineWidth;
        creatorNameText.setMaxWidth(nameWidth);
        creatorNameText.setText(TextEllipsizer.getInstance().ellipsize(nameWidth, d.creatorName, creatorNameText));

        //标签
        tagBackground = this.signatureText.getBackground();
        // Types 1 to 5 each tint the existing background with their own colour, and any type above
        // 100 uses the same colour as type 2. Every other value, including 0 and 6 to 100, hides
        // the tag. When the view has no background the tint is skipped, but the text is still set.
        if (d.tagType == 1) {
            this.signatureText.setVisibility(View.VISIBLE);
            if (tagBackground != null) {
                tagBackground.setColorFilter(itemView.getResources().getColor(R.color.color_FFB900), PorterDuff.Mode.SRC);
            }
            // The first format argument is always an empty string and the second is the tag name.
            this.signatureText.setText(String.format(itemView.getResources().getString(R.string.shudantag_gap), "", d.tagName));
        } else if (d.tagType == 2) {
            this.signatureText.setVisibility(View.VISIBLE);
            if (tagBackground != null) {
                tagBackground.setColorFilter(itemView.getResources().getColor(R.color.color_F76063), PorterDuff.Mode.SRC);
            }
            this.signatureText.setText(String.format(itemView.getResources().getString(R.string.shudantag_gap), "", d.tagName));
        } else if (d.tagType == 3) {
            this.signatureText.setVisibility(View.VISIBLE);
            if (tagBackground != null) {
                tagBackground.setColorFilter(itemView.getResources().getColor(R.color.color_2E97FF), PorterDuff.Mode.SRC);
            }
            this.signatureText.setText(String.format(itemView.getResources().getString(R.string.shudantag_gap), "", d.tagName));
        } else if (d.tagType == 4) {
            this.signatureText.setVisibility(View.VISIBLE);
            if (tagBackground != null) {
                tagBackground.setColorFilter(itemView.getResources().getColor(R.color.color_28CC50), PorterDuff.Mode.SRC);
            }
            this.signatureText.setText(String.format(itemView.getResources().getString(R.string.shudantag_gap), "", d.tagName));
        } else if (d.tagType == 5) {
            this.signatureText.setVisibility(View.VISIBLE);
            if (tagBackground != null) {
                tagBackground.setColorFilter(itemView.getResources().getColor(R.color.color_A377E6), PorterDuff.Mode.SRC);
            }
            this.signatureText.setText(String.format(itemView.getResources().getString(R.string.shudantag_gap), "", d.tagName));
        } else if (d.tagType > 100) {
            this.signatureText.setVisibility(View.VISIBLE);
            if (tagBackground != null) {
                tagBackground.setColorFilter(itemView.getResources().getColor(R.color.color_F76063), PorterDuff.Mode.SRC);
            }
            this.signatureText.setText(String.format(itemView.getResources().getString(R.string.shudantag_gap), "", d.tagName));
        } else {
            this.signatureText.setVisibility(View.GONE);
        }

        //cover
        if (d.books != null && d.books.size() == 1) {
            coverView.setBookCovers(-1L, d.books.get(0).bookId, -1L);
        } else if (d.books != null && d.books.size() == 2) {
            coverView.setBookCovers(d.books.get(1).bookId, d.books.get(0).bookId, -1L);
        } else if (d.books != null && d.books.size() >= 3) {
            coverView.setBookCovers(d.books.get(1).bookId, d.books.get(0).bookId, d.books.get(2).bookId);
        } else {
            coverView.setBookCovers(-1L, -1L, -1L);
        }
    }
}
