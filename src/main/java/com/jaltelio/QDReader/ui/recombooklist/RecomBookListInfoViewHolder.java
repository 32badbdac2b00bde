/*
 * Binds a book list's detail header: an optional tag-filter tip, title and brief, creator avatar,
 * date and book count, a row of tag chips, a list-type label and either an "add book" or a
 * "collect" action. Tag chips are cached in tagViewCache by tag id, and the current filter is held
 * in selectedTagId; TagClickListener and CloseFilterListener read and change both and then call
 * selectListener. The texts beside the author name are measured so that the author name gets the
 * width left over. Callers should set selectedTagId and selectListener before bindData, because
 * the tip and the chip highlight are decided while binding.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListDetail;
import com.jaltelio.QDReader.component.entity.BookListTag;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayout;
import com.jaltelio.QDReader.framework.widget.customerview.PredicateLayoutParams;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.helper.TextEllipsizer;
import com.jaltelio.QDReader.helper.ThemeColorHelper;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public class RecomBookListInfoViewHolder extends ItemViewHolder {
	/**
	 * Told of tag and close-filter clicks; it may be null, and both listeners check for that
	 * before calling it.
	 */
	FilterSelectListener selectListener;
	/**
	 * Id of the tag used as the filter; 0 means no filter, and any value above 0 shows the filter
	 * tip.
	 */
	long selectedTagId;
	/**
	 * Chips keyed by tag id and reused across bindData calls, so a chip keeps the listener,
	 * colours and tags set when it was first created.
	 */
	LongSparseArray<TextView> tagViewCache = new LongSparseArray<>();
	private TextView nameText;
	private TextView briefText;
	private TextView addToListText;
	private TextView collectButton;
	private ImageView creatorImage;
	private TextView authorText;
	private TextView bookCountText;
	private TextView createdDateText;
	private TextView detailTagText;
	private TextView selfCareCountText;
	private PredicateLayout labelsLayout;
	private TextView filterTipText;
	private RelativeLayout filterTipLayout;
	private ImageView filterCloseButton;
	private Context context;
	private View dividerLine;

	/**
	 * Views are looked up from itemView, which must already be set once super returns.
	 */
	public RecomBookListInfoViewHolder(Context context, View itemView, View.OnClickListener clickListener) {
		// Must run first: findViews, reached through bindClickListeners, reads itemView, which
		// super sets.
		super(itemView);
		this.context = context;
		bindClickListeners(clickListener);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void findViews() {
		nameText = (TextView) itemView.findViewById(R.id.tvName);
		briefText = (TextView) itemView.findViewById(R.id.tvBrief);
		addToListText = (TextView) itemView.findViewById(R.id.tvAddBookToList);
		collectButton = (TextView) itemView.findViewById(R.id.tvCollectCount);
		creatorImage = (ImageView) itemView.findViewById(R.id.qdivCreatorImg);
		authorText = (TextView) itemView.findViewById(R.id.tvAuhor);
		bookCountText = (TextView) itemView.findViewById(R.id.tvBookCount);
		createdDateText = (TextView) itemView.findViewById(R.id.tvCreatedDate);
		detailTagText = (TextView) itemView.findViewById(R.id.txvDetailTag);
		selfCareCountText = (TextView) itemView.findViewById(R.id.tvSelfCareCount);
		labelsLayout = (PredicateLayout) itemView.findViewById(R.id.layoutLabels);
		filterTipText = (TextView) itemView.findViewById(R.id.tv_filter_tip);
		filterTipLayout = (RelativeLayout) itemView.findViewById(R.id.rl_filter_tip);
		filterCloseButton = (ImageView) itemView.findViewById(R.id.close_filter);
		dividerLine = itemView.findViewById(R.id.divider_line);
	}

	/**
	 * All four views share one listener, so that listener has to tell the clicks apart by the view
	 * it is given.
	 */
	private void bindClickListeners(View.OnClickListener clickListener) {
		findViews();
		collectButton.setOnClickListener(clickListener);
		addToListText.setOnClickListener(clickListener);
		authorText.setOnClickListener(clickListener);
		creatorImage.setOnClickListener(clickListener);
	}

	/**
	 * A null bookList changes nothing, so the views keep whatever was bound to them before.
	 */
	public void bindData(final BookListDetail bookList) {
		if (bookList != null) {
			/* 标签筛选提示 */
			String name = "";
			// Looks up the name of the selected tag for the tip; if more than one label has that
			// id, the last one wins, and if none does, name stays "".
			for (int i = 0; i < bookList.getLabelCount(); i++) {
				BookListTag cluture = bookList.getLabel(i);
				if (cluture != null && cluture.getId() == selectedTagId) {
					name = cluture.getName();
				}
			}
			if (selectedTagId > 0) {
				// The tip is formatted from the list's total count and the selected tag's name,
				// and it replaces the divider.
				String s = String.format(context.getString(R.string.recombooklist_filter_tip), bookList.getTotalCount(), name);
				filterTipText.setText(s);
				filterTipLayout.setVisibility(View.VISIBLE);
				dividerLine.setVisibility(View.GONE);
			} else {
				filterTipText.setText("");
				filterTipLayout.setVisibility(View.GONE);
				dividerLine.setVisibility(View.VISIBLE);
			}

			/* 榜单主标题 */
			nameText.setText(StringUtil.isEmpty(bookList.getOwnerDes()) ? "" : bookList.getOwnerDes());
			/* 榜单副标题 */
			briefText.setText(StringUtil.isEmpty(bookList.getDes()) ? "" : bookList.getDes());
			/* 创建人头像 */
			GlideLoaderUtil.loadImage(creatorImage, bookList.getAuthorHead(), R.drawable.user_default, R.drawable.user_default);

			// The + binds tighter than ?:, so an empty edit-time description gives "" with no
			// suffix, and otherwise the description is followed by the "create" string. The
			// measured width is kept for the author-width sum.
			float dateTextWidth = setTextAndMeasure(createdDateText, StringUtil.isEmpty(bookList.getEditTimeDesc()) ? "" : bookList.getEditTimeDesc() + context.getString(R.string.create));
			float bookCountWidth = setTextAndMeasure(bookCountText, String.format(context.getString(R.string.shudanbookcount), Integer.toString(bookList.getBookCount())));
			bindTags(bookList);
			bindLabel(bookList.getBookListTypeId(), bookList.getBookListType());
			float labels = 0f;
			// In add-book mode the add text and the collect count are shown and their widths are
			// summed with a fixed 29dp; otherwise only the collect button is shown, with its width
			// plus 27dp.
			if (bookList.isAddBook()) {
				addToListText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(bookList.isAddBook() ? R.drawable.icon_addlist : R.drawable.icon_add_disable), null, null, null);
				addToListText.setTextColor(context.getResources().getColor(bookList.isAddBook() ? R.color.color_d23e3b : R.color.color_b5babb));
				float textWidth = setTextAndMeasure(addToListText, bookList.getAddBookText());
				labels = labels + textWidth;
				float textWidth2 = setTextAndMeasure(selfCareCountText, "· " + String.format(context.getString(R.string.shouchangtag), Integer.toString(bookList.getCollectCount())));
				labels = labels + textWidth2;
				labels = labels + DensityUtil.dp2px(29);
				selfCareCountText.setVisibility(View.VISIBLE);
				addToListText.setVisibility(View.VISIBLE);
				collectButton.setVisibility(View.GONE);
			} else {
				collectButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(bookList.isCollect() ? R.drawable.button_collect_done : R.drawable.button_collect), null, null, null);
				collectButton.setTextColor(context.getResources().getColor(bookList.isCollect() ? R.color.user_center_9b9b9b : R.color.color_d23e3b));
				float textWidth = setTextAndMeasure(collectButton, String.format(context.getString(R.string.shouchangtag), Integer.toString(bookList.getCollectCount())));
				labels = labels + textWidth;
				labels = labels + DensityUtil.dp2px(27);
				selfCareCountText.setVisibility(View.GONE);
				addToListText.setVisibility(View.GONE);
				collectButton.setVisibility(View.VISIBLE);
			}

			// The author gets the screen width minus 73dp and minus every measured width. For
			// example, on a 1080px screen at density 3, 73dp is 219px; with labels 300, date 150
			// and count 120 it gets 1080−219−570 = 291px. The int cast drops the fraction of the
			// float sum.
			int availableWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(73) - (int) (labels + (dateTextWidth + bookCountWidth));
			authorText.setMaxWidth(availableWidth);
			authorText.setText(TextEllipsizer.getInstance().ellipsize(availableWidth, bookList.getAuthorName(), authorText));
			// A fresh listener on each bind, so the stats event uses the list bound most recently.
			filterCloseButton.setOnClickListener(new CloseFilterListener(this, bookList));
		}
	}

	/**
	 * Clears the layout and re-adds one chip per non-null label, taken from the cache or created.
	 * Because chips are reused by id, the book-list id stored on a chip is the one from its first
	 * creation.
	 */
	private void bindTags(BookListDetail bookList) {
		/* 标签列表 */
		if (bookList.getLabelCount() > 0) {
			labelsLayout.setVisibility(View.VISIBLE);
			labelsLayout.removeAllViews();
			for (int i = 0; i < bookList.getLabelCount(); i++) {
				BookListTag cluture = bookList.getLabel(i);
				if (cluture != null) {
					TextView tagItem = tagViewCache.get(cluture.getId(), null);
					if (tagItem == null) {
						tagItem = createTagView(cluture, bookList.getId());
					}
					// A chip is highlighted only when a filter is set and its id equals
					// selectedTagId; every other chip is cleared, including cached ones that were
					// selected earlier.
					if (selectedTagId == 0 || selectedTagId != cluture.getId()) {
						tagItem.setSelected(false);
					} else {
						tagItem.setSelected(true);
					}

					tagViewCache.put(cluture.getId(), tagItem);
					labelsLayout.addView(tagItem, new PredicateLayoutParams(DensityUtil.dp2px(6), DensityUtil.dp2px(6)));
				}
			}
		} else {
			labelsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A tag with id -1 gets fixed pink colours, and any other tag gets colours for its group from
	 * ThemeColorHelper. When pressed or selected, the background is filled with the label colour
	 * and the text uses the second colour; in the normal state, the background uses the
	 * transparent colour and the text uses the label colour.
	 */
	private TextView createTagView(BookListTag cluture, long mShuDanId) {
		TextView tagItem;
		tagItem = new TextView(context);
		tagItem.setGravity(Gravity.CENTER);
		tagItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_10));
		//id为-1的标签使用固定颜色
		if (cluture.getId() == -1) {

			int labelColor = ContextCompat.getColor(context, R.color.color_f16782);
			int transColor = ContextCompat.getColor(context, R.color.color_ffeaf0);

			tagItem.setTextColor(createTextColor(labelColor, transColor));
			tagItem.setBackgroundDrawable(createTagBackground(labelColor, transColor));
		} else {
			int labelColor = ThemeColorHelper.getInstance().getThemeColor(context, cluture.getGroupId());
			int transColor = ThemeColorHelper.getInstance().getTransparentColor(context, cluture.getGroupId());

			tagItem.setTextColor(createTextColor(labelColor, ContextCompat.getColor(context, R.color.white)));
			tagItem.setBackgroundDrawable(createTagBackground(labelColor, transColor));
		}

		final int m1 = DensityUtil.dp2px(1);
		final int m8 = DensityUtil.dp2px(8);
		tagItem.setPadding(m8, m1, m8, m1);
		tagItem.setMinWidth(DensityUtil.dp2px(48));

		tagItem.setText(cluture.getName());
		// TagClickListener reads the tag and the book-list id back from these two view tags.
		tagItem.setTag(R.id.tag_entity, cluture);
		tagItem.setTag(R.id.tag_position, mShuDanId);

		// Tags in groups 4, 5 and 6 get no listener and cannot be clicked, so they never change
		// the filter.
		if (isTagDisabled(cluture)) {
			//直接设置为不可点击
			tagItem.setClickable(false);
		} else {
			//其他的设置监听
			tagItem.setClickable(true);
			tagItem.setOnClickListener(new TagClickListener(this));

		}

		return tagItem;
	}

	/**
	 * A null tag counts as enabled.
	 */
	private boolean isTagDisabled(BookListTag bookTag) {
		boolean item;
		if (null != bookTag) {
			item = bookTag.getGroupId() == 4 || bookTag.getGroupId() == 5 || bookTag.getGroupId() == 6;
		} else {
			item = false;
		}
		return item;
	}

	/**
	 * Switches the filter to this tag and reports whether it ends up selected. With tag 7
	 * selected, a click on tag 9 selects 9, clears 7, sets selectedTagId to 9 and returns true. A
	 * second click on 9 clears it, sets selectedTagId to 0 and returns false. If tag 9 has no
	 * cached chip, nothing changes and the method returns true.
	 */
	boolean toggleTag(BookListTag cluture) {
		boolean item = false;
		TextView tagItemViewChache = tagViewCache.get(cluture.getId(), null);
		if (tagItemViewChache != null) {
			if (tagItemViewChache.isSelected()) {
				tagItemViewChache.setSelected(false);
				selectedTagId = 0;
				item = false;
			} else {
				tagItemViewChache.setSelected(true);
				TextView itemViewCache = tagViewCache.get(selectedTagId, null);
				if (itemViewCache != null) {
					itemViewCache.setSelected(false);
				}
				selectedTagId = cluture.getId();
				item = true;
			}
		} else {
			item = true;
		}
		return item;
	}

	/**
	 * ColorStateList uses the first state set that matches, so the empty set must come last as the
	 * fallback; pressed and selected share the same colour.
	 */
	private ColorStateList createTextColor(int nColor, int sColor) {
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{android.R.attr.state_selected},
				new int[]{}
		};
		int[] colors = new int[]{sColor, sColor, nColor};
		ColorStateList colorList = new ColorStateList(states, colors);

		return colorList;
	}

	/**
	 * StateListDrawable also matches in order, so the empty state set must be added last, or it
	 * would hide the pressed and selected shapes.
	 */
	private Drawable createTagBackground(int nColor, int sColor) {

		StateListDrawable drawable = new StateListDrawable();
		RoundBgDrawable shapeSelect = new RoundBgDrawable(nColor);
		RoundBgDrawable shapeNormal = new RoundBgDrawable(sColor);
		drawable.addState(new int[]{android.R.attr.state_pressed}, shapeSelect);
		drawable.addState(new int[]{android.R.attr.state_selected}, shapeSelect);
		drawable.addState(new int[]{}, shapeNormal);

		return drawable;
	}

	/**
	 * Types 1 to 5 and any type above 100 show the label with their own background, and types 2
	 * and 3 share one. Any other type, such as 0, 6 to 100 or a negative value, hides the label.
	 * The first format argument is always "".
	 */
	private void bindLabel(int type, String label) {
		if (type == 1) {
			detailTagText.setVisibility(View.VISIBLE);
			detailTagText.setBackgroundResource(R.drawable.booklist_label_highv);
			detailTagText.setText(String.format(context.getString(R.string.shudantag_gap), "", label));
		} else if (type == 2) {
			detailTagText.setVisibility(View.VISIBLE);
			detailTagText.setBackgroundResource(R.drawable.booklist_label_selected);
			detailTagText.setText(String.format(context.getString(R.string.shudantag_gap), "", label));
		} else if (type == 3) {
			detailTagText.setVisibility(View.VISIBLE);
			detailTagText.setBackgroundResource(R.drawable.booklist_label_selected);
			detailTagText.setText(String.format(context.getString(R.string.shudantag_gap), "", label));
		} else if (type == 4) {
			detailTagText.setVisibility(View.VISIBLE);
			detailTagText.setBackgroundResource(R.drawable.booklist_label_user);
			detailTagText.setText(String.format(context.getString(R.string.shudantag_gap), "", label));
		} else if (type == 5) {
			detailTagText.setVisibility(View.VISIBLE);
			detailTagText.setBackgroundResource(R.drawable.booklist_label_author);
			detailTagText.setText(String.format(context.getString(R.string.shudantag_gap), "", label));
		} else if (type > 100) {
			detailTagText.setVisibility(View.VISIBLE);
			detailTagText.setBackgroundResource(R.drawable.booklist_label_classic);
			detailTagText.setText(String.format(context.getString(R.string.shudantag_gap), "", label));
		} else {
			detailTagText.setVisibility(View.GONE);
		}
	}

	/**
	 * This toggles the whole itemView, not only the filter tip.
	 */
	public void setFilterTipVisible(boolean visible) {
		itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets text on the view and returns its drawn width in pixels at the view's current paint.
	 * Null text sets "" and returns 0. A null view or paint returns 0 without setting any text.
	 */
	private float setTextAndMeasure(TextView textView, String text) {
		float rtn = 0;
		if (textView != null) {
			TextPaint paint = textView.getPaint();
			if (paint != null) {
				if (text == null) {
					text = "";
					textView.setText(text);
				} else {
					rtn = paint.measureText(text);
					textView.setText(text);
				}
			}
		}
		return rtn;
	}

	public void setSelectListener(FilterSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * Takes effect at the next bindData, which shows the tip and highlights the chip for this id.
	 */
	public void setSelectedTagId(long selectedTagId) {
		this.selectedTagId = selectedTagId;
	}
}
