/*
 * Binds one ranked book to a row: a rank badge or number, name, a description fitted to two lines,
 * cover, author name and a last-week count. bind stores the entity and rank type, which the click
 * listener read later; the constructor sets that listener on the whole row. On click the listener
 * reports an event chosen by the rank type and opens the book detail from the cover view. The
 * row's context must be a BaseActivity for that step.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookAuthorInfo;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil.CoverType;
import com.jaltelio.QDReader.helper.TextEllipsizer;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class BookListRankHolder extends ItemViewHolder {
	
	private RelativeLayout leftLayout;
	private View divider;
	private TextView leftIconView;
	private TextView nameView;
	private TextView signatureView;
	private TextView briefView;
	private TextView creatorNameView;
	private TextView countView;
	private ImageView creatorImageView;
	ImageView coverImageView;
	BookAuthorInfo entity;
	/**
	 * Set from bind's type; on click only 1 to 4 report an event, while other values still open
	 * the book.
	 */
	int rankType = 1;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A click before any non-null bind, or a fast double click, does nothing.
			if(!NetworkUtil.isFastDoubleClick() && entity != null){
				switch(rankType){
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
				}
				
				// The author info is wrapped as a BookListItem, and the cover view is passed as
				// the view the detail opens from.
				BookListItem item = new BookListItem(entity);
				((BaseActivity) v.getContext()).openBookDetailFromView(coverImageView, null, item);
			}
			
		}
	};
	
	public BookListRankHolder(View itemView) {
		super(itemView);
		this.itemView.setOnClickListener(clickListener);
		findViews(itemView);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void findViews(View itemView) {
		leftLayout = (RelativeLayout) itemView.findViewById(R.id.layoutLeftLayout);
		divider = itemView.findViewById(R.id.vItemDivider);
		leftIconView = (TextView) itemView.findViewById(R.id.tvLeftIcon);
		nameView = (TextView) itemView.findViewById(R.id.tvName);
		signatureView = (TextView) itemView.findViewById(R.id.tvSignature);
		briefView = (TextView) itemView.findViewById(R.id.tvBrief);
		creatorNameView = (TextView) itemView.findViewById(R.id.tvCreatorName);
		countView = (TextView) itemView.findViewById(R.id.tvCount);
		creatorImageView = (ImageView) itemView.findViewById(R.id.qdivCreatorImg);
		coverImageView = (ImageView) itemView.findViewById(R.id.qdivCover);
	}
	
	/**
	 * pos is zero-based: 0, 1 and 2 show badge images with no text, and later rows show pos + 1 as
	 * text on a transparent background, so pos 3 shows "4". A null entity leaves the previous
	 * content and click target in place.
	 */
	public void bind(BookAuthorInfo entity, int pos, int type) {
		if (entity != null) {
			this.entity = entity;
			this.leftLayout.setVisibility(View.VISIBLE);
			this.divider.setVisibility(View.VISIBLE);
			this.leftIconView.setVisibility(View.VISIBLE);
			this.rankType = type;
			
			switch (pos) {
			case 0:
				this.leftIconView.setText("");
				this.leftIconView.setBackgroundResource(R.drawable.book_list_rank_no1);
				break;
			case 1:
				this.leftIconView.setText("");
				this.leftIconView.setBackgroundResource(R.drawable.book_list_rank_no2);
				break;
			case 2:
				this.leftIconView.setText("");
				this.leftIconView.setBackgroundResource(R.drawable.book_list_rank_no3);
				break;
			default:
				this.leftIconView.setText(String.valueOf(pos + 1));
				this.leftIconView.setBackgroundResource(R.color.transparent);
				break;
			}

			
			nameView.setText(entity.bookName);
			
			// The description is fitted to two lines of the display width minus 144dp.
			int reservedWidth = DensityUtil.dp2px(144f);
			int maxWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels - reservedWidth;
			String desc = TextEllipsizer.getInstance().ellipsizeLines(maxWidth, entity.description, briefView, 2);
			this.briefView.setText(desc);
			// The cover is loaded by book id, using user_default as both the placeholder and the
			// error image.
			GlideLoaderUtil.loadCover(CoverType.BOOK, entity.bookId, coverImageView, R.drawable.user_default, R.drawable.user_default);
			// The count is inserted into the format resource inside a font colour tag and rendered
			// with Html.fromHtml; a negative count such as -5 shows as 0.
			this.countView.setText(Html.fromHtml(String.format(itemView.getResources().getString(R.string.recombooklist_last_week_add), "<font color='#FF0000'> " + String.valueOf(entity.count < 0 ? 0 : entity.count) + " </font>")));
			
			// The same text is built again without markup so its plain width can be measured. The
			// author name gets the display width minus 176dp minus that width: with 176dp as 528px
			// and a 240px count, 1080 − 528 − 240 = 312px.
			String countStr = String.format(itemView.getResources().getString(R.string.recombooklist_last_week_add), " " + String.valueOf(entity.count < 0 ? 0 : entity.count) + " ");
			float countLen = this.countView.getPaint().measureText(countStr);
			int countWidth = (int) countLen;
			int authorNameWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(176f) - countWidth;	
			String authorNameStr = TextEllipsizer.getInstance().ellipsize(authorNameWidth, entity.authorName, creatorNameView);

			this.creatorNameView.setText(authorNameStr);
		}
	}
}
