/*
 * A text view that draws its text as a badge: a pill-shaped background filled with a color picked
 * by type (0 author, 1 reader) and level, with the text centred on top. onDraw builds the rounded
 * path once from the view size and padding, then chooses the fill and text colors on every draw.
 * The setters only change fields and request no redraw, so changes show on the next draw.
 */
package com.jaltelio.QDReader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

@SuppressLint("AppCompatCustomView")
public class TextViewForLevels extends TextView{
	private float horizontalPadding = 0;//水平padding
	private float verticalPadding = 0;//垂直padding
	
	private Paint paint;
	private Path path;
	private boolean useTextColor = false;//是否使用原字体颜色
	private int[] authorColors = new int[]{//作者等级颜色
		getResources().getColor(R.color.level_author_zuojia),
		getResources().getColor(R.color.level_author_dengji),
		getResources().getColor(R.color.level_author_dashen),
		getResources().getColor(R.color.level_author_baijin)};
	/**
	 * Eleven entries indexed by reader level 0 to 10; neighbouring levels share a color resource.
	 */
	private int[] readerColors = new int[]{//读者等级颜色
		getResources().getColor(R.color.level_reader_jianxi),
		getResources().getColor(R.color.level_reader_zhishi_dizi_xuetu), 
		getResources().getColor(R.color.level_reader_zhishi_dizi_xuetu),
		getResources().getColor(R.color.level_reader_zhishi_dizi_xuetu), 
		getResources().getColor(R.color.level_reader_hufa_tangzhu_duozhu),
		getResources().getColor(R.color.level_reader_hufa_tangzhu_duozhu), 
		getResources().getColor(R.color.level_reader_hufa_tangzhu_duozhu), 
		getResources().getColor(R.color.level_reader_zongshi_zhangmen_zhanglao),
		getResources().getColor(R.color.level_reader_zongshi_zhangmen_zhanglao), 
		getResources().getColor(R.color.level_reader_zongshi_zhangmen_zhanglao),
		getResources().getColor(R.color.level_reader_mengzhu)};
	private int whiteColor = getResources().getColor(R.color.white);//白色
	/**
	 * Fill used for out-of-range levels; with it, the text is drawn in its own text color instead
	 * of white.
	 */
	private int customColor = getResources().getColor(R.color.transparent);//用户自定义颜色，默认是透明
	private int type = -1;//0：作者 1：读者
	private int level = -2;//等级
	private boolean cancelDraw = false;//是否取消绘制
	
	public TextViewForLevels(Context context) {
		super(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	public TextViewForLevels(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public TextViewForLevels(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param type 0：作者 1：读者
	 * @param level 等级
	 * @param text 内容
	 */
	public TextViewForLevels(Context context, int type, int level, CharSequence text){
		super(context);
		setText(text);
		setTypeAndLevel(type, level);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The normal text is drawn first; the badge and a second copy of the text are painted over
		// it.
		super.onDraw(canvas);
		
		if(!cancelDraw){
			setBackgroundColor(Color.TRANSPARENT);//背景色透明掉
			// Built on the first draw and then kept, so later size or padding changes keep the old
			// shape. Ordering left/right and top/bottom keeps the rectangle valid even when the
			// padding exceeds half the size.
			if(path == null){
				path = new Path();
				float left = 0+horizontalPadding;
				float top = 0+verticalPadding;
				float right = getWidth()-horizontalPadding;
				float bottom = getHeight()-verticalPadding;
				RectF rectF = new RectF(
					(left<right)?left:right, 
					(top<bottom)? top:bottom, 
					(right>left)?right:left, 
					(bottom>top)?bottom:top);
				float radius = 0;//圆的半径
				if(bottom>top)
					radius = (bottom-top)/2;
				else
					radius = (top-bottom)/2;
				
				float halfWidth = 0;//圆的半径
				if(right>left)
					halfWidth = (right-left)/2;
				else
					halfWidth = (left-right)/2;
				
				// Half the shorter side makes the ends fully round; e.g. 100x40 with no padding
				// gives radius 20.
				radius = (radius<halfWidth)?radius:halfWidth;
				//note:8*float的顺序：左上、右上、右下、左下（顺时针）
				path.addRoundRect(rectF, new float[]{radius,radius,radius,radius,radius,radius,radius,radius}, Path.Direction.CCW);
			}
			
			// This is the view's own text paint, so the fill style and colors set here stay on it.
			paint = getPaint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			// For a type other than 0 or 1 neither branch runs: the paint keeps its current color
			// and useTextColor keeps its last value.
			if (type == 0) {//0：作者
				if(level>=0 && level<=authorColors.length-1){
					paint.setColor(authorColors[level]);
					useTextColor = false;
				}else{
					paint.setColor(customColor);
					useTextColor = true;
				}
			} else if (type == 1) {//1：读者
				if(level>=0 && level<=readerColors.length-1){
					paint.setColor(readerColors[level]);
					useTextColor = false;
				}else{
					paint.setColor(customColor);
					useTextColor = true;
				}
			}

			canvas.drawPath(path, paint);//画路径超出View的部分会被剪切。

			paint.setColor(useTextColor ? getTextColors().getDefaultColor() : whiteColor);
			// The y argument is a baseline and ascent is negative; e.g. height 40, ascent -30,
			// descent 8 gives (40 - (-22)) / 2 = 31, centring the glyphs vertically.
			canvas.drawText(getText().toString(), (getWidth()-getTextWidth())/2, (getHeight()-getTextHeight())/2, paint);
		}
	}
	
	/**
	 * 获取文字宽度
	 */
	private float getTextWidth() {
    	return getPaint().measureText(getText().toString());
	}
	
    /** 
     * 字体 descent 与 ascent 之和
     */
    private float getTextHeight() {
        // Usually negative, since ascent is a negative value measured upward from the baseline.
        return getPaint().getFontMetrics().descent + getPaint().getFontMetrics().ascent;
    }
	
	
	/**
	 * 
	 * @param type     0：作者 1：读者
	 * @param level    等级
	 */
	public void setTypeAndLevel(int type, int level){
		this.type = type;
		this.level = level;
	}
	
	/**
	 * 水平
	 * @param padding
	 */
	public void setBackgroundHorizonalPadding(float padding){
		horizontalPadding = padding;
	}
	
	/**
	 * 垂直
	 * @param padding
	 */
	public void setBackgroundVerticalPadding(float padding){
		verticalPadding = padding;
	}
	
	/**
	 * 
	 * @param isCancel true：取消绘制
	 */
	public void setCancelDraw(boolean isCancel){
		this.cancelDraw = isCancel;
	}

	public void setCustomColor(int color) {
		this.customColor = color;
	}
}
