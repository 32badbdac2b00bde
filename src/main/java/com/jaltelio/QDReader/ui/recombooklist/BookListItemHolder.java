/*
 * Binds a book-list summary to a list row: three covers, name, a description fitted to two lines,
 * creator avatar and name, book and collect counts, and an optional type badge. The constructor
 * records the screen width and a from tag and looks up the views. bind fills them and sets a click
 * on the content area that opens the detail screen for the summary's id and then calls reportStat.
 * reportStat picks the stat event from the from tag; for tags starting with
 * RecomBookListMoreDataActivity it also uses a header type parsed from the tag and the type set by
 * setType. A null summary hides the row with GONE.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.helper.TextEllipsizer;
import com.jaltelio.QDReader.ui.activity.RecomBookListDetailActivity;
import com.jaltelio.QDReader.ui.widget.QDTripleOverloppedImageView;

public class BookListItemHolder extends com.jaltelio.QDReader.ui.holder.ItemViewHolder {

	private int screenWidth;
	protected RelativeLayout contentLayout;
	protected QDTripleOverloppedImageView coverView;
	protected TextView nameView;
	protected TextView briefView;
	protected TextView signatureView;
	protected TextView creatorNameView;
	protected ImageView creatorImageView;
	protected TextView countView;
	protected Drawable signatureBackground;
	protected Context context;
	/**
	 * Screen tag compared by exact match or prefix in reportStat; the one-argument constructor
	 * passes an empty tag, for which no event is tracked.
	 */
	protected String from;
	/**
	 * Read only for header type 0 in reportStat: 1 and 0 pick different events, and any other
	 * value reports nothing.
	 */
	protected int type = 0;

	public BookListItemHolder(View itemView) {
		this(itemView, "");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public BookListItemHolder(View itemView, String from) {
		super(itemView);
		this.context = itemView.getContext();
		// Read once here; bind reuses it for the description width.
		screenWidth = ScreenUtil.getScreenWidth();
		this.from = from;
		findViews();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	protected void findViews() {
		contentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutContent);
		coverView = (QDTripleOverloppedImageView) itemView.findViewById(R.id.qdivCover);
		// 调整布局
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// New params carry none of the layout file's RelativeLayout rules, only this fixed size
		// and these margins.
		param.width = DensityUtil.dp2px(72f);
		param.height = DensityUtil.dp2px(68f);
		param.setMargins(DensityUtil.dp2px(16f), DensityUtil.dp2px(10f), DensityUtil.dp2px(12f), 0);
		coverView.setLayoutParams(param);
		nameView = (TextView) itemView.findViewById(R.id.tvName);
		briefView = (TextView) itemView.findViewById(R.id.tvBrief);
		signatureView = (TextView) itemView.findViewById(R.id.tvSignature);
		creatorImageView = (ImageView) itemView.findViewById(R.id.qdivCreatorImg);
		creatorNameView = (TextView) itemView.findViewById(R.id.tvCreatorName);
		countView = (TextView) itemView.findViewById(R.id.tvCount);
	}

	public void bind(final  BookListSummary summary) {
		if (summary != null) {
			itemView.setVisibility(View.VISIBLE);

			coverView.setBookCovers(summary.getCoverBookId1(), summary.getCoverBookId0(), summary.getCoverBookId2());
			nameView.setText(summary.getName());
			
			// Description width is the screen width minus 112dp: if dp2px(112f) gives 336 on a
			// 1080px screen, the text is fitted to two lines of 744px. A non-positive width skips
			// fitting and shows the full text.
			int briefMaxWidth = screenWidth - DensityUtil.dp2px(112f);
			if (briefMaxWidth <= 0) {
				briefView.setText(summary.getDes());
			} else {
				String desc = TextEllipsizer.getInstance().ellipsizeLines(briefMaxWidth, summary.getDes(), briefView, 2);
				briefView.setText(desc);
			}
			GlideLoaderUtil.loadImage(creatorImageView, summary.getAuthorHead(), R.drawable.user_default, R.drawable.user_default);
			// The format resource takes book count then collect count; the string's pixel width is
			// measured so the creator name can use the rest of the row.
			String countStr = String.format(context.getString(R.string.recombooklist_booknum_collectnum), summary.getBookCount(), summary.getCollectCount());
			float countLen = countView.getPaint().measureText(countStr);

			countView.setText(countStr);
			int countWidth = (int) countLen;
			// Creator name width is the display width minus 155dp minus the count width: with
			// 155dp as 465px and a 200px count, 1080 − 465 − 200 = 415px. The name is both
			// ellipsized to that width and capped with setMaxWidth.
			int maxWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(155f) - countWidth;
			creatorNameView.setMaxWidth(maxWidth);
			String authorNameStr = TextEllipsizer.getInstance().ellipsize(maxWidth, summary.getAuthorName(), creatorNameView);
			creatorNameView.setText(authorNameStr);

			// The badge shows only for type ids 1 to 5 or above 100 with a non-empty type name; id
			// 3 with a name shows it, while id 0 or 50 hides it. INVISIBLE keeps the badge's space
			// in the layout.
			if (summary.getBookListTypeId() > 0 && (summary.getBookListTypeId() < 6 || summary.getBookListTypeId() > 100) && (!StringUtil.isEmpty(summary.getBookListType()))) {
				signatureView.setVisibility(View.VISIBLE);
				signatureView.setText(summary.getBookListType());
				signatureBackground = signatureView.getBackground();
				if (signatureBackground != null) {
					// The badge background is recoloured with the summary's type colour in SRC
					// mode; a view without a background keeps its look.
					signatureBackground.setColorFilter(summary.getTypeColor(), PorterDuff.Mode.SRC);
				}
			} else {
				signatureView.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on each bind, so a click always uses the summary from the
			// latest bind.
			contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (summary != null) {
						Intent intent = new Intent(context, RecomBookListDetailActivity.class);
						intent.putExtra("RecomBookListId", summary.getId());
						context.startActivity(intent);
						reportStat(summary.getId());
					}
				}
			});

		} else {
			itemView.setVisibility(View.GONE);
		}
	}

	/**
	 * Any exception while choosing or reporting the event is logged and swallowed, so the click
	 * that called this is not interrupted.
	 */
	protected void reportStat(long bookListId) {
		try {
			ParamEntry actionId = new ParamEntry(20161023, String.valueOf(bookListId));
			if ("RecomBookListWholeView".equals(from)) {
				StatsReporter.track("qd_Q62", false, actionId);
			} else if ("RecomBookListDetailActivity".equals(from)) {
				StatsReporter.track("qd_Q79", false, actionId);
			} else if (from != null && from.startsWith("RecomBookListMoreDataActivity")) {
				// from carries an optional "#param" and an "@headerType" suffix
				int paramIndex = -1;
				int headerType = -1;
				// The header type is the numeric text after the first "@":
				// "RecomBookListMoreDataActivity#7@4" gives 4. A missing, trailing or non-numeric
				// suffix leaves -1, which reports nothing.
				int moduleIndex = from.indexOf("@");
				if (moduleIndex > -1 && moduleIndex < from.length() - 1) {
					String headerTypeStr = from.substring(moduleIndex + 1);
					headerType = StringUtil.isNumeric(headerTypeStr) ? Integer.valueOf(headerTypeStr) : -1;
				}

				switch (headerType) {
				case 1:
					StatsReporter.track("qd_E55", false, actionId);
					break;
				case 3:
					StatsReporter.track("qd_E84", false, actionId);
					break;
				case 4:
					// For header type 4 the text between "#" and "@" becomes an extra parameter
					// ("7" in the tag above); if "#" is missing, directly before "@" or after it,
					// the parameter is empty.
					paramIndex = from.indexOf("#");
					String param = "";
					if (paramIndex > -1 && paramIndex < moduleIndex - 1) {
						param = from.substring(paramIndex + 1, moduleIndex);
					}

					ParamEntry paramEntry = new ParamEntry(20162014, param);
					StatsReporter.track("qd_E56", false, actionId, paramEntry);
					break;
				case 5:
					StatsReporter.track("qd_Q119", false, actionId);
					break;
				case 6:
					// Header types 3 and 6 report the same event.
					StatsReporter.track("qd_E84", false, actionId);
					break;
				case 0:
					if (type == 1) {
						StatsReporter.track("qd_Q111", false, actionId);
					} else if (type == 0) {
						StatsReporter.track("qd_Q81", false, actionId);
					}
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	/**
	 * GONE removes both views from the layout instead of keeping their space.
	 */
	public void setCreatorVisible(boolean visible) {
		creatorImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		creatorNameView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
