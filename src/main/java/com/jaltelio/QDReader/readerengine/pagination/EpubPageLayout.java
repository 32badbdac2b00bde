/*
 * Splits one EPUB chapter, given as a list of text entries and image entries, into RichPage
 * objects sized to the current reader settings. setResourceProvider and setImageEntries must be
 * called before layoutPages, which drives buildPages. In buildPages an outer loop opens pages
 * until every entry has been counted, and an inner loop fills each page line by line. Text entries
 * are broken to the content width and may continue on the next page through carryOverLength.
 * Images (type 1) take a whole number of lines and are decoded through the resource provider.
 * Every text line goes through the base class layoutLine.
 */
package com.jaltelio.QDReader.readerengine.pagination;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.epub.EpubFile;
import com.jaltelio.QDReader.readerengine.entity.epub.ContentElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageParagraph;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

public class EpubPageLayout extends BaseTextLayout {
    private EpubFile resourceProvider;
    private String chapterId;

    /**
     * Holds both text entries and image entries; each text character counts as one unit of length,
     * and each image as one.
     */
    private ArrayList<ContentElement> imageEntries = new ArrayList<ContentElement>();

    public EpubPageLayout(int viewportWidth, int viewportHeight) {
        super(viewportWidth, viewportHeight);
    }

    /**
     * Only chapterId is used from the arguments; any exception during layout is logged, and null
     * is returned instead of pages.
     */
    @Override
    public Vector<RichPage> layoutPages(ChapterContent chapterContent, long id, String chapterId) {
        this.chapterId = chapterId;
        Vector<RichPage> pages = null;
        try {
            pages = buildPages();
        } catch (Exception e) {
            Logger.exception(e);
        }
        return pages;
    }

    private Vector<RichPage> buildPages() {
        int lineCount = settings.getLineCount();
        int contentWidth = settings.getContentWidth();
        float contentTop = settings.getHeaderHeight();
        float textBottom = settings.getBottomHeight();
        float lineHeight = settings.getLineHeight();
        float paraSpace = settings.getParaFactor();
        Paint bodyPaint = settings.getBodyPaint();
        boolean paragraphJustBreak = false;
        Vector<RichPage> pageVector = new Vector<RichPage>();
        // Carries a snippet of the text left over at a page break into the next page's remark.
        String lastLine = "";
        // totalRead counts consumed units against totalLength and ends the outer loop. position
        // counts the bytes of text plus one per image; it is stored through setLineCount when a
        // page opens and through setWordCount when it closes.
        int totalLength = getTotalLength();
        int totalRead = 0;
        int imageEntryIndex = 0;
        int position = 0;
        boolean breakPage = false;
        int currentLineCount = 0;
        int pageIndex = 0;
        // Nonzero when the current text entry was cut at a page end; it then equals the number of
        // characters still to lay out.
        int carryOverLength = 0;
        while (totalRead < totalLength) {
            RichPage page = new RichPage();
            page.setChapterName(chapterId);
            page.setSectionIndex(pageIndex);
            page.setLineCount(position);
            page.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
            page.setCategory(QDPageCategory.PAGE_CATEGORY_EPUB);
            page.setRemark(lastLine);
            lastLine = "";
            float currentY = contentTop;

            breakPage = false;
            currentLineCount = 0;

            while (totalRead < totalLength && page.getElements().size() < lineCount && !breakPage) {
                ContentElement entry = getEntry(imageEntryIndex);
                int length = getLength(entry);
                String text = entry.text;
                // continue with the part of the entry left over from the previous page
                if(carryOverLength > 0) {
                    // Resumes with the tail of the entry: for a 50-character entry with 10
                    // characters left, the text starts at index 40.
                    text = entry.text.substring(length - carryOverLength);

                    totalRead = totalRead + text.length();
                } else {
                    totalRead = totalRead + length;
                }

                if (entry == null) {
                    continue;
                }

                int type = entry.type;
                if (type != 1) {
                    int textLength = text.length();
                    carryOverLength = textLength;
                    String remaining = text;
                    int carryOverPosition = 0;

                    while(carryOverLength > 0) {
                        int textWidth = bodyPaint.breakText(remaining, true, contentWidth, null);
                        if (carryOverLength <= 0) {
                            break;
                        }
                        int advanceWidth;
                        if (carryOverLength > textWidth) {
                            advanceWidth = carryOverPosition + textWidth;
                        } else {
                            advanceWidth = textLength;
                        }
                        String line = text.substring(carryOverPosition, advanceWidth);

                        boolean hasMore;
                        if (!TextUtils.isEmpty(line)) {
                            // hasMore is true when this line ends the entry, so the next line gets
                            // paragraph spacing through paragraphJustBreak.
                            hasMore = advanceWidth == textLength;
                            // The first line on a page drops by the font height, a line after a
                            // paragraph end by paraFactor times the line height, and any other
                            // line by one line height.
                            if (currentLineCount == 0) {
                                currentY += ToastHelper.getFontHeight(settings.getBodyPaint());
                            } else if (paragraphJustBreak) {
                                currentY += paraSpace * lineHeight;
                            } else {
                                currentY += lineHeight;
                            }

                            // A line that would fall below the bottom margin is not placed.
                            // breakPage ends this page while carryOverLength still covers the
                            // line, so the line opens the next page.
                            if (currentY > settings.getScreenHeight() - (int) textBottom) {
                                breakPage = true;
                                break;
                            }
                            PageElement pageElement = new PageElement();
                            pageElement.setText(line);

                            pageElement.setLineSpacing(currentY);
                            pageElement.setStyle(1);
                            layoutLine(pageElement);
                            page.addElement(pageElement);
                            currentLineCount++;
                            try {
                                position = position + line.getBytes(charset).length;
                            } catch (UnsupportedEncodingException e) {
                                Logger.exception(e);
                            }
                        } else {
                            hasMore = paragraphJustBreak;
                        }
                        carryOverLength = remaining.length() - textWidth;
                        remaining = text.substring(advanceWidth);

                        if (page.getElements().size() >= lineCount) {
                            paragraphJustBreak = hasMore;
                            break;
                        }
                        paragraphJustBreak = hasMore;
                        carryOverPosition = advanceWidth;
                    }

                    // Saves the leftover text up to and including its first Chinese comma, full
                    // stop, colon, question mark or exclamation mark for the next page's remark;
                    // with no such mark, lastLine is left unchanged.
                    for (int i = 0; i < remaining.length(); i++) {
                        char charAt = remaining.charAt(i);
                        if ('，' == charAt || '。' == charAt || '：' == charAt || '？' == charAt
                                || '！' == charAt) {
                            try {
                                lastLine = remaining.substring(0, i + 1);
                            } catch (Exception e) {
                                Logger.exception(e);
                            }
                            break;
                        }
                    }

                    // Unplaced characters are taken back out of totalRead so the outer loop keeps
                    // going; a finished entry moves the index on.
                    if(carryOverLength > 0) {
                        totalRead = totalRead - remaining.length();
                    } else {
                        imageEntryIndex++;
                        carryOverLength = 0;
                    }


                } else {
                    int lineHeightUsed = computeImageLines(entry);
                    // An image that does not fit in the lines left ends the page and is laid out
                    // on the next one; on an empty page it is laid out anyway.
                    if (currentLineCount > 0 && currentLineCount + lineHeightUsed > lineCount) {
                        totalRead = totalRead - length;
                        break;
                    }
                    // the image takes lineHeightUsed lines; only the first one carries the paragraph
                    for (int j = 0; j < lineHeightUsed; j++) {
                        PageElement image = new PageElement();
                        image.setStyle(2);
                        // The first element adds an extra line of height and of count before its
                        // spacing is set, so an image of 3 lines advances currentLineCount by 4.
                        if (j == 0) {
                            currentY += lineHeight;
                            currentLineCount++;
                            PageParagraph paragraph = new PageParagraph();
                            // The paragraph text is the key ReadImageFragment looks up in the
                            // bitmap cache. The tag names the image's file in the image directory:
                            // the base path, an underscore, then the file name after the last
                            // slash.
                            paragraph.setText(resourceProvider.basePath + entry.path);

                            paragraph.setTag(resourceProvider.basePath
                                    + "_"
                                    + entry.path.substring(entry.path.lastIndexOf("/") + 1));
                            // index holds the line count, width the decode sample size, and start
                            // and end the fitted width and height; ReadImageFragment reads width
                            // as its sample size.
                            paragraph.setIndex(lineHeightUsed);
                            paragraph.setWidth(entry.sampleSize);
                            paragraph.setStart(entry.width);
                            paragraph.setEnd(entry.height);
                            image.setParagraph(paragraph);
                        }

                        image.setLineSpacing(currentY);
                        page.addElement(image);
                        currentY += lineHeight;
                        currentLineCount++;
                    }

                    String path = entry.path;

                    if (!TextUtils.isEmpty(path)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes the image at the computed sample size under the same basePath +
                        // path key that the paragraph carries.
                        options.inSampleSize = entry.sampleSize;
                        InputStream inputStream = null;
                        try {
                            inputStream = resourceProvider.openStream(path);
                            BitmapDecoder.decode(null,resourceProvider.basePath + path, inputStream, options);
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    Logger.exception(e);
                                }
                            }
                        }
                    }

                    imageEntryIndex++;
                    // An image adds one unit to position, matching its length.
                    position = position + length;
                }
            }
            page.setWordCount(position);

            pageVector.add(page);
            pageIndex++;
        }
        return pageVector;
    }

    /**
     * Returns null for an index outside the list.
     */
    public ContentElement getEntry(int index) {
        ContentElement entry = null;
        if (imageEntries.size() > index && index >= 0) {
            entry = imageEntries.get(index);
        }
        return entry;
    }

    /**
     * A text entry measures its character count, an image 1, and a missing entry 0.
     */
    public int getLength(ContentElement entry) {
        int length = 0;
        if (entry == null) {
            length = 0;
        } else if (entry.type != 1) {
            length = entry.text.length();
        } else {
            length = 1;
        }
        return length;
    }

    public int getTotalLength() {
        int totalLength = 0;
        for (int i = 0; i < imageEntries.size(); i++) {
            int length = getLength(imageEntries.get(i));
            totalLength += length;
        }
        return totalLength;
    }

    /**
     * Reads only the image bounds, fits the image to the content area, and records the fitted
     * size, sample size and line count on the entry. It returns 0 when the stream cannot be opened
     * or reading fails, and the image then gets no lines.
     */
    private int computeImageLines(ContentElement entry) {

        int lineCount = 0;
        if (entry != null) {
            int contentWidth = settings.getContentWidth();
            int contentHeight = settings.getContentHeight();
            float lineSpacing = settings.getLineHeight();

            int imageWidth = 0;
            int imageHeight = 0;
            try {
                InputStream inputStream = resourceProvider.openStream(entry.path);
                if (inputStream != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, opts);
                    imageWidth = opts.outWidth;
                    imageHeight = opts.outHeight;
                    inputStream.close();
                    int[] size = new int[] {
                            imageWidth, imageHeight
                    };
                    boolean ltHeight = false;
                    // An image exactly as wide as the content keeps its own size. Otherwise it is
                    // fitted to the width when its ratio is wider than the content area's, and to
                    // the height if not. Example: content 1000 x 1600 (ratio 0.625) and image 2000
                    // x 1000 (ratio 2) fit to 1000 x 500.
                    if (imageWidth != contentWidth) {
                        float contentRatio = (float) contentWidth / contentHeight;
                        float imageRatio = (float) imageWidth / imageHeight;
                        if (imageRatio > contentRatio) {
                            size = new int[] {
                                    contentWidth, contentWidth * imageHeight / imageWidth
                            };
                            ltHeight = false;
                        } else {
                            int showWidth = contentHeight * imageWidth / imageHeight;
                            size = new int[] {
                                    showWidth, contentHeight
                            };
                            ltHeight = true;
                        }
                    }
                    entry.measured = true;
                    entry.width = size[0];
                    entry.height = size[1];
                    int inSimpleSize = 1;
                    int showWidth = imageWidth;
                    // The sample size doubles while the halved width still reaches the content
                    // width: 2000 becomes 1000 and then 500, giving 4.
                    while (showWidth >= contentWidth) {
                        showWidth = showWidth / 2;
                        inSimpleSize = inSimpleSize * 2;
                    }

                    entry.sampleSize = inSimpleSize;
                    int imgHeight = size[1];
                    // The line count is the fitted height divided by the line height in whole
                    // pixels, plus one; for example 500 / 50 + 1 = 11. A height-fitted image uses
                    // one line fewer.
                    lineCount = imgHeight / (int) lineSpacing + 1;

                    if (ltHeight) {
                        lineCount = lineCount - 1;
                    }

                    entry.lineCount = lineCount;
                    return lineCount;
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        return 0;
    }

    public void setResourceProvider(EpubFile resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public void setImageEntries(ArrayList<ContentElement> imageEntries) {
        this.imageEntries = imageEntries;
    }

}
