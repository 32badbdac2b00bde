/*
 * Hosts an image-cropping screen inside an ImageScanActivity. When onDone is called, it loads the
 * image at the activity's description path into the crop area. On confirm, it saves the clipped
 * result back to that same path. Loading goes through LocalImageUtils, which returns a bitmap at
 * once and may later deliver another through ImageLoadedListener; both end in
 * clipImageLayout.setImage. The back, confirm and cancel buttons drive the activity's page or
 * result.
 */
package com.jaltelio.QDReader.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BitmapLoadListener;
import com.jaltelio.QDReader.component.api.LocalImageUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.other.CompletionCallback;
import com.jaltelio.QDReader.ui.activity.ImageScanActivity;

public class ClipImageView extends RelativeLayout implements View.OnClickListener, CompletionCallback
{
	private ImageScanActivity activity;
	QDClipImageLayout clipImageLayout;

	public ClipImageView(Context context)
	{
		super(context);
		// The context must be an ImageScanActivity or this cast throws; the image path and every
		// button action depend on it.
		this.activity = (ImageScanActivity) context;
		initView();
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	private void initView()
	{
		LayoutInflater.from(activity).inflate(R.layout.clip_image_activity, this, true);
		clipImageLayout = (QDClipImageLayout) findViewById(R.id.id_clipImageLayout);
		clipImageLayout.setHorizontalPadding(20);
		findViewById(R.id.mLoginBack).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.mLoginBack)
		{
			// Type 0 returns to page 1 of the activity instead of closing it; any other type
			// finishes without setting a result.
			if(activity.type==0){
				activity.setCurrentPage(1);
			}else{
				activity.finish();
			}
		}
		else if (v.getId() == R.id.sure)
		{ // 确定裁剪,保存
			confirmCrop();
		}
		else if (v.getId() == R.id.cancel)
		{ // 取消裁剪
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

	@Override
	public void onDone()
	{
		int maxWidth = clipImageLayout.getWidth();
		int maxHeight = clipImageLayout.getHeight();

		// Before the layout is measured its size is 0, so the display size becomes the load
		// target; e.g. an unmeasured layout on a 1080x1920 display loads for 1080x1920.
		if (clipImageLayout.getWidth() == 0 || clipImageLayout.getHeight() == 0) {
			WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			int height = manager.getDefaultDisplay().getHeight();
			maxWidth = width;
			maxHeight = height;
		}

		Point viewSize = new Point();
		viewSize.set(maxWidth, maxHeight);
		// 按视图大小加载图片，尚未测量时用屏幕大小
		Bitmap lowResolutionBitmap = LocalImageUtils.loadBitmap(activity, activity.getDescription(), viewSize,
				new ImageLoadedListener(this));
		if (lowResolutionBitmap != null && !lowResolutionBitmap.isRecycled())
		{
			clipImageLayout.setImage(lowResolutionBitmap);
		}
	}

	/**
	 * 裁剪图片，保存在本地
	 */
	private void confirmCrop()
	{
		if (null == clipImageLayout)
		{
			return;
		}

		// Writes the clipped image to the description path; on failure nothing happens and the
		// screen stays open.
		boolean isSuccess = clipImageLayout.saveClipImage(activity.getDescription());
		if (isSuccess)
		{
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	/**
	 * Static, so it holds only the explicit view reference; it writes straight to the
	 * package-visible clipImageLayout field.
	 */
	static class ImageLoadedListener
		implements BitmapLoadListener
	{
		final ClipImageView clipImageView;

		ImageLoadedListener(ClipImageView clipImageView)
		{
			this.clipImageView = clipImageView;
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, String picturePath)
		{
			this.clipImageView.clipImageLayout.setImage(bitmap);
		}
	}
}
