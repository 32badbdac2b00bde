/*
 * Lays out one EPUB chapter into pages sized to the screen minus side padding and fixed top and
 * bottom insets. layoutPages delegates to buildPages, which calls layoutChapter to run the EPUB
 * layout engine page by page across the chapter's reading range, then wraps each result in a
 * BookPage. Text and screen sizes come from DrawStateManager. The range and book model come from
 * the EpubCache instance keyed by the value given to setChapterId, so that value must be set
 * before layout.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.range.ReadingRange;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import format.epub.view.EpubBookInfo;
import com.jaltelio.QDReader.framework.epubengine.book.EpubBookModel;
import com.jaltelio.QDReader.framework.epubengine.model.EpubPosition;
import com.jaltelio.QDReader.framework.epubengine.model.PagePosition;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.BookPage;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.epubcache.EpubCache;
import com.jaltelio.QDReader.readerengine.paint.AndroidPaintContext;

import format.epub.view.EpubCssRule;
import format.epub.view.EpubLayoutEngine;
import format.epub.view.EpubLayoutListener;
import format.epub.view.EpubTextLayout;
import format.epub.view.EpubViewUtil;
import format.epub.view.style.EpubStyleManager;

import java.util.List;
import java.util.Vector;

public class EpubPageProvider extends BaseTextLayout
{
  /**
   * Key passed to EpubCache.getInstance, read on every layoutChapter call.
   */
  private long chapterId;
  /**
   * Text size last pushed into the shared EPUB style; it starts at 0, so the first layout applies
   * the current size unless that size is 0.
   */
  private int lastSetting;

  public EpubPageProvider(int maxPageWidth, int maxPageHeight)
  {
    super(maxPageWidth, maxPageHeight);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public void setChapterId(long chapterId) {
    this.chapterId = chapterId;
  }

  @Override
  public Vector<RichPage> layoutPages(ChapterContent chapter, long chapterIndex, String excludedType)
  {
    Vector pages = null;
    try {
      pages = buildPages(chapterIndex);
    } catch (Exception ex) {
      Logger.exception(ex);
    }

    return pages;
  }

  private Vector<RichPage> buildPages(long chapterIndex)
  {
    Vector<RichPage> pages = new Vector();
    List infos = layoutChapter(chapterIndex);

    int size = infos.size();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        EpubBookInfo epubPageInfo = (EpubBookInfo)infos.get(i);

        RichPage page = new BookPage(epubPageInfo);

        // Pages are numbered by their order within the chapter, starting at 0.
        page.setSectionIndex(i);
        page.setLineCount(epubPageInfo.getLines() == null ? 0 : epubPageInfo.getLines().getValue());
        page.setWordCount(epubPageInfo.getWords() == null ? 0 : epubPageInfo.getWords().getValue());
        // Only the first page of chapter index 0 becomes a cover; e.g. a three-page chapter 0
        // gives cover, content, content.
        if ((chapterIndex == 0L) && (i == 0))
          page.setPageType(QDRichPageType.PAGE_TYPE_COVER);
        else {
          page.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
        }
        page.setCategory(QDPageCategory.PAGE_CATEGORY_QD_EPUB);
        pages.add(page);
      }
    }

    return pages;
  }

  /**
   * Synchronized, so only one call at a time changes lastSetting and the shared style and lays
   * out.
   */
  public synchronized List<EpubBookInfo> layoutChapter(long chapterIndex)
  {
    Vector pages = new Vector();
    EpubLayoutEngine engine = new EpubLayoutEngine();
    int screenwidth = DrawStateManager.getInstance().getScreenWidth();
    int screenheight = DrawStateManager.getInstance().getScreenHeight();
    // The paint context gets the content area, the full screen size and both side insets.
    AndroidPaintContext paintContext = new AndroidPaintContext(getContentWidth(), getContentHeight(), 0, screenwidth, screenheight, getRightInset(), getLeftInset());
    engine.setListener(new EpubLayoutListener(paintContext));

    int currentSetting = DrawStateManager.getInstance().getTextSize();
    // The style is refreshed only when the text size differs from the last one applied, so repeat
    // layouts at the same size skip it.
    if (currentSetting != this.lastSetting) {
      EpubStyleManager.getInstance().getCurrentStyle().fontSize.setFontSize(currentSetting);
      EpubViewUtil.refresh();
      this.lastSetting = currentSetting;
    }
    ReadingRange range = EpubCache.getInstance(this.chapterId).getChapter((int)chapterIndex);
    // No range for this index, or a range whose start equals its end, yields an empty list.
    if (range != null) {
      long start = range.getStartPoint();
      long end = range.getEndPoint();
      if (start == end) {
        return pages;
      }
      boolean isPay = range.getChapterIndex() == 1;
      boolean isFree = range.getVolumeIndex() == -1;

      // a point packs chapter (high 32 bits), paragraph (next 24 bits) and word (low 8 bits)
      PagePosition startPos = new EpubPosition((int)(start >> 32 & 0xFFFFFFFF), (int)(start >> 8 & 0xFFFFFF), (int)(start & 0xFF));
      EpubPosition endPos = new EpubPosition((int)(end >> 32 & 0xFFFFFFFF), (int)(end >> 8 & 0xFFFFFF), (int)(end & 0xFF));

      // Without a book model the list stays empty.
      EpubBookModel book = EpubCache.getInstance(this.chapterId).getBookModel();
      if (book != null) {
        EpubBookInfo epubPageInfo = new EpubBookInfo();
        // Only the first page gets a layout, built from the CSS rule of the start chapter and set
        // to the start paragraph and word.
        EpubCssRule rule = EpubCssRule.find(book.getCss(), startPos.getChapter());
        EpubTextLayout layout = new EpubTextLayout(rule);
        layout.setStart(startPos.getParagraph(), startPos.getWord());
        epubPageInfo.setLayout(layout);
        // lay out at most 500 pages for one chapter
        for (int i = 0; i < 500; i++) {
          // A layout exception is printed and ends the layout. The failed page is not added.
          try {
            engine.layoutPage(epubPageInfo);
          } catch (Exception e) {
            e.printStackTrace();
            break;
          }
          pages.add(epubPageInfo);
          if (epubPageInfo.isComplete()) {
            break;
          }

          // The next page starts where this one stopped, and layout continues only while that
          // position is before the range end; a page ending at or past the end point closes the
          // chapter.
          if (epubPageInfo.position.compareTo(endPos) < 0)
          {
            EpubBookInfo t = new EpubBookInfo();
            t.setPosition(epubPageInfo.position);
            epubPageInfo = t;
          } else {
            break;
          }
        }

      }

    }

    return pages;
  }

  /**
   * Both side insets are the same draw padding, truncated to whole pixels.
   */
  public int getLeftInset()
  {
    return (int)DrawStateManager.getInstance().getPadding();
  }

  public int getRightInset()
  {
    return (int)DrawStateManager.getInstance().getPadding();
  }

  /**
   * Top and bottom insets are fixed at 40 dp and 30 dp, converted to pixels for the current
   * screen.
   */
  public int getTopInset()
  {
    return DensityUtil.dp2px(40.0F);
  }

  public int getBottomInset()
  {
    return DensityUtil.dp2px(30.0F);
  }

  /**
   * Screen height less both vertical insets; e.g. a 1920 px screen with insets of 80 px and 60 px
   * leaves 1780 px.
   */
  public int getContentHeight()
  {
    return DrawStateManager.getInstance().getScreenHeight() - getTopInset() - getBottomInset();
  }

  /**
   * Screen width less the padding on each side; e.g. 1080 px with 32 px padding gives 1016 px.
   */
  public int getContentWidth() {
    return DrawStateManager.getInstance().getScreenWidth() - getRightInset() - getLeftInset();
  }
}
