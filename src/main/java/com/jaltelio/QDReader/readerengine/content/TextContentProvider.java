/*
 * Supplies chapter text for online books: it finds the chapter in ChapterListManager, reuses a
 * cached ChapterLayout when possible, and otherwise asks the manager to load the content
 * asynchronously. loadCallback receives the results, building paged layouts in buildChapter or a
 * purchase layout in showBuyPage, and reports through the listener. currentChapter is the shared
 * state, set by prepareChapter or findStartChapter and read by every callback, so results that
 * arrive after release find it null and mostly do nothing.
 */
package com.jaltelio.QDReader.readerengine.content;

import android.os.Message;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.ActionCallback;
import com.jaltelio.QDReader.component.bll.manager.CommentCacheManager;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.entity.ReviewPage;
import com.jaltelio.QDReader.component.entity.VolumeInfo;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.ChapterContent;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.pagination.ChapterPaginator;
import com.jaltelio.QDReader.readerengine.util.VolumePageRenderer;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.json.JSONObject;

public class TextContentProvider extends BaseLoader {

    /**
     * Builds volume pages for showBuyPage; null until setPageSize runs.
     */
    private VolumePageRenderer pageBuilder;
    /**
     * Turns chapter-manager results into layouts and listener calls, naming them after
     * currentChapter where it is needed.
     */
    private ActionCallback loadCallback = new ActionCallback() {

        {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onFinish() {
            Logger.e("onLoading");
            // Nothing is reported when no current chapter is set.
            if (currentChapter != null) {
                long chapterId = currentChapter.chapterId;
                String chapterName = currentChapter.chapterName;
                if (listener != null) {
                    listener.notifyChapter(chapterId, chapterName);
                }
            }
        }

        @Override
        public void onItemReady(ReviewPage data, long chapterId) {
            if (currentChapter != null) {
                String chapterName = currentChapter.chapterName;
                // The id comes from the callback, but the name from currentChapter, so both match
                // only for the chapter last prepared.
                buildChapter(data, chapterId, chapterName);
            }
        }

        @Override
        public void onResult(boolean result) {
            notifyCurrentChapter();
        }

        @Override
        public void onFailed(String result, int id) {
            // Without a current chapter the error is reported as chapter 0 with an empty name.
            long chapterId = currentChapter == null ? 0 : currentChapter.chapterId;
            String chapterName = currentChapter == null ? "" : currentChapter.chapterName;
            notifyError(result, id, chapterId, chapterName);
        }

        @Override
        public void onSucceeded(String result, long id) {
            if (currentChapter != null) {
                ChapterListManager manager =
                        ChapterListManager.getInstance(bookId, true);
                // Unlike onItemReady, the name is looked up for the callback's id.
                String chapterName = manager.getChapterName(id);
                showBuyPage(result, id, chapterName);
            }
        }
    };
    /**
     * Chapter last chosen by prepareChapter or findStartChapter; null after release.
     */
    ChapterInfo currentChapter;


    public TextContentProvider(long bookId) {
        super(bookId);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        // This provider uses no handler messages; all results come through loadCallback.
        return false;
    }

    @Override
    public void setPageSize(int width, int height) {
        renderer = new ChapterPaginator(width, height, bookId);
        pageBuilder = new VolumePageRenderer(DrawStateManager.getInstance());
    }

    /**
     * Returns true only when a usable layout is already cached; otherwise a load starts and the
     * answer arrives later through loadCallback.
     */
    @Override
    public boolean prepareChapter(long chapterId, boolean rebuild) {
        boolean isReady = false;
        ChapterListManager manager =
                ChapterListManager.getInstance(bookId, true);
        currentChapter = manager.getChapterById(chapterId);
        if (currentChapter == null) {
            // An unknown id is replaced by the shelf's saved chapter, or 0 when none is found.
            chapterId = findStartChapter();
        }
        ChapterLayout layout =
                ChapterCacheManager.getInstance().getLayout(chapterId, bookId);
        if (layout == null) {
            manager.loadChapterContent(chapterId, rebuild, false, loadCallback);
        } else {
            manager =
                    ChapterListManager.getInstance(bookId, true);
            ChapterInfo chapter = manager.getChapterById(chapterId);
            // A cached layout is discarded and reloaded only when all hold: the chapter has
            // vipFlag 1, the layout is stale, and a rebuild was asked for.
            if (chapter != null && chapter.vipFlag == 1 && layout.isStale() && rebuild) {
                ChapterCacheManager.getInstance().removeLayout(chapterId, bookId);
                manager.loadChapterContent(chapterId, rebuild, false, loadCallback);
            } else {
                isReady = true;
            }
        }
        return isReady;
    }

    /**
     * Picks the chapter to open from the shelf entry's saved chapterIndex: an index from 1 to
     * chapterCount-1 is lowered by one, a negative index becomes 0, and 0 or an index at or beyond
     * chapterCount is kept. For example, index 5 in a 10-chapter book selects getChapterAt(4). A
     * found chapter also becomes the shelf entry's chapterId, with offset reset to 0.
     */
    private long findStartChapter() {
        long chapterId = 0;
        BookShelfManager manger = BookShelfManager.getInstance();
        ShelfBookItem book = manger.findBookByBookId(bookId);
        if (book != null) {
            int index = book.chapterIndex;
            ChapterListManager manager =
                    ChapterListManager.getInstance(bookId, true);
            int chapterCount = manager.getChapterCount();
            if (index > 0 && index < chapterCount) {
                index -= 1;
            } else if (index < 0) {
                index = 0;
            }
            manager = ChapterListManager.getInstance(bookId, true);
            currentChapter = manager.getChapterAt(index);
            if (currentChapter != null) {
                chapterId = currentChapter.chapterId;
                book.chapterId = chapterId;
                book.offset = 0;
            }
        }
        return chapterId;
    }

    @Override
    public void releaseChapter(long chapterId, boolean rebuild){
        // Same load call as prepareChapter, but with the third argument true.
        ChapterListManager.getInstance(bookId, true)
                .loadChapterContent(chapterId, rebuild, true, loadCallback);
    }

    /**
     * The parameter hides the loadCallback field, so results go only to the caller's callback; a
     * usable cached layout is reported through onResult(true) at once, on the calling thread.
     */
    @Override
    public void loadChapterWithCallback(long chapterId, boolean rebuild, ActionCallback loadCallback) {
        ChapterLayout layout = ChapterCacheManager.getInstance().getLayout(chapterId, bookId);
        if (layout == null) {
            ChapterListManager.getInstance(bookId, true).loadChapter(chapterId, rebuild, loadCallback);
        } else {
            ChapterInfo chapter = ChapterListManager.getInstance(bookId, true).getChapterById(chapterId);
            if (chapter != null && chapter.vipFlag == 1 && layout.isStale() && rebuild) {
                ChapterCacheManager.getInstance().removeLayout(chapterId, bookId);
                ChapterListManager.getInstance(bookId, true).loadChapter(chapterId, rebuild, loadCallback);
            } else {
                loadCallback.onResult(true);
            }
        }
    }

    /**
     * Builds and caches the paged layout for loaded chapter data; null data is ignored. Chapter id
     * -10000 is laid out from the id and name alone with the page title as text; every other
     * chapter gets volume info, comment counts and header JSON attached before parsing and layout.
     */
    public void buildChapter(final ReviewPage data, long chapterId, final String chapterName) {
        if (data != null) {
            ChapterLayout layout = new ChapterLayout();
            layout.setChapterId(chapterId);
            layout.setLoaded(false);
            Vector<RichPage> pages;
            if (chapterId == -10000L) {
                pages = renderer.layoutPages(chapterId, chapterName);
                layout.setContent(new ChapterContent().setText(data.getPageTitle()));
                layout.setPages(pages);
                ChapterCacheManager.getInstance().putLayout(chapterId, bookId, layout);
            } else {
                ChapterInfo volume = ChapterListManager.getInstance(bookId, true)
                        .getChapterById(chapterId);
                data.setSort(volume);
                // Comment counts are skipped only for a known chapter whose volumeCode is "100".
                if (volume == null || !"100".equals(volume.volumeCode)) {
                    ChapterComments info = CommentCacheManager.getInstance().loadCommentCount(bookId, chapterId);
                    if (info != null) {
                        data.setFilter(info);
                    }
                }
                // Comments count as enabled unless the book setting is exactly "0"; a missing
                // setting defaults to "1".
                boolean loaded = BookShelfManager.getInstance().getBookSettingOrDefault(bookId, "IsChapterCommentEnable", "1").equals("0") ? false : true;
                data.setLoaded(loaded);
                JSONObject json = ChapterListManager.getInstance(bookId, true).getJsonCache(chapterId);
                if (json != null) {
                    data.setHeaderJson(json);
                }
                ChapterContent content = renderer.parseChapter(data, chapterName);
                pages = renderer.layoutPages(content, chapterId, chapterName);
                // Each page is marked with the comment setting that was in force when it was
                // built.
                for (RichPage page:pages){
                    page.setDirty(loaded);
                }
                layout.setChapterName(data.getPageTitle());
                content.replaceAll("\\[PARA:(\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]", "");
                layout.setContent(content);
                layout.setPageIndex(data.getPageIndex());
                layout.setPages(pages);
                // The setting is read again, and the layout is cached only if it did not change
                // during the build, so pages never go into the cache with a stale comment state.
                boolean b = BookShelfManager.getInstance().getBookSettingOrDefault(bookId, "IsChapterCommentEnable", "1").equals("0") ? false : true;
                if (b == loaded)
                    ChapterCacheManager.getInstance().putLayout(chapterId, bookId, layout);
            }
        }
    }

    /**
     * Caches a purchase layout for the chapter, replacing any earlier one, and may put a volume
     * page in front of the purchase page before reporting readiness.
     */
    public void showBuyPage(String result, long chapterId, String chapterName) {
        ChapterCacheManager.getInstance().removeLayout(chapterId, bookId);
        ChapterLayout layout = new ChapterLayout();
        layout.setChapterId(chapterId);

        ChapterContent content = new ChapterContent().setText(result);
        layout.setContent(content);
        layout.setLoaded(true);
        Vector<RichPage> pages = new Vector<RichPage>();
        ChapterListManager manager =
                ChapterListManager.getInstance(bookId, true);
        RichPage page = new RichPage();
        page.setChapterName(chapterName);
        page.setTimestamp(chapterId);
        page.setPageType(QDRichPageType.PAGE_TYPE_BUY);
        page.setCategory(QDPageCategory.PAGE_CATEGORY_QD);
        pages.add(page);
        // The purchase page is added before this field is set; the later volume page goes in at
        // index 0, so the purchase page stays last.
        page.setLandscape(manager.isChapterUpdated(chapterId));
        VolumeInfo bookInfo = manager.getBookInfo();
        int vertical = QDReaderUserSetting.getInstance().getPageSwitch();
        // The volume page is added only when the chapter counts as updated, volume info exists,
        // setPageSize has run, and the page-switch setting is not 6.
        if (manager.isChapterUpdated(chapterId) && bookInfo != null && pageBuilder != null && vertical != 6) {
            ChapterContent description = pageBuilder.buildChapterContent(bookInfo.volumeDescription, bookInfo.volumeName);
            try {
                // Orientation value 1 selects the larger 154 dp and 33 dp sizes; any other value
                // uses 123 dp and 20 dp.
                boolean isLand = QDReaderUserSetting.getInstance().getScreenOrientation() == 1;
                page = pageBuilder.createVolumePage(description.toString(), bookInfo.volumeName, DensityUtil.dp2px(50), isLand ? DensityUtil.dp2px(154) : DensityUtil.dp2px(123), isLand ? DensityUtil.dp2px(33) : DensityUtil.dp2px(20));
                page.setFullScreen(!TextUtils.isEmpty(bookInfo.volumeDescription.trim()));
                page.setPageType(QDRichPageType.PAGE_TYPE_VOLUME);
                page.setLabel(TextUtils.isEmpty(bookInfo.bookName) ? "" : bookInfo.bookName);
                page.setSubtitle(TextUtils.isEmpty(bookInfo.authorName) ? "" : bookInfo.authorName);
                pages.add(0, page);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        layout.setPages(pages);
        ChapterCacheManager.getInstance().putLayout(chapterId, bookId, layout);
        notifyCurrentChapter();
    }


    /**
     * Reports chapter id 0 when no chapter is current.
     */
    public void notifyCurrentChapter() {
        if (listener != null) {
            listener.notifyReady(currentChapter == null ? 0 : currentChapter.chapterId);
        }
    }

    final void notifyError(String result, int id, long chapterId, String chapterName) {
        if (listener != null) {
            listener.notifyError(result, id, chapterId, chapterName);
        }
    }

    @Override
    public void release() {
        // Later callbacks that check currentChapter then skip their work, and readiness is
        // reported as chapter 0.
        currentChapter = null;
    }

}
