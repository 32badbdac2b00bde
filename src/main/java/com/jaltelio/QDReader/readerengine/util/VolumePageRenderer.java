package com.jaltelio.QDReader.readerengine.util;

import android.text.TextPaint;

import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.pagination.BaseTextLayout;

/**
 * Builds the volume title page shown in front of the first chapter of a new volume: the volume
 * name (a bold element), then its description, each line centred (element style 5).
 */
public class VolumePageRenderer extends BaseTextLayout
{
    public VolumePageRenderer(DrawStateManager settings)
    {
        super(0, 0);
        this.settings = settings;
    }

    /**
     * The page text: the description's lines; the volume name is the page title.
     */
    public ChapterContent buildChapterContent(String description, String volumeName)
    {
        return new ChapterContent().setText(description == null ? "" : description.trim());
    }

    /**
     * Lays out title at top, then text wrapped to the screen width less padding on each side,
     * lines lineGap apart below the title.
     */
    public RichPage createVolumePage(String text, String title, float padding, float top, float lineGap)
            throws java.io.UnsupportedEncodingException
    {
        RichPage page = new RichPage();
        page.setChapterName(title);
        page.setPageType(QDRichPageType.PAGE_TYPE_VOLUME);
        page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
        TextPaint paint = settings.getHintPaint();
        float y = top;
        addLine(page, title == null ? "" : title, y, true);
        float width = settings.getScreenWidth() - 2 * padding;
        for (String paragraph : (text == null ? "" : text).split("\r?\n"))
        {
            String rest = paragraph.trim();
            while (rest.length() > 0 && y + lineGap < settings.getScreenHeight() - settings.getBottomHeight())
            {
                int count = Math.max(1, paint.breakText(rest, true, width, null));
                y += lineGap;
                addLine(page, rest.substring(0, count), y, false);
                rest = rest.substring(count);
            }
        }
        return page;
    }

    /**
     * The title line is marked bold; PageRenderer draws it larger.
     */
    private void addLine(RichPage page, String line, float y, boolean title)
    {
        PageElement element = new PageElement();
        element.setText(line);
        element.setBold(title);
        element.setStyle(5);
        element.setLineSpacing(y);
        element.setScale(y);
        layoutLine(element);
        page.addElement(element);
    }
}
