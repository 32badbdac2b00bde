/*
 * Shows a banner text one line high, with an icon on the left and an arrow on the right that
 * expands the text to its full height. Each measure pass calls checkOverflow, which estimates
 * whether the text fits in the width left after both icons and how many lines it needs.
 * updateExpandIcon then sets the arrow image and collapses an open view whose text now fits.
 * Tapping the arrow, only while the text overflows, rotates the arrow and animates the text height
 * between one line and lineCount lines over 100 ms, with state recording which way it last went.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class TrumpetView extends LinearLayout {
	/**
	 * Height still to add during the current toggle animation, as target height minus starting
	 * height; negative when collapsing.
	 */
	int offsetHeight;
	/**
	 * Line estimate from checkOverflow: text 450 px wide in 200 px gives 450 / 200 = 2, plus 1, so
	 * 3 lines.
	 */
	int lineCount;
	// 0为关闭、1为打开
	int state = 0;
	LinearLayout leadView;
	RelativeLayout layout;
	TextView textView;
	ImageView icon, leadIcon;
	View rootView;
	/**
	 * True while the text overflows one line; the arrow click does nothing when it is false.
	 */
	boolean expanded;

	String text;
	Context context;


	public TrumpetView(Context context) {
		super(context);
		this.context = context;
		initView();
		if(Boolean.FALSE) {
			System.out.println(Predicate.class);
		}

	}

	public TrumpetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		if(Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void initView() {
		this.setOrientation(VERTICAL);
		// Inflated without a parent and added to this view at the end of initView.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.ad_trumpettextview_layout, null);
		layout = (RelativeLayout) rootView.findViewById(R.id.trumpet_layout);
		icon = (ImageView) rootView.findViewById(R.id.trumpet_icon);
		leadIcon = (ImageView) rootView.findViewById(R.id.trumpet_lead);
		leadView = (LinearLayout) rootView.findViewById(R.id.trumpet_lead_view);
		textView = (TextView) rootView.findViewById(R.id.trumpet_textview);
		textView.setLineSpacing(DensityUtil.dp2px(2.0F), 1f);
		// The text starts collapsed to exactly one line.
		textView.setHeight(textView.getLineHeight());

		icon.setImageBitmap(loadBitmap(R.drawable.icon_topic));
		// The left icon is sized to one text line so it lines up with the collapsed text.
		icon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				textView.getLineHeight()));
		RelativeLayout.LayoutParams leadViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leadViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The arrow sits at the right edge, aligned to the bottom of the text, so it stays beside
		// the last line when expanded.
		leadViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				R.id.trumpet_textview);
		leadView.setLayoutParams(leadViewParams);
		LinearLayout.LayoutParams leadIconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, textView
						.getLineHeight());
		leadIcon.setLayoutParams(leadIconParams);
		leadView.setOnClickListener(toggleListener);

		// From the constructors text is still null here, so the view starts blank until setText is
		// called.
		textView.setText(text);
		addView(rootView);
	}

	OnClickListener toggleListener = new OnClickListener() {
		public void onClick(View view) {
			if (TrumpetView.this.expanded) {
				TrumpetView.this.leadIcon.clearAnimation();
				// The start height is the current height, so a tap in the middle of an animation
				// continues from wherever the text is.
				final int i = TrumpetView.this.textView.getHeight();
				RotateAnimation rotateAnimation;
				if (state == 1) {
					// Collapsing: with a line height of 40 and a current height of 120, the offset
					// is 40 - 120 = -80.
					TrumpetView.this.offsetHeight = (TrumpetView.this.textView.getLineHeight() - i);
					rotateAnimation = new RotateAnimation(180.0F, 0.0F,
							Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					rotateAnimation.setDuration(100L);
					rotateAnimation.setFillAfter(true);
					TrumpetView.this.leadIcon.startAnimation(rotateAnimation);
					state = 0;
				} else if (state == 0) {
					// Expanding: with a line height of 40, 3 lines and a current height of 40, the
					// offset is 40 * 3 - 40 = 80.
					TrumpetView.this.offsetHeight = (TrumpetView.this
							.textView.getLineHeight() * lineCount - i);
					rotateAnimation = new RotateAnimation(0.0F, 180.0F,
							Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					rotateAnimation.setDuration(100L);
					rotateAnimation.setFillAfter(true);
					TrumpetView.this.leadIcon.startAnimation(rotateAnimation);
					state = 1;
				}
				// 文字高度随动画进度变化
				Animation heightAnimation = new Animation() {
					@Override
					protected void applyTransformation(
							float interpolatedTime,
							Transformation transformation) {
						// Sets the real height to start + offset * progress, so at progress 1.0
						// the text is at its target and stays there after the animation ends.
						TrumpetView.this.textView
								.setHeight((int) (i + TrumpetView.this.offsetHeight
										* interpolatedTime));
					}
				};
				heightAnimation.setDuration(100L);
				TrumpetView.this.textView.startAnimation(heightAnimation);
			}
		}
	};

	public void setText(String text) {
		this.text = text;
		this.textView.setText(text);
	}

	public void setTextSize(float size) {
		this.textView.setTextSize(size);
	}

	public void setTextOnClickListener(OnClickListener listener) {
		// Click handling for the text area, separate from the arrow, which keeps its own toggle
		// listener.
		this.layout.setOnClickListener(listener);
	}

	public void updateExpandIcon() {
		// Runs on every measure pass and also refreshes lineCount as a side effect.
		this.expanded = checkOverflow(this.text);
		if (this.expanded) {
			// While open the image is left alone, and the rotation kept by setFillAfter keeps it
			// turned.
			if (state == 0)
				this.leadIcon.setImageBitmap(loadBitmap(R.drawable.v6_buy_group_extend));
		} else {
			if (state == 1) {
				// The text now fits on one line, so an open view goes back to one line high.
				this.leadIcon.clearAnimation();
				this.textView.clearAnimation();
				this.textView.setHeight(this.textView.getLineHeight());
				state = 0;
			}
			// Text that fits gets the other arrow image, and the arrow click ignores taps.
			this.leadIcon.setImageBitmap(loadBitmap(R.drawable.v6_buy_group_unextend));
		}
	}

	private Bitmap loadBitmap(int resId) {
		// Decodes a new bitmap on each call.
		return BitmapFactory.decodeResource(getResources(), resId);
	}

	private boolean checkOverflow(String content) {
		boolean overflow = false;
		// Uses measured widths, so it is only meaningful after a measure pass; a negative result
		// skips the check, returns false and leaves lineCount as it was.
		int availableWidth = this.rootView.getMeasuredWidth()
				- this.icon.getMeasuredWidth() - this.leadIcon.getMeasuredWidth();
		if (availableWidth >= 0 && content != null) {
			float textWidth = 0.0F;
			char[] chars = content.toCharArray();
			for (int j = 0; j < chars.length; ++j) {
				// Adds up the width of each character in turn; overflow becomes true as soon as
				// the running total passes the available width.
				textWidth += this.textView.getPaint().measureText(chars, j, 1);
				if (textWidth > availableWidth)
					overflow = true;
			}
			this.lineCount = ((int) (textWidth / availableWidth) + 1);
		}

		return overflow;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure, so the widths checkOverflow reads come from this pass.
		updateExpandIcon();
	}

	/**
	 * This override and the ones below only pass each call on to the parent class.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
}
