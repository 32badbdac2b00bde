/*
 * Full-size guide overlay drawn by hand. The background is dark and translucent, a grid of faint
 * lines splits the screen into tap regions, and a guide icon sits above two lines of text. Every
 * position is worked out in onDraw from the measured size. The icon's bitmap is kept in
 * arrowBitmap so recycleArrowBitmap can release it.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;

public class QDHitAreaHelpView extends LinearLayout {
	private Paint paint;
	private Context context;
	private Bitmap arrowBitmap;

	public QDHitAreaHelpView(Context context) {
		super(context);
		this.context = context;
		initPaint();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public QDHitAreaHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void initPaint() {
		// One Paint serves every draw step; onDraw switches its color before each.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(5);
		paint.setColor(0x66ffffff);
		paint.setTextSize(DensityUtil.dp2px(18));
		this.setBackgroundColor(0xdc000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int widthDiv4 = this.getMeasuredWidth() / 4;
		int widthDiv5 = this.getMeasuredWidth() / 5;
		int heightDiv4 = this.getMeasuredHeight() / 4;

		// Twenty floats make five segments, four coordinates each. At 720x1280, widthDiv4 is 180
		// and heightDiv4 is 320, so the first segment runs from (540,0) to (540,960). The others
		// outline the middle box from (180,320) to (540,960) and drop from (180,960) to the
		// bottom.
		float[] points = new float[] { widthDiv4 * 3, 0, widthDiv4 * 3,
				heightDiv4 * 3, widthDiv4 * 1, heightDiv4 * 1, widthDiv4 * 3,
				heightDiv4 * 1, widthDiv4 * 1, heightDiv4 * 1, widthDiv4 * 1,
				heightDiv4 * 3, widthDiv4 * 1, heightDiv4 * 3, widthDiv4 * 3,
				heightDiv4 * 3, widthDiv4 * 1, heightDiv4 * 3, widthDiv4 * 1,
				heightDiv4 * 4 };

		paint.setColor(0x66ffffff);
		canvas.drawLines(points, paint);

		paint.setColor(Color.WHITE);
		// The second measurement overwrites the first; the tanchu_caidan width is what centres the
		// icon and text.
		float textWidth = paint.measureText(context
				.getString(ReaderStrings.xiayiye));
		textWidth = paint.measureText(context
				.getString(ReaderStrings.tanchu_caidan));

		int imageHeight = 0;
		BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources()
				.getDrawable(DrawableIds.v5_read_yindao_icon);
		if (bitmapDrawable != null) {
			arrowBitmap = bitmapDrawable.getBitmap();
			if (arrowBitmap != null && !arrowBitmap.isRecycled()) {

				// The icon's left edge sits at (width minus text width) / 2, so it is centred by
				// the text width, and its top sits at one third of the height. The two text lines
				// go 35dp and 60dp below the icon's bottom, with the second shifted 10dp left.
				canvas.drawBitmap(arrowBitmap,
						(this.getMeasuredWidth() - textWidth) / 2,
						this.getMeasuredHeight() / 3, paint);
				imageHeight = arrowBitmap.getHeight();

				paint.setColor(0xfffb8707);
				canvas.drawText(context.getString(ReaderStrings.dianjizhongjian),
						(this.getMeasuredWidth() - textWidth) / 2,
						this.getMeasuredHeight() / 3 + imageHeight + dpToPx(35), paint);// 点击中间

				paint.setColor(Color.WHITE);
				canvas.drawText(context.getString(ReaderStrings.huchugongjulan),
						(this.getMeasuredWidth() - textWidth) / 2 - dpToPx(10),
						this.getMeasuredHeight() / 3 + imageHeight + dpToPx(60), paint); // 唤出工具栏
			}
		}
	}

	/**
	 * onDraw fetches the drawable again on each pass and skips the icon and both text lines if
	 * that bitmap is already recycled.
	 */
	public void recycleArrowBitmap() {
		if (arrowBitmap != null) {
			arrowBitmap.recycle();
			arrowBitmap = null;
		}
	}

	private int dpToPx(float dp) {
		return DensityUtil.dp2px(dp);
	}

}
