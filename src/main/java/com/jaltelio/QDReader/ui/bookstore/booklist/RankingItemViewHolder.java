/*
 * Binds one book row whose data comes from one of two sources: a ranking entry (itemType 0,
 * TopListBook) or a store item (itemType 1, ShelfBook). setData keeps the object for the given
 * type, and bindData reads every shown value through private getters that branch on itemType. A
 * tap opens the book detail page for the id stored as the row's tag. setContext must be called
 * before bindData, which uses the context for colours, and before any tap. For ranking rows,
 * setRank must also be called before bindData, because the shown position is rank + 1.
 */
package com.jaltelio.QDReader.ui.bookstore.booklist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.ShelfBook;
import com.jaltelio.QDReader.component.entity.TopListBook;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class RankingItemViewHolder extends ItemViewHolder {

    /**
     * Only the object that matches itemType is read; setData never clears the other one.
     */
    private TopListBook rankBookData;
    private ShelfBook storeItemData;
    Context context;
    /**
     * Zero-based: bindData shows rank + 1, so rank 0 is displayed as 1 and rank 9 as 10.
     */
    int rank;
    /**
     * 0 selects rankBookData and 1 selects storeItemData; any other value makes every getter
     * return its fallback.
     */
    int itemType;
    ImageView coverImage;
    TextView nameView;
    TextView authorView;
    TextView descriptionView;
    TextView categoryView;
    TextView statusView;
    TextView wordsView;
    private View unitView;
    private TextView bookStatusView;
    private TextView rankIndexView;
    private TextView audioView;
    private View dividingLineView;
    private View gapView;

    public RankingItemViewHolder(View view) {
        super(view);

        coverImage = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        nameView = (TextView) view.findViewById(R.id.bookstore_booklist_item_name);
        authorView = (TextView) view.findViewById(R.id.bookstore_booklist_item_author);
        descriptionView = (TextView) view.findViewById(R.id.bookstore_booklist_item_description);
        categoryView = (TextView) view.findViewById(R.id.bookstore_booklist_item_category);
        statusView = (TextView) view.findViewById(R.id.bookstore_booklist_item_status);
        wordsView = (TextView) view.findViewById(R.id.bookstore_booklist_item_words);
        unitView = view.findViewById(R.id.bookstore_booklist_item_unit);
        bookStatusView = (TextView) view.findViewById(R.id.bookstore_booklist_bookstatus);
        audioView = (TextView) view.findViewById(R.id.tv_include_audio);
        dividingLineView = view.findViewById(R.id.dividing_line);
        gapView = view.findViewById(R.id.gap);
        rankIndexView = (TextView) view.findViewById(R.id.ranking_item_index);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only the argument that matches itemType is kept and the other is ignored; an itemType other
     * than 0 or 1 stores nothing, but it is still recorded.
     */
    public void setData(int itemType, TopListBook rankBook, ShelfBook storeItem) {
        this.itemType = itemType;
        switch (itemType) {
            case 0:
                rankBookData = rankBook;
                break;
            case 1:
                storeItemData = storeItem;
                break;
        }
    }

    public void bindData() {
        // Returns early when the object for this type was never set, leaving the previous binding
        // visible. An itemType other than 0 or 1 passes both checks and binds the getter
        // fallbacks, such as id -1 and an empty name.
        if (itemType == 0 && rankBookData == null) {
            return;
        }
        if (itemType == 1 && storeItemData == null) {
            return;
        }
        long bookId = getBookId(itemType);

        // A cover loads only for a positive id. Ranking entries with isOutBook equal to 1 load
        // from the Urls address for such books, with their own placeholder; all other rows use the
        // standard book cover.
        if (bookId > 0) {
            if (itemType == 0 && rankBookData.isOutBook == 1) {
                GlideLoaderUtil.loadImage(coverImage, Urls.getNotQdCoverImageUrl(bookId), R.drawable.default_bookcover_for_notqd, R.drawable.default_bookcover_for_notqd);
            } else {
                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookId, coverImage, R.drawable.defaultcover, R.drawable.defaultcover);
            }
        }

        // The long is boxed to a Long here and unboxed by the (long) cast in clickListener, so the
        // tag must stay a Long.
        itemView.setTag(bookId);
        if (itemType == 0) {
            rankIndexView.setText(String.valueOf(rank + 1));
            rankIndexView.setVisibility(View.VISIBLE);
        } else {
            rankIndexView.setVisibility(View.GONE);
        }

        // A null author hides the view, but an empty string still shows it, with no text.
        String author = getAuthor(itemType);
        if (author != null) {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(author);
        } else {
            authorView.setVisibility(View.GONE);
        }
        String name = getName(itemType);
        nameView.setText(name);

        String bookDescription = getDescription(itemType);
        // A description that is null, empty or the literal null in any letter case only clears the
        // text; visibility is set only in the other branch.
        if (bookDescription != null && !"".equalsIgnoreCase(bookDescription) && !"null".equalsIgnoreCase(bookDescription)) {
            bookDescription = FormatUtils.removeWhitespace(bookDescription);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(bookDescription);
        } else {
            descriptionView.setText("");
        }

        String categoryName = getCategoryName(itemType);
        if (!"".equals(categoryName) && categoryName != null) {
            categoryView.setVisibility(View.VISIBLE);
        } else {
            categoryView.setVisibility(View.GONE);
        }
        categoryView.setText(categoryName);

        String status = getTagText(itemType);
        // Ranking and store rows use different tag backgrounds and text colours; context must be
        // non-null here.
        if (itemType == 0) {
            statusView.setBackgroundResource(R.drawable.round_tag_bg_d4b185);
            statusView.setTextColor(context.getResources().getColor(R.color.d4b185));
        } else if (itemType == 1) {
            statusView.setBackgroundResource(R.drawable.round_tag_bg_c8a491);
            statusView.setTextColor(context.getResources().getColor(R.color.book_store_a2b3ce));
        }
        if (!"".equals(status) && status != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(status);
        } else {
            statusView.setVisibility(View.GONE);
        }

        // Zero or negative counts hide the view, including the -1 fallback; the long is cast to
        // int before formatting.
        long words = getWordCount(itemType);
        if (words <= 0) {
            wordsView.setVisibility(View.GONE);
        } else {
            wordsView.setVisibility(View.VISIBLE);
        }
        wordsView.setText(FormatUtils.formatCount((int) words));

        // Ranking rows build the label by joining formatCountDecimal(extraValue) with extraName,
        // for example the formatted value followed directly by the name text. Store rows use
        // readProgressText; the text colour differs by type.
        String bookStatus = getLabelText(itemType);
        if (TextUtils.isEmpty(bookStatus)) {
            bookStatusView.setVisibility(View.GONE);
        } else {
            bookStatusView.setVisibility(View.VISIBLE);
            if (itemType == 0) {
                bookStatusView.setTextColor(context.getResources().getColor(R.color.color_4a90e2));
            } else if (itemType == 1) {
                bookStatusView.setTextColor(context.getResources().getColor(R.color.color_CC3642));
            }
            bookStatusView.setText(bookStatus);
        }

        // Only store rows can show the unit view, when readStatus or updateStatus is 1; ranking
        // rows always hide it.
        if (itemType == 1) {
            if (storeItemData != null) {
                if (storeItemData.readStatus == 1 || storeItemData.updateStatus == 1) {
                    unitView.setVisibility(View.VISIBLE);
                } else {
                    unitView.setVisibility(View.GONE);
                }
            } else {
                unitView.setVisibility(View.GONE);
            }
        } else {
            unitView.setVisibility(View.GONE);
        }

        // audioView shows only for store rows with a positive viewCount.
        if (itemType == 1 && storeItemData != null && storeItemData.viewCount > 0) {
            audioView.setVisibility(View.VISIBLE);
        } else {
            audioView.setVisibility(View.GONE);
        }
        // The divider and gap are the same for every row here, whatever the source type.
        dividingLineView.setVisibility(View.VISIBLE);
        gapView.setVisibility(View.GONE);
        // The listener is attached on each bind, after the tag it reads has been set.
        itemView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on the Long tag set in bindData; the context from setContext must be non-null
            // to start the activity.
            long bookId = (long) v.getTag();
            // Only the id is passed; the detail page receives a BookListItem built from that id
            // alone.
            final BookListItem bookItem = new BookListItem(bookId);
            Intent intent = new Intent();
            intent.setClass(context, ShowBookActivity.class);
            intent.putExtra("ShowBookDetailItem", bookItem);
            context.startActivity(intent);
        }
    };

    /**
     * Like every getter below, this returns the field of the current type's object, or a fallback
     * when the type is unknown or its object is null.
     */
    private long getBookId(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.bookId;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.id;
        } else {
            return -1L;
        }
    }

    /**
     * Falls back to an empty string rather than null, so nameView always receives text.
     */
    private String getName(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.bookName;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.name;
        } else {
            return "";
        }
    }

    private String getAuthor(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.author;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.subtitle;
        } else {
            return null;
        }
    }

    /**
     * Store rows supply imageUrl as their description text.
     */
    private String getDescription(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.description;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.imageUrl;
        } else {
            return null;
        }
    }

    /**
     * Store rows use authorHead as their category name.
     */
    private String getCategoryName(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.categoryName;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.authorHead;
        } else {
            return null;
        }
    }

    /**
     * Store rows use timestamp as their word count; the -1 fallback makes bindData hide wordsView.
     */
    private long getWordCount(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.wordsCount;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.timestamp;
        } else {
            return -1;
        }
    }

    /**
     * Returns null when there is no object, which TextUtils.isEmpty treats as empty, hiding
     * bookStatusView.
     */
    private String getLabelText(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return FormatUtils.formatCountDecimal(rankBookData.extraValue) + rankBookData.extraName;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.readProgressText;
        } else {
            return null;
        }
    }

    /**
     * Store rows use publisher as the tag text shown in statusView.
     */
    private String getTagText(int itemType) {
        if (itemType == 0 && rankBookData != null) {
            return rankBookData.bookStatus;
        } else if (itemType == 1 && storeItemData != null) {
            return storeItemData.publisher;
        } else {
            return null;
        }
    }
}
