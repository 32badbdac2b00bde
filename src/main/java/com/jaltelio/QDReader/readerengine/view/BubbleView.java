/*
 * Builds a bubble out of three layers: an arrow image, a content frame inset by arrowHeight on
 * every side, and a night mask over that frame. A subclass passes its view to setContent, which
 * rebuilds all three layers and then calls onInitData and then onInitViews. setArrowPosition only
 * works after setContent, because it returns early while arrowView is null and reuses
 * contentView's layout params. arrowHeight starts at 5dp. setArrowHeight changes only the layout
 * built by later setContent or setArrowPosition calls.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.app.DisplaySettings;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.DrawableIds;

/**
 * Bubble container made of an arrow image and a content area.
 */
public abstract class BubbleView extends RelativeLayout {

	protected Context context;

	protected ImageView arrowView;
	protected ViewGroup contentView;

	protected long bookId;
	protected long chapterId;

	private int arrowHeight;

	public BubbleView(Context context) {
		super(context);
		this.context = context;

		// One value serves two uses: the inset around the content and half the side of the square
		// arrow box.
		arrowHeight = DensityUtil.dp2px(5);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Clears all children first, so calling this again replaces the bubble instead of stacking a
	 * second arrow and frame.
	 */
	protected void setContent(View contentSubView) {
		// Setup Arrow
		this.removeAllViews();
		arrowView = new ImageView(this.context);
		arrowView.setImageResource(DrawableIds.bubble_popwin_arrow_white);
		this.addView(arrowView);

		// Setup Content background
		contentView = new FrameLayout(this.context);
		contentView
				.setBackgroundResource(DrawableIds.bubble_popwin_white_bg_shape);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.addView(contentSubView, frameParams);

		// Content leaves room for the arrow on every side
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// With arrowHeight at 10 px, the content is inset 10 px and the arrow box is 20 px square.
		// The arrow therefore lies half in the margin and half over the content edge.
		contentParams.leftMargin = arrowHeight;
		contentParams.topMargin = arrowHeight;
		contentParams.rightMargin = arrowHeight;
		contentParams.bottomMargin = arrowHeight;
		this.addView(contentView, contentParams);
		// Runs after the content is added so the mask draws above it, and after arrowView exists
		// because night mode swaps the arrow's bitmap.
		setupNightMode();

		// Setup content view
		onInitData();
		onInitViews();
	}
 
	/**
	 * The mask is added in both modes but is visible only when the night mode setting is 1. Its
	 * margins match the content's, so it covers the frame and not the arrow.
	 */
	private void setupNightMode() {
		View nightMaskView = new View(this.context);
		RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		maskParams.leftMargin = arrowHeight;
		maskParams.topMargin = arrowHeight;
		maskParams.rightMargin = arrowHeight;
		maskParams.bottomMargin = arrowHeight;

		if (DisplaySettings.getNightMode() == 1) {
			nightMaskView.setVisibility(View.VISIBLE);
			nightMaskView.setBackgroundResource(DrawableIds.bubble_popwin_night_mask_shape);

			// In night mode the arrow shows a copy of the white arrow with a 0x99-alpha black
			// overlay. If decoding or the overlay returns null, the arrow keeps the resource image
			// set in setContent.
			Bitmap bmWhite = BitmapFactory.decodeResource(this.getResources(),
					DrawableIds.bubble_popwin_arrow_white);
			if (bmWhite != null) {
				Bitmap bmDarken = BitmapUtils
						.applyColorOverlay(bmWhite, 0x99000000);
				if (bmDarken != null) {
					arrowView.setImageBitmap(bmDarken);
				}
				// The decoded white bitmap is recycled whether or not the overlay succeeded; only
				// the overlay result is shown.
				bmWhite.recycle();
			}

		} else {
			nightMaskView.setVisibility(View.INVISIBLE);
		}
		this.addView(nightMaskView, maskParams);
	}

	/**
	 * Has no effect before setContent has created the content frame.
	 */
	public void setContentBackgroundResource(int backgroundResId) {
		if (contentView != null) {
			contentView.setBackgroundResource(backgroundResId);
		}
	}

	public void setArrowResource(int resId) {
		if (arrowView != null) {
			arrowView.setImageResource(resId);
		}
	}

	public int getArrowHeight() {
		return arrowHeight;
	}

	public void setArrowHeight(int arrowHeight) {
		this.arrowHeight = arrowHeight;
	}

	/**
	 * @param arrowPosition
	 *            1 left 2 top 3 right 4 bottom
	 * @param arrowMargin
	 *            distance of arrow to border
	 */
	public void setArrowPosition(int arrowPosition, int arrowMargin) {
		// Does nothing until setContent has run; after that, contentView is also set, so its
		// params can be read.
		if (arrowView == null) {
			return;
		}

		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView
				.getLayoutParams();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The box is square at twice arrowHeight, which overrides the WRAP_CONTENT passed above.
		lp.width = arrowHeight * 2;
		lp.height = arrowHeight * 2;

		// Positions 1 and 3 shift the arrow down by arrowMargin, and positions 2 and 4 shift it
		// right. The content is aligned to the same parent edge. Any other value adds no rule, so
		// the arrow sits at RelativeLayout's default top-left and the content rules stay as they
		// were.
		if (arrowPosition == 1) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.topMargin = arrowMargin;

			contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (arrowPosition == 2) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.leftMargin = arrowMargin;

			contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else if (arrowPosition == 3) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.topMargin = arrowMargin;

			contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else if (arrowPosition == 4) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.leftMargin = arrowMargin;

			contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		arrowView.setLayoutParams(lp);
		contentView.setLayoutParams(contentParams);
	}

	public void setQDBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * Called by setContent after onInitData, once the content view is attached.
	 */
	protected abstract void onInitViews();

	protected abstract void onInitData();
}
