/*
 * Fills one book row of a recommended book list from a RecomBookListBook and keeps the row's
 * collapsible recommendation text in step with its expand arrow. The constructor looks up every
 * child view and attaches one shared click listener to the action targets; bindData then writes
 * text, icons, colors, visibility and tags each time the row is bound. The recommendation view is
 * shared with ExpandClickListener, which switches its max lines, with LinesChangeListener, which
 * shows or hides the arrow when the ellipsis state changes, and with LabelImageSpan, which draws
 * the identity label at the start of the text. The creator flag chooses between two action bars
 * that are never both visible.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RecomBookListBook;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.textview.EllipsizingTextView;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class BookDetailHolder extends ItemViewHolder {
	private RelativeLayout detailLayout, actionLayout, creatorActionLayout, creatorFavoredLayout, creatorEditLayout;
	private LinearLayout favoredLayout, trolledLayout, addBookLayout;
	private  LinearLayout creatorDeleteLayout;
	private ImageView coverView, favoredIcon, trollingIcon, addShelfIcon, creatorFavoredIcon;
	private TextView nameView, authorView, briefView, addTimeView, bookTypeView, favoredText, trollingText,
	        addBookText, creatorFavoredText, quoteView;
	EllipsizingTextView recomWordView;
	/**
	 * Loaded once in bindListeners and reused on every bind; bindData resets its bounds to fit the
	 * current label each time.
	 */
	private Drawable levelBackground;
	/**
	 * ExpandClickListener switches the recommendation text between these two max line counts;
	 * collapsedLines is also the line threshold bindData checks before showing the arrow.
	 */
	int collapsedLines = 8;
	int expandedLines = 1000;
	Context context;

	public BookDetailHolder(Context context, View ev, View.OnClickListener onClickListener) {
		super(ev);
		// context must be stored before bindListeners runs, because bindListeners loads
		// levelBackground from it.
		this.context = context;
		bindListeners(onClickListener);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void bindViews() {
		detailLayout = (RelativeLayout) itemView.findViewById(R.id.layoutBookDetail);
		coverView = (ImageView) itemView.findViewById(R.id.qdivBookCover);
		nameView = (TextView) itemView.findViewById(R.id.tvBookName);
		authorView = (TextView) itemView.findViewById(R.id.tvBookAuthor);
		briefView = (TextView) itemView.findViewById(R.id.tvBookBrief);
		addTimeView = (TextView) itemView.findViewById(R.id.tvBookAddTime);
		recomWordView = (EllipsizingTextView) itemView.findViewById(R.id.etvBookRecomWord);
		// Starts collapsed, so a newly created row shows at most collapsedLines lines of
		// recommendation text.
		recomWordView.setMaxLines(collapsedLines);
		quoteView = (TextView) itemView.findViewById(R.id.imgQuote);

		actionLayout = (RelativeLayout) itemView.findViewById(R.id.layoutActionOption);
		favoredLayout = (LinearLayout) itemView.findViewById(R.id.layoutFavored);
		favoredIcon = (ImageView) itemView.findViewById(R.id.ivFavored);
		favoredText = (TextView) itemView.findViewById(R.id.tvFavored);
		trolledLayout = (LinearLayout) itemView.findViewById(R.id.layoutTrolled);
		trollingIcon = (ImageView) itemView.findViewById(R.id.ivTrolling);
		trollingText = (TextView) itemView.findViewById(R.id.tvTrolling);
		addBookLayout = (LinearLayout) itemView.findViewById(R.id.layoutAddBook);
		addBookText = (TextView) itemView.findViewById(R.id.tvAddBook);
		addShelfIcon = (ImageView) itemView.findViewById(R.id.ivAddSdelf);

		creatorActionLayout = (RelativeLayout) itemView.findViewById(R.id.layoutCreatorActionOption);
		creatorFavoredLayout = (RelativeLayout) itemView.findViewById(R.id.layoutCreatorFavored);
		creatorDeleteLayout = (LinearLayout) itemView.findViewById(R.id.tvCreatorDelete);
		creatorEditLayout = (RelativeLayout) itemView.findViewById(R.id.tvCreatorEdit);
		bookTypeView = (TextView) itemView.findViewById(R.id.tvBookType);
		creatorFavoredIcon = (ImageView) itemView.findViewById(R.id.ivCreatorFavored);
		creatorFavoredText = (TextView) itemView.findViewById(R.id.tvCreatorFavored);
	}

	private void bindListeners(View.OnClickListener onClickListener) {
		// Views are looked up first because every listener below is attached to a field that
		// bindViews fills.
		bindViews();
		detailLayout.setOnClickListener(onClickListener);
		favoredLayout.setOnClickListener(onClickListener);
		addBookText.setOnClickListener(onClickListener);
		addShelfIcon.setOnClickListener(onClickListener);
		trolledLayout.setOnClickListener(onClickListener);
		addBookLayout.setOnClickListener(onClickListener);
		creatorFavoredLayout.setOnClickListener(onClickListener);
		creatorDeleteLayout.setOnClickListener(onClickListener);
		creatorEditLayout.setOnClickListener(onClickListener);
		// The recommendation text gets its own listeners rather than the shared one, so tapping it
		// expands or collapses the text in place.
		recomWordView.setOnClickListener(new ExpandClickListener(this));
		recomWordView.addStateListener(new LinesChangeListener(this));
		levelBackground = ContextCompat.getDrawable(context, R.drawable.book_fans_level_background);
	}

	public void bindData(RecomBookListBook bookInfo, boolean creator) {
		// A null book leaves every view as it was, so a reused row keeps the previous book's
		// content.
		if (bookInfo != null) {
			GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookInfo.getBookId(), coverView,
					R.drawable.defaultcover, R.drawable.defaultcover);
			nameView.setText(StringUtil.isBlank(bookInfo.getBookName()) ? "" : bookInfo
					.getBookName());
			// A blank author removes the author line from layout instead of showing empty text.
			if (StringUtil.isBlank(bookInfo.getBookAuthor()))
				authorView.setVisibility(View.GONE);
			else {
				authorView.setVisibility(View.VISIBLE);
				authorView.setText(bookInfo.getBookAuthor());
			}
			briefView.setText(StringUtil.isBlank(bookInfo
					.getBriefWords()) ? "" : bookInfo.getBriefWords());
			addTimeView.setText(StringUtil.isBlank(bookInfo
					.getEditTimeDesc()) ? "" : bookInfo.getEditTimeDesc());
			String recomWord =  StringUtil.isBlank(bookInfo
					.getIntroWords()) ? "" : bookInfo.getIntroWords();
			String levelWord =  StringUtil.isBlank(bookInfo
					.getIdentityName()) ? "" : bookInfo.getIdentityName();
			boolean showLevel = false;
			// An identity of "null" in any letter case is treated the same as no identity.
			if (!levelWord.equalsIgnoreCase("null") && !TextUtils.isEmpty(levelWord))
				showLevel = true;
			// The label is drawn only when there is also a non-empty recommendation; otherwise the
			// plain recommendation text is set with no span.
			if (recomWord.length() > 0 && showLevel) {
				Paint tp = new Paint();
				tp.setTextSize(DensityUtil.dp2px(12));
				int levelLength = Math.round(tp.measureText(levelWord, 0, levelWord.length()));
				// Width is the label measured at 12dp plus 20 px, which leaves 10 px on each side
				// of the text LabelImageSpan draws at x + 10; e.g. a label 60 px wide gets an 80
				// px by 16dp background.
				levelBackground.setBounds(0, 0, levelLength + 20, DensityUtil.dp2px(16));
				// The label text stays in the string so the span has characters to cover; two
				// spaces separate it from the recommendation.
				StringBuilder levelTag = new StringBuilder(levelWord).append("  ").append(recomWord);
				SpannableString spannable = new SpannableString(levelTag);
				// Available width is the screen width less 32dp; the recommendation is measured at
				// 14dp and compared against it.
				int screenWidth = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(16 + 16);
				tp.setTextSize(DensityUtil.dp2px(14));
				int recomLength = Math.round(tp.measureText(recomWord, 0, recomWord.length()));
				boolean isRecom = false;
				if (recomLength > screenWidth)
					isRecom = true;
				// A newline anywhere after the first character also counts as multi-line text; a
				// newline at index 0 alone does not.
				if (recomWord.indexOf("\n") > 0)
					isRecom = true;
				// Multi-line text aligns the label to the baseline and single-line text to the
				// bottom; the span covers only the label characters.
				spannable.setSpan(new LabelImageSpan(this, levelBackground, isRecom ? LabelImageSpan.ALIGN_BASELINE
				        : LabelImageSpan.ALIGN_BOTTOM), 0, levelWord.length(),
				        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				recomWordView.setText(spannable);
			} else {
				recomWordView.setText(recomWord);
			}
			recomWordView.setVisibility(View.VISIBLE);
			quoteView.setVisibility(View.GONE);
			quoteView.setBackgroundResource(R.drawable.book_fans_level_background);
			quoteView.setText(bookInfo.getIdentityName());
			String bookTypeStr = buildBookTypeText(bookInfo);
			bookTypeView.setText(bookTypeStr);

			// The arrow is shown only when the text has more lines than collapsedLines and the
			// view reports it is ellipsized; in every other case it is hidden, and
			// LinesChangeListener updates it later when the state changes.
			if (recomWordView.getLineCount() > collapsedLines) {
				if (recomWordView.isEllipsized()) {
					setRecomWordArrowVisible(true);
				} else {
					setRecomWordArrowVisible(false);
				}
			} else {
				setRecomWordArrowVisible(false);
			}

			// Creator rows show only the creator bar and other rows only the regular bar, so
			// exactly one bar is visible after each bind.
			if (creator) {
				actionLayout.setVisibility(View.GONE);
				creatorActionLayout.setVisibility(View.VISIBLE);

				creatorFavoredIcon.setImageResource(bookInfo
						.isSelfFavored() ? R.drawable.icon_heart_red : R.drawable.icon_heart_grey);
				creatorFavoredText.setTextColor(ContextCompat.getColor(context, bookInfo
						.isSelfFavored() ? R.color.color_d23e3b : R.color.color_4a4a4a));

				// A zero count shows the bare label; any other count is appended in parentheses,
				// e.g. 12 gives the label followed by (12).
				if (bookInfo.getBeFavoredCount() != 0) {
					((TextView) creatorFavoredLayout.findViewById(R.id.tvCreatorFavored)).setText(context
							.getString(R.string.shudandetaillike)
							+ "(" + bookInfo.getBeFavoredCount() + ")");
				} else {
					((TextView) creatorFavoredLayout.findViewById(R.id.tvCreatorFavored)).setText(context
							.getString(R.string.shudandetaillike));
				}
			} else {
				actionLayout.setVisibility(View.VISIBLE);
				creatorActionLayout.setVisibility(View.GONE);

				favoredIcon.setImageResource(bookInfo
						.isSelfFavored() ? R.drawable.icon_heart_red : R.drawable.icon_heart_grey);
				favoredText.setTextColor(ContextCompat.getColor(context, bookInfo
						.isSelfFavored() ? R.color.color_d23e3b : R.color.color_4a4a4a));

				// The favored count is shown without a cap, unlike the disliked count below.
				if (bookInfo.getBeFavoredCount() != 0) {
					int beFavoredCount = bookInfo.getBeFavoredCount();
					favoredText.setText(context.getString(R.string.shudandetaillike) + "(" + beFavoredCount + ")");
				} else {
					favoredText.setText(context.getString(R.string.shudandetaillike));
				}

				trollingIcon.setImageResource(bookInfo
						.isDisliked() ? R.drawable.icon_dislike_red : R.drawable.icon_dislike_grey);
				trollingText.setTextColor(ContextCompat.getColor(context, bookInfo
						.isDisliked() ? R.color.color_d23e3b : R.color.color_4a4a4a));

				if (bookInfo.getDislikedCount() != 0) {
					int dislikedCount = bookInfo.getDislikedCount();
					// Disliked counts are capped for display: 12345 is shown as (9999).
					if (dislikedCount > 9999) {
						dislikedCount = 9999;
					}
					trollingText.setText(context.getString(R.string.shudandetailtrolling) + "(" +
							dislikedCount + ")");
				} else {
					trollingText.setText(context.getString(R.string.shudandetailtrolling));
				}


				// Online takes precedence over favorited for the label text; either one greys the
				// text and icon and disables both add targets, so only a book that is neither can
				// be added.
				addBookText.setText(context.getResources().getString(
						bookInfo.isOnline() ? R.string.yixiajia : bookInfo.isFavorited() ? R.string.yizaishujia : R.string.jiaru_shujia));
				addBookText.setTextColor(ContextCompat.getColor(context, !bookInfo.isFavorited() && !bookInfo.isOnline() ? R.color.color_4a4a4a
						: R.color.color_b5babb));
				addBookText.setEnabled(!(bookInfo.isFavorited() || bookInfo.isOnline()));
				addShelfIcon.setBackgroundResource(!bookInfo.isFavorited() && !bookInfo.isOnline() ? R.drawable.icon_shelf_grey
						: R.drawable.icon_shelf_lightgrey);
				addShelfIcon.setEnabled(bookInfo.isFavorited() || bookInfo.isOnline() ? false : true);
			}
			// The detail layout carries only the book id. Every other click target carries the
			// whole RecomBookListBook.
			detailLayout.setTag(bookInfo.getBookId());
			// Tags are rewritten on each bind, so clicks on a reused row refer to the book bound
			// last.
			favoredLayout.setTag(bookInfo);
			addBookText.setTag(bookInfo);
			addShelfIcon.setTag(bookInfo);
			trolledLayout.setTag(bookInfo);
			creatorFavoredLayout.setTag(bookInfo);
			creatorDeleteLayout.setTag(bookInfo);
			creatorEditLayout.setTag(bookInfo);
		}
	}

	/**
	 * Formats author, category and the BssReadTotal value into R.string.shudanbooktype. Values 0
	 * to 9999 appear as plain digits; 10000 and above are divided by 10000 with integer division
	 * and followed by the R.string.wan text, e.g. 25300 becomes 2 plus that text; a negative value
	 * returns an empty string.
	 */
	private String buildBookTypeText(RecomBookListBook bookInfo) {
		String ret = "";
		int wordCount = bookInfo.getBssReadTotal();
		if (wordCount >= 0 && wordCount <= 9999) {
			ret = String.format(context.getString(R.string.shudanbooktype), bookInfo.getBookAuthor(),
					bookInfo.getCategoryName(), Integer.toString(wordCount));
		} else if (wordCount >= 10000){
			int wan = wordCount/10000;
			ret = String.format(context.getString(R.string.shudanbooktype), bookInfo.getBookAuthor(),
					bookInfo.getCategoryName(), wan + context.getString(R.string.wan));
		}
		return  ret;
	}

	/**
	 * Shows or hides the shadow and arrow together; called from bindData and from
	 * LinesChangeListener, and looks both views up on every call.
	 */
	final void setRecomWordArrowVisible(boolean isShow) {
		if (isShow) {
			itemView.findViewById(R.id.tvBookRecomWordShadow).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.ivBookRecomWordArrow).setVisibility(View.VISIBLE);
		} else {
			itemView.findViewById(R.id.tvBookRecomWordShadow).setVisibility(View.GONE);
			itemView.findViewById(R.id.ivBookRecomWordArrow).setVisibility(View.GONE);
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden row takes no space.
	 */
	public void setItemVisible(boolean visible) {
		itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
