/*
 * Shows a popup that steps through a list of bookmarks one at a time, with a line for the reader's
 * current chapter and page, a line for the bookmark's chapter, and a line with the bookmark's
 * creation time and area. The caller supplies a ReaderController and the bookmark list, then calls
 * refresh to fill the labels for the current index. Previous and next clicks move that shared
 * index, redraw the same labels through updateLabels, and enable or disable the buttons at the
 * ends of the list.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.chapter.ReaderController;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.util.ArrayList;

public class BookMarkPopupView extends RelativeLayout
        implements android.view.View.OnClickListener
{

    private ReaderController controller;
    private TextView localProcessText;
    private TextView netProcessText;
    private TextView nextButton;
    private TextView preButton;
    /**
     * Index into bookMarks of the bookmark on display; it starts at 0 and the click handler keeps
     * it within 0 to size-1.
     */
    private int showPosition;
    private TextView sourceText;
    private ArrayList<Bookmark> bookMarks;

    public BookMarkPopupView(Context context)
    {
        super(context);
        View view = LayoutInflater.from(context).inflate(LayoutIds.bookmark_popup, null);
        preButton = (TextView)view.findViewById(ReaderIds.txvBookMarkPre);
        nextButton = (TextView)view.findViewById(ReaderIds.txvBookMarkNext);
        localProcessText = (TextView)view.findViewById(ReaderIds.bookmark_local_process);
        netProcessText = (TextView)view.findViewById(ReaderIds.bookmark_net_process);
        sourceText = (TextView)view.findViewById(ReaderIds.update_laiyuan);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        addView(view);
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Needs setBookMarks with a non-empty list first, because the entry at showPosition is read
     * before any other check.
     */
    public void refresh()
    {
        Bookmark bookmark = bookMarks.get(showPosition);
        if(bookmark != null)
        {
            updateLabels(bookmark);
            String dateTimeByFormat = FormatUtils.formatDateTime(bookmark.createDate);
            sourceText.setText(dateTimeByFormat + "  " + bookmark.area);
        }
        // A single bookmark hides both buttons; otherwise both are shown and previous is disabled,
        // as for the first entry, while next keeps its current enabled state.
        if(bookMarks != null && bookMarks.size() == 1)
        {
            nextButton.setVisibility(View.GONE);
            preButton.setVisibility(View.GONE);
        } else
        {
            nextButton.setVisibility(View.VISIBLE);
            preButton.setVisibility(View.VISIBLE);
            preButton.setEnabled(false);
        }
    }

    /**
     * Does nothing without a controller; the local line reads like "Chapter 3(4/12)" on page index
     * 3 of 12, and is empty when the chapter name is null.
     */
    private void updateLabels(Bookmark bookMark)
    {
        if(controller != null)
        {
            String pageLabel = (new StringBuilder()).append(controller.getPageIndex() + 1).append("/").append(controller.getPageCount()).toString();
            String progressLabel = "";
            if(controller.getChapterName() != null)
                progressLabel = (new StringBuilder()).append(controller.getChapterName()).append("(").append(pageLabel).append(")").toString();
            localProcessText.setText(progressLabel);
            String text = bookMark.chapterName;
            // When the bookmark's chapterId equals the controller's getCharPosition value, a
            // "(n/total)" suffix is added for each page whose line count is at most the bookmark
            // position and whose word count exceeds it; for example, position 40 on page index 1
            // with 30 lines and 50 words, out of 12 pages, adds "(2/12)".
            if(bookMark.chapterId == controller.getCharPosition())
            {
                int totalSubPage = controller.getPageCount();
                for(int pageId = 0; pageId < totalSubPage; pageId++)
                {
                    if(controller.getPageList() == null)
                        continue;
                    RichPage richPage = controller.getPageList().get(pageId);
                    if(richPage == null)
                        continue;
                    if(bookMark.position >= richPage.getLineCount() && bookMark.position < richPage.getWordCount())
                        text += "(" + (pageId + 1) + "/" + totalSubPage + ")";
                }

            }
            netProcessText.setText(text);
        }
    }

    @Override
    public void onClick(View v)
    {
        // bookMarks must hold at least one entry, since the clamped index goes straight to get.
        int id = v.getId();
        if(id == ReaderIds.txvBookMarkNext)
        {
            showPosition++;
            // With 3 bookmarks at position 2, next gives 3, which is reset to 2, and the
            // last-index branch then disables next.
            if(showPosition > bookMarks.size() - 1)
                showPosition = bookMarks.size() - 1;
            // Stepping refreshes the progress labels and the date and area in sourceText.
            updateLabels(bookMarks.get(showPosition));
            sourceText.setText(FormatUtils.formatDateTime(bookMarks.get(showPosition).createDate) + "  " + bookMarks.get(showPosition).area);
            // Position 0 is tested before the last index, so with one bookmark next stays enabled
            // and previous disabled.
            if(showPosition == 0)
            {
                nextButton.setEnabled(true);
                preButton.setEnabled(false);
            } else
            if(showPosition == bookMarks.size() - 1)
            {
                nextButton.setEnabled(false);
                preButton.setEnabled(true);
            } else
            {
                nextButton.setEnabled(true);
                preButton.setEnabled(true);
            }
        } else
        if(id == ReaderIds.txvBookMarkPre)
        {
            showPosition--;
            // Previous from 0 gives -1, which is reset to 0, and the first branch disables
            // previous.
            if(showPosition < 0)
                showPosition = 0;
            updateLabels(bookMarks.get(showPosition));
            sourceText.setText(FormatUtils.formatDateTime(bookMarks.get(showPosition).createDate) + "  " + bookMarks.get(showPosition).area);
            if(showPosition == 0)
            {
                nextButton.setEnabled(true);
                preButton.setEnabled(false);
            } else
            if(showPosition == bookMarks.size() - 1)
            {
                nextButton.setEnabled(false);
                preButton.setEnabled(true);
            } else
            {
                nextButton.setEnabled(true);
                preButton.setEnabled(true);
            }
        }
    }

    public void setController(ReaderController readController)
    {
        controller = readController;
    }

    /**
     * Keeps the given list itself and does not reset showPosition, so the index must still fit the
     * new list.
     */
    public void setBookMarks(ArrayList<Bookmark> bookMarks)
    {
        this.bookMarks = bookMarks;
    }

    public int getShowPosition()
    {
        return showPosition;
    }
}
