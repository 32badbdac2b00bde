/*
 * ImageView that stretches its image to fill its bounds. Once setImageSize has given a positive
 * width and height, it sets its own height to keep that ratio at the measured width.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class QDScaleImageView extends ImageView {

	private int imageWidth;

	private int imageHeight;

	public QDScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public QDScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public QDScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * The new size takes effect at the next measure pass; nothing here requests a layout.
	 */
	public void setImageSize(int width, int height){
		imageWidth = width;
		imageHeight = height;
	}
	
	// Keeps the image's aspect ratio across the measured width once a size is known.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// With an image of 300x200 and a width of 600, the height is 200 / 300 * 600 = 400; with
		// no drawable or no positive size, the height is the size from the parent's spec, whatever
		// its mode.
		setMeasuredDimension(width, getDrawable() == null 
				|| imageWidth<=0 || imageHeight<=0 ? height 
						: (int)(imageHeight*1.0f/imageWidth*width));
	}
}
