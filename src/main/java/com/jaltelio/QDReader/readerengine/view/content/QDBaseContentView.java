/*
 * Base view for reader page content that paints in a fixed order: background, selection
 * highlights, the subclass's text, selection handles, then a circular magnifier. showMagnifier and
 * showOverlay turn the overlay layers on, and hideOverlay turns them off. For the magnifier, the
 * same layers are rendered into an offscreen RGB_565 bitmap. That bitmap becomes the shader of an
 * oval drawable, and onDraw shifts the shader so the lens follows the touch point. The page-data
 * setters forward to the shared renderer, which subclasses draw with.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.render.impl.TextRenderer;

import java.util.Vector;

public abstract class QDBaseContentView extends View {
    protected com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager readerSetting;
    /**
     * Created as a TextRenderer in the sizing constructor; the other two constructors leave it
     * null.
     */
    protected com.jaltelio.QDReader.readerengine.render.HongBaoDrawer renderer;
    protected RichPage pagerItem;
    protected Vector<RichPage> pageItems;
    protected int currentPageIndex;
    protected int pageWidth;
    protected int pageHeight;
    /**
     * Gates highlights, handles and the magnifier in onDraw. The offscreen cache ignores it.
     */
    protected boolean overlayEnabled;
    protected boolean ttsStarted;
    protected long qdBookId;

    /**
     * Page-sized offscreen copy, allocated on the first showMagnifier and used as the magnifier's
     * image source.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * Reused on every magnifier draw instead of allocating a new matrix each frame.
     */
    private Matrix shaderMatrix = new Matrix();

    private ShapeDrawable magnifier;
    private Paint strokePaint;
    private float touchX;
    private float touchY;

    /**
     * Current selection. Its first and second rects anchor the handles, and the handle rects the
     * renderer returns are written back as its third and fourth rects.
     */
    private Bookmark selectionInfo;
    private boolean highlightEnabled = true;
    /**
     * The default of 90 is replaced with 45 dp once initPaint runs.
     */
    private int magnifierRadius = 90;
    private boolean magnifierVisible;

    public QDBaseContentView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDBaseContentView(Context context, int Width, int Height, com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager readerSetting) {
        super(context);
        this.pageWidth = Width;
        this.pageHeight = Height;
        this.readerSetting = readerSetting;
        // The renderer and page size are set before initPaint runs, because subclass overrides of
        // initPaint build their own objects from these fields.
        renderer = new TextRenderer(readerSetting, false, pageWidth, pageHeight);
        initPaint();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDBaseContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later layers paint over earlier ones: highlights go under the text, and the handles and
        // lens go over it.
        super.onDraw(canvas);
        //绘制背景
        drawContent(canvas);

        if (overlayEnabled) {
            //绘制选中文字
            drawHighlights(canvas);
        }

        //绘制文字
        drawText(canvas);

        if (overlayEnabled) {
            if (highlightEnabled) {
                //绘制选中字块的起始和终止位置
                drawStartHandle(canvas);
                drawEndHandle(canvas);
            }

            //绘制放大镜
            if (magnifierVisible) {
                drawMagnifier(canvas);
            }
        }
    }

    protected void initPaint(){
        // The ring drawn around the lens. createMagnifierShader changes its color to match the
        // screen mode.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);

        strokePaint.setStrokeWidth(dpToPx(3));
        magnifierRadius = dpToPx(45);
    }

    public void showMagnifier(float x, float y, Bookmark selectionInfo) {
        overlayEnabled = true;
        this.magnifierVisible = true;

        this.touchX = x;
        this.touchY = y;
        this.selectionInfo = selectionInfo;
        // Allocated once and reused by later showMagnifier calls.
        if (cacheBitmap == null) {
            try {
                cacheBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.RGB_565);
                cacheCanvas = new Canvas(cacheBitmap);
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
        }
        // Renders the page offscreen and rebuilds the shader. It does not invalidate, so the
        // caller must request a redraw to show the lens.
        renderCache();
    }

    public void updateMagnifier(float x, float y, Bookmark selectionInfo) {
        this.touchX = x;
        this.touchY = y;
        this.selectionInfo = selectionInfo;

        // Each move repaints the whole page offscreen and builds a new shader and drawable.
        renderCache();

    }

    public void showOverlay(){
        overlayEnabled = true;
        // Keeps the highlights and handles on screen but hides the lens.
        this.magnifierVisible = false;
    }


    public void hideOverlay() {
        overlayEnabled = false;
        this.magnifierVisible = false;
    }

    //把当前绘制的bitmap创建成放大镜的着色器
    private void createMagnifierShader(Bitmap bitmap) {
        try {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    bitmap.getWidth() * 1,
                    bitmap.getHeight() * 1, true);
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                // CLAMP repeats the edge pixels when the lens reaches past the page edge.
                BitmapShader magnifierShader = new BitmapShader(scaledBitmap,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                if (magnifierShader != null) {
                    magnifier = new ShapeDrawable(new OvalShape());
                    magnifier.getPaint().setShader(magnifierShader);
                    // These bounds are only provisional: drawMagnifier centres them on the lens
                    // position at each draw.
                    magnifier.setBounds(0, 0, magnifierRadius * 2, magnifierRadius * 2);
                }
                // Screen mode 1 gets a 0xFF777777 grey ring; every other mode gets white.
                if (QDReaderUserSetting.getInstance().getScreenMode() == 1){
                    strokePaint.setColor(0xFF777777);
                }else {
                    strokePaint.setColor(Color.WHITE);
                }
            }
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        }
    }

    //绘制内容背景
    protected void drawContent(Canvas canvas) {
        // The view's top offset is made non-negative before the renderer uses it. Example: a top
        // of -200 is passed as 200.
        int top = Math.abs(getTop());
        renderer.drawBackground(canvas, top);
    }

    //绘制文字
    protected abstract void drawText(Canvas canvas);

    private void renderCache() {
        // Draws the same layers as onDraw, except the lens itself, and ignores overlayEnabled.
        // This keeps the lens from ever sampling its own image.
        drawContent(cacheCanvas);
        //绘制选中文字
        drawHighlights(cacheCanvas);
        //绘制字块
        drawText(cacheCanvas);
        if (highlightEnabled) {
            //绘制选中字块的起始和终止位置
            drawStartHandle(cacheCanvas);
            drawEndHandle(cacheCanvas);
        }

        // The shader is rebuilt only from a live bitmap. Otherwise the previous magnifier is kept.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            createMagnifierShader(cacheBitmap);
        }
    }

    private void drawMagnifier(Canvas canvas) {
        if (magnifier != null) {
            // The shader is shifted so the touch area lines up with the lens. Example: radius 90,
            // touch (300, 500) and 5 dp = 10 px give a shift of (-210, -420).
            shaderMatrix.setTranslate(magnifierRadius - touchX * 1.0f, magnifierRadius - touchY * 1.0f - dpToPx(5));
            magnifier.getPaint().getShader().setLocalMatrix(shaderMatrix);

            float lensY = touchY;
            // Touches in the top quarter put the lens below the finger, and all others put it
            // above. Example: pageHeight 2000 and touchY 300 put the lens at 300 + 90 + 50 dp. The
            // quarter is computed with integer division.
            if (touchY < pageHeight / 4) {
                lensY += (magnifierRadius + dpToPx(50));
            } else {
                lensY -= (magnifierRadius + dpToPx(50));
            }

            Rect rect = new Rect();
            rect.left = (int) touchX - magnifierRadius;
            rect.right = (int) touchX + magnifierRadius;
            rect.top = (int) lensY - magnifierRadius;
            rect.bottom = (int) lensY + magnifierRadius;
            magnifier.setBounds(rect);
            magnifier.draw(canvas);
            // Draws the stroke ring over the edge of the oval image, centred on the lens.
            canvas.drawCircle(touchX, lensY, magnifierRadius, strokePaint);
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (selectionInfo != null) {
            renderer.drawSelectedRects(canvas, selectionInfo.getRects());
        }
    }

    private void drawStartHandle(Canvas canvas) {
        if (selectionInfo != null) {
            Rect firstRect = selectionInfo.getFirstRect();

            if (firstRect != null && !firstRect.isEmpty()) {
                firstRect = renderer.drawStartCursor(canvas, firstRect);
                if (firstRect != null) {
                    // Storing the drawn handle rect lets a caller read it back from the Bookmark
                    // after the draw.
                    selectionInfo.setThirdRect(firstRect);
                }
            }
        }
    }

    private void drawEndHandle(Canvas canvas) {
        if (selectionInfo != null) {
            Rect secondRect = selectionInfo.getSecondRect();
            if (secondRect != null && !secondRect.isEmpty()) {
                secondRect = renderer.drawEndCursor(canvas, secondRect);
                if (secondRect != null) {
                    selectionInfo.setFourthRect(secondRect);
                }
            }
        }
    }

    /**
     * Frees the renderer's resources and the cache bitmap, detaches the magnifier drawable and
     * clears the selection. overlayEnabled is left unchanged.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        recycleBitmap(cacheBitmap);
        if (magnifier != null) {
            magnifier.setCallback(null);
        }
        selectionInfo = null;
        magnifierVisible = false;
    }

    /**
     * Accepts null so subclasses can pass bitmaps that may never have been created.
     */
    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void setPagerItem(RichPage pagerItem) {
        this.pagerItem = pagerItem;
        // The field and the renderer are updated together, because the renderer draws from its own
        // copy of the current page.
        renderer.setPageItem(pagerItem);
    }

    public void setPageItems(Vector<RichPage> pageItems) {
        this.pageItems = pageItems;
    }

    public void setChapterContent(ChapterContent chapterContent) {
        renderer.setChapterContent(chapterContent);
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
        // Kept in step with the renderer for the same reason as setPagerItem.
        renderer.setCurrentPageIndex(currentPageIndex);
    }

    public void setIsStartTTS(boolean isStart) {
        this.ttsStarted = isStart;
    }

    protected int dpToPx(float dpValue) {
        return DensityUtil.dp2px(dpValue);
    }

    public long getQDBookId() {
        return qdBookId;
    }

    public void setQDBookId(long qdBookId) {
        this.qdBookId = qdBookId;
    }

    public void setVisibleRect(Rect rect){
        renderer.setVisibleRect(rect);
    }

    /**
     * Changes only the height used in drawing math, such as lens placement. The cache bitmap keeps
     * its original size.
     */
    public void setHeight(int height) {
        this.pageHeight = height;
    }
}
