/*
 * Stacks three fixed-size cover ImageViews in a RelativeLayout, two smaller ones behind and one
 * larger one in front, and fills them with image resources, backgrounds or book covers loaded by
 * id. Every public setter first calls ensureViews, which creates and positions the three views
 * once on first use, so the setters can be called in any order.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

public class QDTripleOverloppedImageView extends RelativeLayout
{
	/**
	 * ensureViews reads this field, so the one-argument constructor assigns it before calling
	 * setBgDrawable, which would otherwise read null.
	 */
	private Context context;
	private ImageView[] coverViews;
	private int imageWidth;
	private int imageHeight;
	private int leftMargin;
	private int topMargin;

	/**
	 * Divides the top margin of the two rear images; at 1 it leaves them unchanged.
	 */
	private int sizeDivisor = 1;

	/**
	 * Only this constructor applies the shadow background to all three images; the XML constructor
	 * leaves them without a background until a setter runs.
	 */
	public QDTripleOverloppedImageView(Context context)
	{
		super(context);
		this.context = context;
		setBgDrawable(R.drawable.book_cover_shandow);
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	public QDTripleOverloppedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	/**
	 * The creation block runs only while the array is missing or short, so repeated calls add no
	 * extra views. Children are added in index order, so index 2, the length_52 by length_68 image
	 * at top 0, draws above the other two, which sit lower by the top margin at horizontal offsets
	 * 0 and length_30.
	 */
	private void ensureViews()
	{
		if (coverViews == null || coverViews.length < 3)
		{
			int coverViewCount = 3;
			coverViews = new ImageView[coverViewCount];

			for (int i = 0; i < coverViewCount; i++)
			{
				coverViews[i] = new ImageView(getContext());
				coverViews[i].setScaleType(ImageView.ScaleType.FIT_XY);

				if (i == 0)
				{
					leftMargin = 0;
					topMargin = context.getResources().getDimensionPixelSize(R.dimen.length_10) / sizeDivisor;
					imageWidth = context.getResources().getDimensionPixelSize(R.dimen.length_42);
					imageHeight = context.getResources().getDimensionPixelSize(R.dimen.length_58);
				} else if (i == 1)
				{
					leftMargin = context.getResources().getDimensionPixelSize(R.dimen.length_30);
					topMargin = context.getResources().getDimensionPixelSize(R.dimen.length_10) / sizeDivisor;
					imageWidth = context.getResources().getDimensionPixelSize(R.dimen.length_42);
					imageHeight = context.getResources().getDimensionPixelSize(R.dimen.length_58);
				} else
				{
					leftMargin = context.getResources().getDimensionPixelSize(R.dimen.length_10);
					topMargin = 0;
					imageWidth = context.getResources().getDimensionPixelSize(R.dimen.length_52);
					imageHeight = context.getResources().getDimensionPixelSize(R.dimen.length_68);
				}
				// The size and margin fields are overwritten for each index, so after the loop
				// they hold only the last image's values.
				LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
				layoutParams.setMargins(leftMargin, topMargin, 0, 0);

				addView(coverViews[i], layoutParams);
			}
		}
	}


	public void setDefaultLeftImage(int resId)
	{
		ensureViews();

		coverViews[0].setImageResource(resId);
	}

	public void setDefaultMiddleImage(int resId)
	{
		ensureViews();

		coverViews[1].setImageResource(resId);
	}

	public void setDefaultRightImage(int resId)
	{
		ensureViews();

		coverViews[2].setImageResource(resId);
	}

	/**
	 * Each id goes to loadCover with the default cover drawable passed for both fallback
	 * arguments.
	 */
	public void setBookCovers(long leftBookId, long middleBookId, long rightBookId)
	{
		ensureViews();

		this.setLeftBookCover(leftBookId);
		this.setMiddleBookCover(middleBookId);
		this.setRightBookCover(rightBookId);
	}

	public void setLeftBookCover(long bookId)
	{
		ensureViews();

		GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookId, coverViews[0], R.drawable.defaultcover, R.drawable.defaultcover);
	}



	public void setMiddleBookCover(long bookId)
	{
		ensureViews();

		GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookId, coverViews[2], R.drawable.defaultcover, R.drawable.defaultcover);
	}

	public void setRightBookCover(long bookId)
	{
		ensureViews();

		GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, bookId, coverViews[1], R.drawable.defaultcover, R.drawable.defaultcover);
	}

	/**
	 * Applies one background resource to all three images, such as the shadow drawable from the
	 * one-argument constructor.
	 */
	public void setBgDrawable(int resId)
	{
		ensureViews();

		this.setLeftBackground(resId);
		this.setMiddleBackground(resId);
		this.setRightBackground(resId);

	}

	public void setLeftBackground(int resId)
	{
		ensureViews();

		coverViews[0].setBackgroundResource(resId);
	}

	public void setMiddleBackground(int resId)
	{
		ensureViews();

		coverViews[1].setBackgroundResource(resId);
	}

	public void setRightBackground(int resId)
	{
		ensureViews();

		coverViews[2].setBackgroundResource(resId);
	}
}
