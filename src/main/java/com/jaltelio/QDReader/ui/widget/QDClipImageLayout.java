package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.customerview.ClipImageBorderView;

import java.io.FileOutputStream;

/**
 * The avatar clip screen: a QDClipZoomImageView under a ClipImageBorderView frame, both with the
 * same horizontal padding so that the frame marks what clip() returns.
 */
public class QDClipImageLayout extends RelativeLayout {
    private final QDClipZoomImageView zoomImageView;
    private final ClipImageBorderView borderView;

    public QDClipImageLayout(Context context) {
        this(context, null);
    }

    public QDClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new QDClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(zoomImageView, params);
        addView(borderView, new LayoutParams(params));
    }

    /**
     * Padding in dp, for both the image and the frame.
     */
    public void setHorizontalPadding(int padding) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(px);
        borderView.setHorizontalPadding(px);
    }

    public void setImage(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * Writes the clipped square of the image loaded from sourcePath as JPEG to the temporary head
     * image, which the profile screen uploads. The source file is left as it is. Returns false
     * when no image is shown yet or the file cannot be written.
     */
    public boolean saveClipImage(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath) || zoomImageView.getDrawable() == null || zoomImageView.getWidth() == 0) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(QDUserManager.getInstance().getTempHeadImagePath());
            return zoomImageView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
