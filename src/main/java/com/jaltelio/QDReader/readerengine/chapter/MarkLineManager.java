/*
 * Keeps the highlight marks (Bookmark objects) of one book and turns them into screen rectangles
 * on laid-out chapter pages. The marks are loaded from BookmarkManager on a pool thread into
 * markLines. updateMarkLineRects then gives each mark one RegionLayout per page it touches,
 * holding the character bounds it covers. A separate selection state (start and end points, a
 * tapped rectangle and currentLine) is turned by applySelection into rectangles, offsets, a UTF-8
 * byte position and text, scanning elements forward or backward by reverseMode. mergeMarkLine and
 * findOverlappingMarkLine widen that selection over existing marks it touches, and the remaining
 * helpers map touch coordinates to annotated paragraphs and their edge points.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.entity.RegionLayout;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.callback.LayoutListener;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * 划线manager
 */
public class MarkLineManager {

    /**
     * Character rectangle, or a line's left or right margin rectangle, picked by
     * updateSelectionByPoint; null until then and again after resetSelection.
     */
    protected Rect selectedRect;
    /**
     * Point where the selection starts, in the same coordinates as the layouts' char bounds;
     * applySelection finds the character whose Rect contains it.
     */
    protected Point selectionStart = new Point();
    /**
     * Point where the selection ends; in reverse mode it is the earlier point in the text, since
     * selectBackward takes the start offset from the character that holds it.
     */
    protected Point selectionEnd = new Point();
    /**
     * Bookmark being built from the current selection; applySelection does nothing while it is
     * null, so createCurrentLine or setCurrentLine must come first.
     */
    protected Bookmark currentLine;

    /**
     * When true, applySelection walks elements and characters from last to first instead of first
     * to last.
     */
    protected boolean reverseMode;

    /**
     * Marks for every chapter of the book; chapter filtering happens in getMarkLines and
     * updateMarkLineRects. loadMarkLinesAsync replaces the whole list.
     */
    protected ArrayList<Bookmark> markLines = new ArrayList<>();

    /**
     * Told through onMarkLinesLoaded once the background load has assigned markLines; may be null.
     */
    protected LayoutListener listener;
    /**
     * Keys both the chapter layout cache and BookmarkManager lookups.
     */
    protected long bookId;

    /**
     * Only stores the book id; marks are not loaded until loadMarkLinesAsync is called.
     */
    public MarkLineManager(long bookId) {
        this.bookId = bookId;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The load, the assignment to markLines and the listener callback all run on the pool thread,
     * in that order, so the listener sees the new list.
     */
    public void loadMarkLinesAsync() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                markLines = loadMarkLines();
                Logger.e("loadMarkLine = " + markLines.size());
                if (listener != null) {
                    listener.onMarkLinesLoaded();
                }
            }
        });
    }

    /**
     * 绘制划线rect对象
     * 计算每页上划线开始、结束位置（计算方式同选中文字）
     *
     * @param chapterId   判断是否是同一章
     * @param pages       页
     */
    public void updateMarkLineRects(long chapterId, Vector<RichPage> pages) {
        // A null page list returns before clearing, so rect items from the last layout are kept.
        if (pages == null) {
            return;
        }

        // Rect items of every mark, in any chapter, are cleared before recomputing, so regions
        // from an older layout never pile up on a mark.
        clearMarkLineRects();

        if (markLines == null || markLines.size() <= 0) {
            return;
        }

        // 遍历每页，判断页里面都有哪些划线，如果有，则计算此划线在本页中的rect对象，添加到划线的rect项中
        for (int i = 0; i < markLines.size(); i++) {
            Bookmark markLine = markLines.get(i);

            if (markLine == null) {
                continue;
            }

            // Copied once per mark, before the page loop; the branches below overwrite these
            // locals as they clip the mark to a page.
            int start = markLine.startPos;
            int end = markLine.endPos;

            // Only marks of the chapter being laid out get regions.
            if (markLine.chapterId != chapterId) {
                continue;
            }
            // inMark stays true from the element that holds start through the following elements
            // until the one that holds end; isLast flags that the end fell in the current element.
            boolean inMark = false;
            boolean isLast = false;//最后一页

            for (int j = 0; j < pages.size(); j++) {
                RichPage page = pages.get(j);
                // These two values act as the page's offset range: start and end are compared
                // against them below.
                int pageStart = page.getPageIndex();
                int pageEnd = page.getChapterIndex();

                // A fresh list per page, so each page the mark touches gets its own RegionLayout.
                ArrayList<Rect> rects = new ArrayList<>();
                //页无效划线
                if (page == null || (start < pageStart && end > pageEnd)) {
                    continue;
                }
                //页有效划线
                if (start >= pageStart && start <= pageEnd && end > pageEnd) {
                    end = pageEnd;
                } else if (end <= pageEnd && end >= pageStart && start < pageStart) {
                    if (pageEnd < markLine.endPos) {
                        end = pageEnd;
                        start = pageStart;
                    } else {
                        end = markLine.endPos;
                        start = pageStart;
                    }
                } else if ((start < pageStart && end < pageStart) || (start > pageStart && end > pageEnd)) {
                    continue;
                }

                // Elements are scanned in page order, each giving its own chapter offset span
                // through getStartOffset and getEndOffset.
                ArrayList<PageElement> mElements = page.getElements();
                for (int k = 0; k < mElements.size(); k++) {
                    PageElement element = mElements.get(k);

                    if (element == null) {
                        continue;
                    }

                    int elementStart = element.getStartOffset();
                    int elementEnd = element.getEndOffset();
                    // offset stays 0 unless start falls in this element. inMark stays true across
                    // later elements, so continuation rows copy from char 0.
                    int offset = 0;
                    if (start >= elementStart && start <= elementEnd) {
                        inMark = true;
                        offset = start - elementStart;
                    }

                    if (inMark) {
                        PageLayout layout = element.getLayout();
                        if (layout != null) {
                            Rect[] bounds = layout.getCharBounds();
                            if (bounds != null) {
                                // Index into this element's bounds where copying stops
                                // (exclusive). Example: element 140..179 with 40 bounds, start
                                // 150, end 165: offset 10, realEndPos 25, so bounds 10..24 are
                                // taken and isLast is set.
                                int realEndPos = end;

                                if (end > elementEnd) {
                                    realEndPos = bounds.length;
                                } else {
                                    realEndPos = end - elementStart;
                                    isLast = true;
                                }
                                for (int z = offset; z < realEndPos; z++) {
                                    // Indices outside the bounds array are skipped rather than
                                    // read.
                                    if (z >= 0 && z < bounds.length) {
                                        rects.add(bounds[z]);
                                    }
                                }
                            }
                        }
                    }
                    // After the element that holds end, both flags are reset and the rest of this
                    // page is not scanned.
                    if (isLast) {
                        isLast = false;
                        inMark = false;
                        break;
                    }
                }
                // Pages that yielded no rectangle get no region; j is the page's index in pages
                // and becomes the region's state.
                if (rects.size() > 0) {
                    markLine.addRectItem(createMarkLine(j, start, end, rects));
                }
            }
        }
    }

    /**
     * Builds one page's region: state is the page index, index and size are the clipped start and
     * end offsets, the head rect is the first non-empty rectangle (left unset if all are empty),
     * and the body rect is the last one. rects must not be empty, or get(-1) throws; the caller
     * checks this.
     */
    private RegionLayout createMarkLine(int index, int start, int end, ArrayList<Rect> rects) {
        RegionLayout region = new RegionLayout();
        region.setState(index);
        region.setIndex(start);
        region.setSize(end);
        for (int k = 0; k < rects.size(); k++) {
            Rect rect = rects.get(k);
            if (!rect.isEmpty()) {
                region.setHeadRect(rect);
                break;
            }
        }

        region.setBodyRect(rects.get(rects.size() - 1));
        region.setRects(rects);
        return region;
    }

    /**
     * 点击划线时高亮选择文字
     * @param x 点击的x坐标
     * @param y 点击的y坐标
     * @param elements 页的元素
     */
    public void updateSelectionByPoint(float x, float y, ArrayList<PageElement> elements) {
        // A null element list leaves the selection untouched.
        if (elements == null) {
            return;
        }

        // The first element whose vertical span, getStartIndex to getEndIndex, holds y decides the
        // result; later elements are not looked at.
        for (int i = 0; i < elements.size(); i++) {
            PageElement element = elements.get(i);
            PageLayout layout = element.getLayout();
            if (layout == null) {
                continue;
            }
            // 点击坐标在某段文字的y范围内
            if (y >= layout.getStartIndex() && y <= layout.getEndIndex()) {
                // Only elements of style 1 that are not locked can be selected; anything else
                // returns before the selection points are set.
                if (element.getStyle() != 1 || element.isLocked()) {
                    return;
                }

                Rect[] rects = layout.getCharBounds();
                if (rects != null) {
                    // 点击了某个文字的区域内
                    boolean found = false;
                    int count = rects.length;
                    // The first character rectangle that contains the point wins.
                    for (int j = 0; j < count; j++) {
                        Rect rect = rects[j];
                        if (rect != null && rect.contains((int) x, (int) y)) {
                            selectedRect = rect;
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        break;
                    }

                    // 点击了y范围内的最左/右边距的范围
                    Rect leftRect = layout.getLeftRect();
                    Rect rightRect = layout.getRightRect();
                    if (x <= leftRect.left) {
                        selectedRect = leftRect;
                    } else {
                        selectedRect = rightRect;
                    }

                    break;
                }
            }
        }

        // selectedRect keeps its earlier value when nothing was hit now. The points sit 1 px
        // inside the left and right edges at mid-height because Rect.contains excludes right and
        // bottom. Example: rect (10,20,30,50) gives start (11,35) and end (29,35).
        if (selectedRect != null) {
            // 画选择区域
            int midY = selectedRect.centerY();
            selectionStart.set(selectedRect.left + 1, midY);
            selectionEnd.set(selectedRect.right - 1, midY);
        }
    }

    // 根据选择的起止点计算选中的文字
    public void applySelection(RichPage page) {
        // A null currentLine or page is a no-op, so the selection needs a current line to write
        // into.
        if (currentLine == null || page == null) {
            return;
        }
        // Rects are rebuilt from scratch on each call, so repeated calls while the points move do
        // not pile up.
        currentLine.clearRects();

        // Any exception is logged and swallowed, leaving currentLine with whatever rects and
        // offsets were set before the failure.
        try {
            if (!reverseMode) {
                selectForward(page);
            } else {
                selectBackward(page);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    // 从后往前
    private void selectBackward(RichPage page) throws UnsupportedEncodingException {
        // Scans from the last element and last character backward. The character holding
        // selectionStart becomes the second rect and the end of the text; each rect from there on
        // is added; the character holding selectionEnd becomes the first rect and gives start and
        // position. Rects are thus gathered in reverse order.
        int lastIndex = 0;
        int lastElement = 0;
        int endY = 0;
        boolean found = false;
        // i ends up as the first element of the selection and is passed to extractSelectedText.
        int i = page.getElements().size() - 1;
        int position;
        int firstIndex;
        int start;

        outer:
        while (true) {
            if (i >= 0) {
                PageElement element = page.getElements().get(i);
                PageLayout layout = element.getLayout();
                if (layout != null) {
                    Rect[] rects = layout.getCharBounds();
                    if (rects != null) {
                        for (firstIndex = rects.length - 1; firstIndex >= 0; firstIndex--) {
                            Rect rect = rects[firstIndex];

                            // Found at the selection's end in text order, so this rect is the
                            // second (trailing) one and lastElement and lastIndex mark where the
                            // text stops.
                            if (rect != null && rect.contains(selectionStart.x, selectionStart.y)) {
                                currentLine.setSecondRect(rect);
                                found = true;
                                lastElement = i;
                                lastIndex = firstIndex;
                            }

                            if (found) {
                                currentLine.addRect(rect);
                            }

                            if (rect != null && rect.contains(selectionEnd.x, selectionEnd.y)) {
                                currentLine.setFirstRect(rect);
                                // start is a chapter character offset, position the element's line
                                // index plus the UTF-8 byte length of the text before the hit.
                                // Example: text "ab中c" hit at index 3 gives start = startOffset +
                                // 3 and position = lineIndex + 5.
                                String text = element.getText().substring(0, firstIndex);
                                start = element.getStartOffset() + text.length();
                                position = element.getLineIndex() + text.getBytes("UTF-8").length;
                                break outer;
                            }
                        }

                        // 到达最后一行位置
                        if (found && rects.length > 0) {
                            int x = selectionEnd.x;
                            int y = selectionEnd.y;

                            Rect leftRect = layout.getLeftRect();
                            Rect rightRect = layout.getRightRect();
                            if (x < layout.getLeftEdge()) {
                                currentLine.setFirstRect(leftRect);
                            } else {
                                currentLine.setFirstRect(rightRect);
                            }

                            // 结束点在当前行内
                            if (y >= layout.getStartIndex() && y <= layout.getEndIndex()) {
                                if (x <= layout.getLeftEdge()) {
                                    firstIndex = 0;
                                    start = element.getStartOffset();
                                    position = element.getLineIndex();
                                    break;
                                }
                                firstIndex = rects.length - 1;
                                start = element.getEndOffset() - 1;
                                position = element.getLineIndex() + element.getText().substring(0, element.getText().length() - 1).getBytes("UTF-8").length;
                                trimMarkLineRects(rects.length);
                                break;
                            }
                            // 结束点在两行之间
                            if (y < endY && y > layout.getStartIndex()) {
                                firstIndex = 0;
                                start = 0;
                                position = 0;
                                break;
                            }

                            // Kept for the gap test against the next, earlier element.
                            endY = layout.getEndIndex();
                        }
                    }
                }
                i--;
                continue;
            }
            // Every element was scanned without a break, so the selection is taken to begin at the
            // first element's first character, offset 0.
            start = 0;
            firstIndex = 0;
            position = 0;
            i = 0;
            break;
        }

        // 找出选中的文字
        String text = extractSelectedText(page, firstIndex, lastIndex, i, lastElement);

        // With empty text the offsets and content are not updated, though the rects set above
        // remain.
        if (!TextUtils.isEmpty(text)) {
            currentLine.startPos = start;
            // endPos is exclusive: start plus the number of selected characters.
            currentLine.endPos = start + text.length();
            currentLine.position = position;
            currentLine.selectedContent = text;
            // Rects were added last-to-first, so they are reversed into reading order.
            currentLine.reverseRects();
        }
    }

    // 从前往后
    private void selectForward(RichPage page) throws UnsupportedEncodingException {
        // Mirror of selectBackward in reading order. The character holding selectionStart becomes
        // the first rect and gives start and position; rects are added from there; the character
        // holding selectionEnd becomes the second rect and stops both loops.
        int firstIndex = 0;
        int firstElement = 0;
        int start = 0;
        int position = 0;
        int endY = 0;
        boolean found = false;
        int i = 0;
        int lastIndex;

        outer:
        while (true) {
            // Running past the last element sets lastIndex and i to 0. If the selection began
            // after element 0, extractSelectedText then gets lastElement < firstElement and
            // returns "", so the offsets are not updated.
            if (i >= page.getElements().size()) {
                lastIndex = 0;
                i = 0;
                break;
            }
            PageElement element = page.getElements().get(i);
            PageLayout layout = element.getLayout();
            if (layout != null) {
                Rect[] rects = layout.getCharBounds();
                if (rects != null) {
                    for (lastIndex = 0; lastIndex < rects.length; lastIndex++) {
                        Rect rect = rects[lastIndex];

                        if (rect.contains(selectionStart.x, selectionStart.y)) {
                            currentLine.setFirstRect(rect);
                            String text = element.getText().substring(0, lastIndex);
                            start = element.getStartOffset() + text.length();
                            // Same offset and byte count as in selectBackward: for "ab中c" hit at
                            // index 3, start = startOffset + 3 and position = lineIndex + 5.
                            position = element.getLineIndex() + text.getBytes("UTF-8").length;
                            found = true;
                            firstElement = i;
                            firstIndex = lastIndex;
                        }

                        if (found) {
                            currentLine.addRect(rect);
                        }

                        // The character holding the end point ends the scan; lastIndex and i point
                        // at it for extractSelectedText.
                        if (rect.contains(selectionEnd.x, selectionEnd.y)) {
                            currentLine.setSecondRect(rect);
                            break outer;
                        }
                    }

                    // The start was found but the end point lies in no character of this element;
                    // a margin rect stands in as the second rect, chosen by x against the left
                    // edge.
                    if (found && rects.length > 0) {
                        int x = selectionEnd.x;
                        int y = selectionEnd.y;

                        Rect leftRect = layout.getLeftRect();
                        Rect rightRect = layout.getRightRect();
                        if (x < layout.getLeftEdge()) {
                            currentLine.setSecondRect(leftRect);
                        } else {
                            currentLine.setSecondRect(rightRect);
                        }

                        // 结束点在当前行内
                        if (y >= layout.getStartIndex() && y <= layout.getEndIndex()) {
                            if (x >= layout.getRightEdge()) {
                                lastIndex = rects.length - 1;
                                break;
                            }
                            lastIndex = layout.getLineEnd();
                            trimMarkLineRects(rects.length - lastIndex);
                            break;
                        }
                        // 结束点在两行之间
                        if (y > endY && y < layout.getStartIndex()) {
                            lastIndex = rects.length - 1;
                            break;
                        }

                        endY = layout.getEndIndex();
                    }
                }
            }
            i++;
        }

        // 找出选中的文字
        String text = extractSelectedText(page, firstIndex, lastIndex, firstElement, i);

        if (!TextUtils.isEmpty(text)) {
            currentLine.startPos = start;
            currentLine.endPos = start + text.length();
            currentLine.position = position;
            currentLine.selectedContent = text;
        }
    }

    /**
     * Joins text across elements firstElement..lastElement: the first from firstIndex, the middle
     * ones whole, the last up to lastIndex inclusive. Example: "abcd","efgh","ijkl" with
     * firstIndex 2 and lastIndex 1 gives "cdefghij". When lastElement < firstElement it returns
     * "".
     */
    private String extractSelectedText(RichPage page, int firstIndex, int lastIndex, int firstElement, int lastElement) {
        StringBuilder sbBuilder = new StringBuilder();
        String text;
        // 多行
        if (lastElement - firstElement > 0) {
            sbBuilder.delete(0, sbBuilder.length());
            for (int i = firstElement; i < lastElement + 1; i++) {
                text = page.getElements().get(i).getText();

                if (i == firstElement) {
                    sbBuilder.append(text.substring(firstIndex));
                } else if (i == lastElement) {
                    sbBuilder.append(text.substring(0, lastIndex + 1));
                } else {
                    sbBuilder.append(text);
                }
            }
        }
        // 单行
        else if (lastElement - firstElement == 0) {
            text = page.getElements().get(firstElement).getText();
            sbBuilder.append(text.substring(firstIndex, lastIndex + 1));
        }
        return sbBuilder.toString();
    }

    /**
     * Calls remove on currentLine.getRects() for each index above count - trimSize, which keeps
     * count - trimSize + 1 entries. Example: 10 rects and trimSize 3 give trimCount 7, so indices
     * 8 and 9 go and 8 remain. trimSize 0 removes nothing.
     */
    private void trimMarkLineRects(int trimSize) {
        int count = currentLine.getRects().size();
        int trimCount = count - trimSize;
        for (int l = 0; l < count; l++) {
            if (l > trimCount) {
                currentLine.getRects().remove(l);
                count--;
                l--;
            }
        }
    }

    /**
     * Changes the given bookmark in place and returns the last mark it overlapped, or null. Only
     * marks with a rect item whose state equals the given page index are checked. Rect lists are
     * matched with List.contains, which for android Rect compares coordinates.
     */
    public Bookmark findOverlappingMarkLine(int state, Bookmark bookmark) {
        Bookmark overlappingLine = null;

        try {
            if (markLines != null) {
                for (Bookmark markLine : markLines) {
                    for (RegionLayout item : markLine.getRectItems()) {
                        if (item.getState() != state) {
                            continue;
                        }

                        ArrayList<Rect> rects = markLine.getRects();
                        Rect mFirstRect = markLine.getFirstRect();

                        // The selection's first rect lies inside this mark. The mark's first
                        // startPos - markLine.startPos + 1 rects go in front, and start and
                        // position are taken from the mark. Example: mark at 100 and selection at
                        // 104 prepend 5 rects.
                        if (rects.contains(bookmark.getFirstRect())) {
                            if (mFirstRect != null) {
                                bookmark.setFirstRect(mFirstRect);
                            }
                            int selectedLength = 0;
                            selectedLength = bookmark.startPos - markLine.startPos + 1;

                            ArrayList<Rect> list = new ArrayList<>();
                            for (int j = 0; j < selectedLength; j++) {
                                list.add(rects.get(j));
                            }
                            bookmark.addRectsAt(list, 0);
                            bookmark.startPos = markLine.startPos;

                            bookmark.position = markLine.position;
                            overlappingLine = markLine;
                        }

                        // The selection's second rect lies inside this mark, so the mark's last
                        // markLine.endPos - bookmark.endPos rects are appended and the end grows.
                        // Example: mark ending at 130 and selection at 126 append the last 4
                        // rects.
                        Rect mEndRect = markLine.getSecondRect();
                        if (rects.contains(bookmark.getSecondRect())) {
                            if (mEndRect != null) {
                                bookmark.setSecondRect(mEndRect);
                            }

                            int startIndex = 0;
                            startIndex = markLine.endPos - bookmark.endPos;

                            ArrayList<Rect> list = new ArrayList<>();
                            for (int j = rects.size() - startIndex; j < rects.size(); j++) {
                                list.add(rects.get(j));
                            }
                            bookmark.addRects(list);

                            bookmark.endPos = markLine.endPos;
                            overlappingLine = markLine;
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.exception(e);
        }

        return overlappingLine;
    }

    // 将当前划线重合和被划线部分合并在一起
    public HashSet<Integer> mergeMarkLine(long chapterId, int state, Bookmark bookmark) {
        HashSet<Integer> removeIndexes = new HashSet<>();

        try {
            ArrayList<Bookmark> markLines = getMarkLines(chapterId);
            int selectedLength = 0;

            // Original offsets of the selection, used for whichever merged end did not come from
            // an existing mark.
            int oldStartPos = bookmark.startPos;
            int oldEndPos = bookmark.endPos;

            if (markLines != null) {
                int count = markLines.size();
                for (int i = 0; i < count; i++) {
                    Bookmark markLine = markLines.get(i);

                    for (RegionLayout item : markLine.getRectItems()) {
                        if (item.getState() == state) {
                            ArrayList<Rect> rects = item.getRects();
                            int startDrawState = -1;
                            int endDrawState = -1;
                            Rect mFirstRect = markLine.getFirstRect();

                            if (rects.contains(bookmark.getFirstRect())) {
                                if (mFirstRect != null) {
                                    bookmark.setFirstRect(mFirstRect);
                                }
                                selectedLength = bookmark.startPos - markLine.startPos + 1;

                                ArrayList<Rect> list = new ArrayList<>();
                                for (int j = 0; j < selectedLength && j < rects.size(); j++) {
                                    list.add(rects.get(j));
                                }
                                bookmark.addRectsAt(list, 0);
                                bookmark.startPos = markLine.startPos;
                                bookmark.position = markLine.position;
                                // The merged region starts where the overlapping mark's region
                                // starts on this page.
                                startDrawState = item.getIndex();
                                removeIndexes.add(i);
                            }

                            Rect mEndRect = markLine.getSecondRect();
                            if (rects.contains(bookmark.getSecondRect())) {
                                if (mEndRect != null) {
                                    bookmark.setSecondRect(mEndRect);
                                }

                                int startIndex = 0;
                                startIndex = markLine.endPos - bookmark.endPos;

                                ArrayList<Rect> list = new ArrayList<>();
                                for (int j = rects.size() - startIndex; j < rects.size(); j++) {
                                    list.add(rects.get(j));
                                }
                                bookmark.addRects(list);

                                bookmark.endPos = markLine.endPos;
                                // The merged region ends where the overlapping mark's region ends
                                // on this page.
                                endDrawState = item.getSize();
                                removeIndexes.add(i);
                            }

                            // A mark whose first and second rects are both inside the selection is
                            // fully covered and also flagged.
                            if (bookmark.getRects().contains(mFirstRect) && bookmark.getRects().contains(mEndRect)) {
                                removeIndexes.add(i);
                            }

                            // Example: selection 104..126 overlapping only at its start with an
                            // item whose index is 100 gives a region 100..126 on this page, head
                            // rect the first non-empty rect, body rect the last.
                            if (startDrawState != -1 || endDrawState != -1) {
                                RegionLayout mark = bookmark.getDefaultRectItem();
                                if (startDrawState == -1) {
                                    startDrawState = oldStartPos;
                                }
                                if (endDrawState == -1) {
                                    endDrawState = oldEndPos;
                                }

                                mark.setState(state);
                                mark.setIndex(startDrawState);
                                mark.setSize(endDrawState);

                                ArrayList<Rect> newRects = mark.getRects();
                                if (newRects != null && newRects.size() > 0) {
                                    int newRectsSize = newRects.size();
                                    for (int k = 0; k < newRectsSize; k++) {
                                        Rect rect = newRects.get(k);
                                        if (!rect.isEmpty()) {
                                            mark.setHeadRect(rect);
                                            break;
                                        }
                                    }

                                    mark.setBodyRect(newRects.get(newRectsSize - 1));
                                }

                                mark.setRects(newRects);
                            }
                        }

                        // Items of a flagged mark that belong to other pages move onto the
                        // bookmark, so the merged mark keeps its regions on those pages.
                        if (removeIndexes.contains(i) && item.getState() != state) {
                            bookmark.addRectItem(item);
                        }
                    }
                }
            }

            // 划线不与任何已存在划线相交时设置默认的RectItem
            if (removeIndexes.isEmpty()) {
                RegionLayout mark = bookmark.getDefaultRectItem();

                mark.setState(state);
                mark.setIndex(oldStartPos);
                mark.setSize(oldEndPos);

                ArrayList<Rect> rects = mark.getRects();
                if (rects != null && rects.size() > 0) {
                    int rectsSize = rects.size();
                    for (int k = 0; k < rectsSize; k++) {
                        Rect rect = rects.get(k);
                        if (!rect.isEmpty()) {
                            mark.setHeadRect(rect);
                            break;
                        }
                    }

                    mark.setBodyRect(rects.get(rectsSize - 1));
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return removeIndexes;
    }

    /**
     * Rebuilds the text of startPos..endPos (end exclusive) from the cached layout of the chapter,
     * using each element's start and end offsets. Example: bookmark 45..62 over elements 40..50,
     * 50..60 and 60..70 gives chars 5..9, the whole second text and the first 2 chars of the
     * third. Returns "" when the chapter is not cached.
     */
    public String getSelectedText(long chapterId, Bookmark bookmark) {
        StringBuffer sb = new StringBuffer();
        ChapterLayout mChapter = ChapterCacheManager.getInstance().getLayout(chapterId, bookId);
        if (mChapter != null) {
            for (RichPage page : mChapter.getPages()) {
                for (PageElement e : page.getElements()) {
                    String text = e.getText();

                    if (bookmark.startPos >= e.getStartOffset() && bookmark.startPos <= e.getEndOffset()) {
                        if (bookmark.endPos <= e.getEndOffset()) {
                            sb.append(text.substring(bookmark.startPos - e.getStartOffset(), bookmark.endPos - e.getStartOffset()));
                        } else {
                            sb.append(text.substring(bookmark.startPos - e.getStartOffset(), e.getEndOffset() - e.getStartOffset()));
                        }
                    } else if (bookmark.endPos >= e.getStartOffset() && bookmark.endPos <= e.getEndOffset()) {
                        sb.append(text.substring(0, bookmark.endPos - e.getStartOffset()));
                    } else if (bookmark.startPos <= e.getStartOffset() && bookmark.endPos >= e.getEndOffset()) {
                        sb.append(text);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Appends with no duplicate check; the new mark has no regions until updateMarkLineRects runs
     * again.
     */
    public void addMarkLine(Bookmark markLine) {
        markLines.add(markLine);
    }

    /**
     * Removes the first entry whose id equals the given mark's; nothing happens when none matches.
     */
    public void removeMarkLine(Bookmark markLine) {
        int count = markLines.size();
        for (int i = 0; i < count; i++) {
            if (markLines.get(i).id == markLine.id) {
                markLines.remove(i);
                break;
            }
        }
    }

    /**
     * Clears rect items on marks of every chapter, not only the one being laid out.
     */
    private void clearMarkLineRects() {
        Logger.e("removeMarkLineRectItems");

        int count = markLines.size();
        for (int i = 0; i < count; i++) {
            Bookmark markLine = markLines.get(i);
            if (markLine != null) {
                markLine.getRectItems().clear();
            }
        }
    }

    /**
     * Returns a new list holding this chapter's marks in stored order; an empty list when
     * markLines is null or has none.
     */
    public ArrayList<Bookmark> getMarkLines(long chapterId) {
        ArrayList<Bookmark> subList = new ArrayList<>();
        if (markLines != null) {
            for (int i = 0; i < markLines.size(); i++) {
                Bookmark markLine = markLines.get(i);
                if (markLine.chapterId == chapterId) {
                    subList.add(markLine);
                }
            }
        }
        return subList;
    }

    public void clearCurrentLine() {
        currentLine = null;
    }

    /**
     * Any previous current line is dropped for a new Bookmark built with the given state.
     */
    public void createCurrentLine(int state) {
        if (currentLine != null) {
            clearCurrentLine();
        }

        currentLine = new Bookmark(true, state);
    }

    public void resetSelection() {
        // 清除选择区域
        selectedRect = null;
        selectionStart.set(0, 0);
        selectionEnd.set(0, 0);

        // 清除当前划线
        clearCurrentLine();
    }

    /**
     * Returns getLineStart of the line whose vertical span holds pos when it is a style-1,
     * unlocked element. Otherwise it uses the nearest such element before it; 0 when there is none
     * or the page is null.
     */
    public float getLineSpacing(float pos, RichPage page) {
        float lineSpacing = 0;
        if (page != null) {

            PageElement lastBodyElement = null;
            for (int i = 0; i < page.getElements().size(); i++) {
                PageElement element = page.getElements().get(i);
                if (element.getStyle() == 1 && !element.isLocked()) {
                    lastBodyElement = element;
                }

                PageLayout layout = element.getLayout();
                if (layout != null) {
                    if (pos >= layout.getStartIndex() && pos <= layout.getEndIndex()) {
                        if (element.getStyle() == 1 && !element.isLocked()) {
                            lineSpacing = layout.getLineStart();
                        } else {
                            if (lastBodyElement != null && lastBodyElement.getLayout() != null) {
                                lineSpacing = lastBodyElement.getLayout().getLineStart();
                            }
                        }
                        break;
                    }
                }
            }
        }
        return lineSpacing;
    }

    /**
     * The paragraph id of the annotation on the first line whose vertical span holds y, if that
     * line is style 1 and annotated; otherwise -1. x is not used.
     */
    public int getMarkLineIdAt(float x, float y, RichPage page) {
        int lineId = -1;
        for (int i = 0; i < page.getElements().size(); i++) {
            PageElement element = page.getElements().get(i);
            PageLayout layout = element.getLayout();
            if (layout != null) {
                if (y >= layout.getStartIndex() && y <= layout.getEndIndex()) {
                    if (element.getStyle() == 1 && element.getAnnotation() != null) {
                        lineId = element.getAnnotation().getParagraphId();
                    }
                    break;
                }
            }
        }
        return lineId;
    }

    /**
     * Scans backward so the earliest element of that paragraph is assigned last; returns its left
     * edge and getLineStart. Returns (0,0) when the tapped line has no id above 0.
     */
    public Point getMarkLineStart(float x, float y, RichPage page) {
        Point pos = new Point();
        if (page != null && page.getElements() != null && page.getElements().size() != 0) {
            int pid = getMarkLineIdAt(x, y, page);
            if (pid > 0) {
                int pposY = 0, pposX = 0;
                for (int i = page.getElements().size() - 1; i >= 0; i--) {
                    PageElement element = page.getElements().get(i);
                    if (element.getAnnotation() != null && element.getAnnotation().getParagraphId() == pid) {
                        PageLayout layout = element.getLayout();
                        if (layout != null && element.getStyle() == 1) {
                            pposY = layout.getLineStart();
                            pposX = layout.getLeftEdge();
                        }
                    }
                }

                pos.set(pposX, pposY);
            }
        }
        return pos;
    }

    /**
     * Top-left of the paragraph's earliest style-1 element on the page (getLeftEdge,
     * getStartIndex). (0,0) means it is not on the page, which hasNeighborMarkLine relies on.
     */
    public Point getMarkLinePosition(int markLineId, RichPage page) {
        Point pos = new Point();
        if (page != null && markLineId > 0) {
            int pposY = 0, pposX = 0;
            for (int i = page.getElements().size() - 1; i >= 0; i--) {
                PageElement element = page.getElements().get(i);
                if (element.getAnnotation() != null && element.getAnnotation().getParagraphId() == markLineId) {
                    PageLayout layout = element.getLayout();
                    if (layout != null && element.getStyle() == 1) {
                        pposY = layout.getStartIndex();
                        pposX = layout.getLeftEdge();
                    }
                }
            }

            pos.set(pposX, pposY);
        }
        return pos;
    }

    /**
     * Scans forward so the latest element of the tapped paragraph wins; returns its right edge and
     * getLineStart, or (0,0).
     */
    public Point getMarkLineEnd(float x, float y, RichPage page) {
        Point pos = new Point();
        if (page != null && page.getElements() != null && page.getElements().size() != 0) {
            int pid = getMarkLineIdAt(x, y, page);
            if (pid > 0) {
                int pposY = 0, pposX = 0;
                for (int i = 0; i < page.getElements().size(); i++) {
                    PageElement element = page.getElements().get(i);
                    if (element.getAnnotation() != null && element.getAnnotation().getParagraphId() == pid) {
                        PageLayout layout = element.getLayout();
                        if (layout != null && element.getStyle() == 1) {
                            pposY = layout.getLineStart();
                            pposX = layout.getRightEdge();
                        }
                    }
                }

                pos.set(pposX, pposY);
            }
        }
        return pos;
    }

    /**
     * Bottom-right of the paragraph's last style-1 element on the page (getRightEdge,
     * getEndIndex), or (0,0) when none matches.
     */
    public Point getMarkLineBottomRight(int markLineId, RichPage page) {
        Point pos = new Point();
        if (page != null && markLineId > 0) {
            int pposY = 0, pposX = 0;
            for (int i = 0; i < page.getElements().size(); i++) {
                PageElement element = page.getElements().get(i);
                if (element.getAnnotation() != null && element.getAnnotation().getParagraphId() == markLineId) {
                    PageLayout layout = element.getLayout();
                    if (layout != null && element.getStyle() == 1) {
                        pposY = layout.getEndIndex();
                        pposX = layout.getRightEdge();
                    }
                }
            }

            pos.set(pposX, pposY);
        }
        return pos;
    }

    // 检测是否点击某个划线
    public ParagraphItem getMarkLineAt(float x, float y, RichPage page) {
        ParagraphItem annotation = null;
        if (page != null && page.getElements() != null && page.getElements().size() != 0) {
            for (int i = 0; i < page.getElements().size(); i++) {
                PageElement element = page.getElements().get(i);
                PageLayout layout = element.getLayout();
                if (layout != null) {
                    if (y >= layout.getStartIndex() && y <= layout.getEndIndex()) {
                        if (element.getStyle() == 1 && element.getAnnotation() != null) {
                            annotation = element.getAnnotation();
                        }
                        break;
                    }
                }
            }
        }

        return annotation;
    }

    public void setSelectionStart(float x, float y) {
        selectionStart.set((int) x, (int) y);
    }

    /**
     * Returns the field itself, so changing the Point changes the selection.
     */
    public Point getSelectionStart() {
        return selectionStart;
    }

    public void setSelectionEnd(float x, float y) {
        selectionEnd.set((int) x, (int) y);
    }

    public Point getSelectionEnd() {
        return selectionEnd;
    }

    public Rect getSelectedRect() {
        return selectedRect;
    }

    public void setSelectedRect(Rect selectedRect) {
        this.selectedRect = selectedRect;
    }

    public void setCurrentLine(Bookmark markLine) {
        this.currentLine = markLine;
    }

    public Bookmark getCurrentLine() {
        return this.currentLine;
    }

    public void setReverseMode(boolean reverseMode) {
        this.reverseMode = reverseMode;
    }

    public boolean isReverseMode() {
        return this.reverseMode;
    }

    public void setListener(LayoutListener l) {
        this.listener = l;
    }

    /**
     * Top-left of the current line's first rect, or (0,0) when there is no line or no rect.
     */
    public Point getCurrentLineStart() {
        return currentLine != null && currentLine.getFirstRect() != null
                ? new Point(currentLine.getFirstRect().left, currentLine.getFirstRect().top)
                : new Point(0, 0);
    }

    /**
     * Bottom-right of the current line's second rect, or (0,0) when missing.
     */
    public Point getCurrentLineEnd() {
        return currentLine != null && currentLine.getSecondRect() != null
                ? new Point(currentLine.getSecondRect().right, currentLine.getSecondRect().bottom)
                : new Point(0, 0);
    }

    /**
     * Synchronous fetch of the book's bookmarks for the current user; loadMarkLinesAsync calls it
     * off the calling thread.
     */
    public ArrayList<Bookmark> loadMarkLines() {
        return BookmarkManager.getInstance(bookId, QDUserManager.getInstance()
                .getUserId()).getBookmarks();
    }

    /**
     * Stores the mark through BookmarkManager, logging any failure; markLines is not changed, so
     * addMarkLine is a separate step.
     */
    public void saveMarkLine(Bookmark markLine) {
        try {
            BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).insertBookmark(markLine);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Returns BookmarkManager's result; removeMarkLine must be called to drop the mark from
     * markLines.
     */
    public boolean deleteMarkLine(Bookmark markLine) {
        return BookmarkManager.getInstance(bookId, QDUserManager.getInstance()
                .getUserId()).updateDeleted(markLine);
    }

    /**
     * Every mark counts as editable.
     */
    public boolean isMarkLineEditable(Bookmark markLine) {
        return true;
    }

    /**
     * 检查交互要素上一页或者下一页是否存在同id的划线
     *
     * @return 上一页或下一页存在同id划线 true 否则false
     */
    public boolean hasNeighborMarkLine(int pid, int position, long chapterId) {
        Point p1 = null, p2 = null;
        ChapterLayout mChapter = ChapterCacheManager.getInstance().getLayout(chapterId, bookId);
        if (mChapter != null) {
            Vector<RichPage> pages = mChapter.getPages();
            if (position > 0 && pages.size() > position) {
                p1 = getMarkLinePosition(pid, pages.get(position - 1));
            }
            if (pages.size() > position + 1) {
                p2 = getMarkLinePosition(pid, pages.get(position + 1));
            }
        }

        boolean resultP1 = (p1 != null && (p1.x != 0 || p1.y != 0));
        boolean resultP2 = (p2 != null && (p2.x != 0 || p2.y != 0));

        return resultP1 || resultP2;
    }
}
