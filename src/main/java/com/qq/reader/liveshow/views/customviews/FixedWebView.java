/*
 * Wraps WebView with guarded loading and optional rounded corners. Each constructor removes three
 * named JavaScript interfaces on API 11 and up. init then prepares a DST_OUT paint that erases
 * whatever it covers and sets content debugging from Constants.DEBUG. The load methods return
 * early on null or empty URLs, and the WithCookie variants post a LoadUrlTask or
 * LoadUrlWithHeadersTask that later call back into loadUrl. With a positive radius, draw clears
 * the four corners; setTouchable(false) makes the view ignore touches.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.internal.util.Predicate;
import com.qq.reader.liveshow.utils.Constants;

import java.util.Map;

public class FixedWebView extends WebView
{
	/**
	 * Set true in every constructor; while false, onTouchEvent returns false, so touches are not
	 * consumed by this view.
	 */
	private boolean isTouchable;
	private Paint cornerPaint, bitmapPaint;
	private float mRadius = 0f;
	/**
	 * Scroll offsets captured at the start of each rounded draw and read by the four corner
	 * helpers, so they hold meaning only during draw.
	 */
	private int x, y;

	public FixedWebView(Context context)
	{
		super(context);
		isTouchable = true;
		// removeJavascriptInterface exists from API 11 (HONEYCOMB), hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		init();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public FixedWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		isTouchable = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		init();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public FixedWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		isTouchable = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		init();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (isTouchable)
		{
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Nudge the scroll position by one pixel and restore it
				int beforeScrollY = getScrollY();
				scrollTo(getScrollX(), getScrollY() + 1);
				scrollTo(getScrollX(), beforeScrollY);

			}

			return super.onTouchEvent(ev);
		}

		return false;
	}

	// Loads a javascript: URL, silently ignoring any failure.
	public void loadJavascript(String javascript)
	{
		if (javascript == null || javascript.length() == 0)
			return;
		try
		{
			super.loadUrl(javascript);
		} catch (Exception e)
		{
		}
	}

	@Deprecated
	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders)
	{
		if (url == null || url.length() == 0)
			return;
		super.loadUrl(url, extraHeaders);
	}

	public void loadUrlWithCookie(String url, Map<String, String> extraHeader)
	{
		// post queues the task on the view's message queue, so the load runs later on the UI
		// thread even when this is called from another thread.
		post(new LoadUrlWithHeadersTask(this, url, extraHeader));
	}

	@Deprecated
	@Override
	public void loadUrl(String url)
	{
		// Null or empty input and any exception from the WebView load both end silently, so
		// callers get no sign that nothing loaded.
		try
		{
			if (url == null || url.length() == 0)
				return;
			super.loadUrl(url);
		} catch (Exception e)
		{
		}
	}

	public void loadUrlWithCookie(String url)
	{
		post(new LoadUrlTask(this, url));
	}

	@Override
	public void reload()
	{
		// Uses getUrl, so a view that never loaded anything does nothing. A reload is a fresh pass
		// through the guarded loadUrl, not WebView's own reload.
		String url = getUrl();
		if (url == null || url.length() == 0)
			return;
		loadUrl(url);
	}

	private void init()
	{
		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		cornerPaint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			// setWebContentsDebuggingEnabled is static and API 19+, so it applies to every WebView
			// in the process, not only this one.
			WebView.setWebContentsDebuggingEnabled(Constants.DEBUG);
		}
	}

	/**
	 * Does not invalidate the view, so a new radius takes effect on the next draw.
	 */
	public void setRadius(float radius)
	{
		mRadius = radius;
	}

	// With a radius set, draws into an offscreen bitmap and cuts out the four corners
	@Override
	public void draw(Canvas canvas)
	{
		if (mRadius > 0)
		{
			// The bitmap is sized scroll offset plus view size, and corners are cut at the scroll
			// offset. For example, scrollY 300 and height 800 give a bitmap 1100 high, with top
			// corners at y 300 and bottom corners at 1100.
			x = getScrollX();
			y = getScrollY();
			try
			{
				Bitmap bm = Bitmap.createBitmap(x + getWidth(), y + getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas bitmapCanvas = new Canvas(bm);
				super.draw(bitmapCanvas);
				drawLeftUp(bitmapCanvas);
				drawRightUp(bitmapCanvas);
				drawLeftDown(bitmapCanvas);
				drawRightDown(bitmapCanvas);
				canvas.drawBitmap(bm, 0, 0, bitmapPaint);
				// A bitmap is allocated and recycled on every frame; if allocation throws
				// OutOfMemoryError, this frame draws nothing.
				bm.recycle();
			} catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		} else
		{
			super.draw(canvas);
		}
	}

	private void drawLeftUp(Canvas canvas)
	{
		Path path = new Path();
		// Each helper closes a region between a corner and a quarter arc of a square two radii
		// wide. With radius 20 at scroll 0, the top-left region runs (0,20), (0,0), (20,0), then
		// along the arc of RectF(0,0,40,40) from -90 sweeping -90 degrees, from top to left.
		path.moveTo(x, y + mRadius);
		path.lineTo(x, y);
		path.lineTo(x + mRadius, y);
		path.arcTo(new RectF(x, y, x + mRadius * 2, y + mRadius * 2), -90, -90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawLeftDown(Canvas canvas)
	{
		Path path = new Path();
		path.moveTo(x, y + getHeight() - mRadius);
		path.lineTo(x, y + getHeight());
		path.lineTo(x + mRadius, y + getHeight());
		path.arcTo(new RectF(x, y + getHeight() - mRadius * 2, x + mRadius * 2,
				y + getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawRightDown(Canvas canvas)
	{
		Path path = new Path();
		path.moveTo(x + getWidth() - mRadius, y + getHeight());
		path.lineTo(x + getWidth(), y + getHeight());
		path.lineTo(x + getWidth(), y + getHeight() - mRadius);
		path.arcTo(new RectF(x + getWidth() - mRadius * 2,
				y + getHeight() - mRadius * 2, x + getWidth(), y + getHeight()),
				0, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawRightUp(Canvas canvas)
	{
		Path path = new Path();
		path.moveTo(x + getWidth(), y + mRadius);
		path.lineTo(x + getWidth(), y);
		path.lineTo(x + getWidth() - mRadius, y);
		path.arcTo(new RectF(x + getWidth() - mRadius * 2, y, x + getWidth(), y
				+ mRadius * 2), -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	public void setTouchable(boolean enable)
	{
		isTouchable = enable;
	}
}
