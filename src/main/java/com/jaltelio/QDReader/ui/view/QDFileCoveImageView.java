/*
 * Shows up to four book covers as a 2×2 grid of thumbnails. Tile sizes come from dimension
 * resources: the constructor sets the default sizing and gridViewStyle another one, and
 * initCoverViews creates the four ImageViews once, placing them in the corners of a gridWidth ×
 * gridHeight box. setBooksCoveUrl and setGridBooksCoveUrl store the BookShelfItem and call
 * loadCovers, which shows one tile per book and picks its image source by bookType.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;

public class QDFileCoveImageView extends RelativeLayout {

    private int leftWidth; // 小图边距
    private int topWidth;

    private int gridWidth;// 网格宽高
    private int gridHeight;
    private int newBitmapWidth;
    private int newBitmapHeight;

    private BookShelfItem book;
    private float alphaValue = 0; // 透明度

    /**
     * Created once by initCoverViews; indices 0 to 3 are top-left, top-right, bottom-left and
     * bottom-right.
     */
    private ImageView[] coverViews = new ImageView[4];
    private int offsetX;
    private int offsetY;
    private Context context;

    public QDFileCoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        leftWidth = this.context.getResources().getDimensionPixelSize(R.dimen.length_5);
        topWidth = this.context.getResources().getDimensionPixelSize(R.dimen.length_6_5);

        // The grid spans the total size minus two margins; each tile is the total minus three
        // margins, halved. E.g. a 50px total with 5px margins gives a 40px grid and (50 − 15) / 2
        // = 17px tiles after integer division, leaving a 6px gap between the columns.
        gridWidth = this.context.getResources().getDimensionPixelSize(R.dimen.length_50) - leftWidth * 2;
        gridHeight = this.context.getResources().getDimensionPixelSize(R.dimen.length_65) - topWidth * 2;
        newBitmapWidth = (this.context.getResources().getDimensionPixelSize(R.dimen.length_50) - leftWidth * 3) / 2;
        newBitmapHeight = (this.context.getResources().getDimensionPixelSize(R.dimen.length_65) - topWidth * 3) / 2;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Builds the tiles only while coverViews[0] is null, so sizes, offsets and alpha are fixed at
     * the first call; a later gridViewStyle or setAlpha does not change existing tiles.
     */
    private void initCoverViews() {

        Logger.debug("leftWidth==" + leftWidth + "  ;topWidth==" + topWidth + "  ;mWidth == " + gridWidth + "  ;mHeight==" + gridHeight
                + "  ;newBitmapWidth==" + newBitmapWidth + "  ;newBitmapHeight==" + newBitmapHeight);

        if (coverViews[0] == null) {
            for (int index = 0; index < 4; index++) {
                coverViews[index] = new ImageView(getContext());
                // Alpha is set as a float on API 11 and up, otherwise as 0 to 255, e.g. 0.5
                // becomes 127; with the default alphaValue of 0 the tiles are fully transparent.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    coverViews[index].setAlpha(alphaValue);
                } else {
                    coverViews[index].setAlpha((int) (alphaValue * 255));
                }

                if (index == 0) {
                    offsetX = 0;
                    offsetY = 0;

                } else if (index == 1) {
                    // The right column starts at gridWidth minus the tile width, so its right edge
                    // meets the grid's right edge; the bottom row uses gridHeight the same way.
                    offsetX = gridWidth - newBitmapWidth;
                    offsetY = 0;

                } else if (index == 2) {
                    offsetX = 0;
                    offsetY = gridHeight - newBitmapHeight;

                } else if (index == 3) {
                    offsetX = gridWidth - newBitmapWidth;
                    offsetY = gridHeight - newBitmapHeight;
                }

                LayoutParams params = new LayoutParams(newBitmapWidth, newBitmapHeight);
                params.setMargins(offsetX, offsetY, 0, 0);

                addView(coverViews[index], params);
                // Tiles start hidden; loadCovers shows only those that have a book.
                coverViews[index].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the value for tiles created later instead of calling super, so this layout's own
     * alpha stays unchanged.
     */
    @Override
    public void setAlpha(float value) {

        alphaValue = value;

    }

    /**
     * A shelf item with no books is ignored: book and the tiles keep their previous state. Uses
     * whatever sizing was set when the tiles were first built.
     */
    public void setBooksCoveUrl(BookShelfItem book) {
        initCoverViews();
        if (book.getBookItems().size() >= 1) {
            this.book = book;
            loadCovers();
        }

    }

    /**
     * Switches to the grid sizing before building tiles, so it takes effect only if the tiles
     * don't exist yet; unlike setBooksCoveUrl it also accepts an item with no books, which hides
     * all four tiles.
     */
    public void setGridBooksCoveUrl(BookShelfItem book) {
        gridViewStyle();

        initCoverViews();
        this.book = book;

        loadCovers();
    }

    private void gridViewStyle() {

        leftWidth = context.getResources().getDimensionPixelSize(R.dimen.length_6);
        topWidth = context.getResources().getDimensionPixelSize(R.dimen.length_8);

        gridWidth = context.getResources().getDimensionPixelSize(R.dimen.length_84) - leftWidth * 2;
        gridHeight = context.getResources().getDimensionPixelSize(R.dimen.length_112) - topWidth * 2;
        newBitmapWidth = (context.getResources().getDimensionPixelSize(R.dimen.length_84) - leftWidth * 3) / 2;
        newBitmapHeight = (context.getResources().getDimensionPixelSize(R.dimen.length_112) - topWidth * 3) / 2;

    }

    /**
     * Hides all tiles, then shows one per book for the first four; "qd" books load by qdBookId,
     * "audio" books from coverPath, and any other type gets the local book icon. Both loaders
     * receive defaultcover for both drawable arguments.
     */
    private void loadCovers() {
        coverViews[0].setVisibility(View.GONE);
        coverViews[1].setVisibility(View.GONE);
        coverViews[2].setVisibility(View.GONE);
        coverViews[3].setVisibility(View.GONE);

        for (int index = 0; index < book.getBookItems().size(); index++) {
            if (index > 3)
                break;
            coverViews[index].setVisibility(View.VISIBLE);
            if (book.getBookItems().get(index).bookType.equals("qd")) {

                GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book
                        .getBookItems().get(index).qdBookId, coverViews[index], R.drawable.defaultcover, R.drawable.defaultcover);
            } else if (book.getBookItems().get(index).bookType.equals("audio")) {
                GlideLoaderUtil.loadImage(coverViews[index],
                        book.getBookItems().get(index).coverPath,
                        R.drawable.defaultcover, R.drawable.defaultcover);

            } else {
                coverViews[index].setImageResource(R.drawable.v6_loacal_book_icon);
            }
        }

    }

}
