/*
 * Fetches and caches per-chapter reader data for one book, and marks laid-out pages with paragraph
 * comment counts. checkCommentEnabled reports the comment switch to the listener. prefetchChapter
 * runs the chapter loaders on a background pool. submitReaderComment pushes the user's own
 * paragraph comment into the comment cache and then into the cached chapter layout. Four id sets
 * record which chapters each loader has already run for, so repeat prefetches skip them. Results
 * come back only through CommentListener callbacks, which mostly arrive on pool threads.
 */
package com.jaltelio.QDReader.readerengine.chapter;

import com.android.internal.util.Predicate;
import android.graphics.Bitmap;
import com.jaltelio.QDReader.component.api.ChapterReviewApi;
import com.jaltelio.QDReader.component.bll.ActionUrlLoader;
import com.jaltelio.QDReader.component.bll.AuthorInfoLoader;
import com.jaltelio.QDReader.component.bll.ChapterCommentsLoader;
import com.jaltelio.QDReader.component.bll.EssenceReviewLoader;
import com.jaltelio.QDReader.component.bll.manager.CommentCacheManager;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.BookReview;
import com.jaltelio.QDReader.component.entity.ChapterComments;
import com.jaltelio.QDReader.component.entity.CommentItem;
import com.jaltelio.QDReader.component.entity.EssenceReviewInfo;
import com.jaltelio.QDReader.component.entity.ParagraphComment;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.readerengine.cache.ChapterCacheManager;
import com.jaltelio.QDReader.readerengine.entity.ChapterLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.ParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChapterSyncManager {

    /**
     * The first checkCommentEnabled call fetches the switch from the server; every later call only
     * reads the stored book setting.
     */
    private boolean started = false;
    /**
     * The id sets are Vectors because worker threads and callers both read and add to them. This
     * one is used by prefetchChapterImages.
     */
    private Vector<Long> loadedCommentIds = new Vector();
    private Vector<Long> loadedTagIds = new Vector();
    private Vector<Long> loadedInfoIds = new Vector();
    private Vector<Long> loadedExtraIds = new Vector();

    CommentListener listener;
    long bookId;


    public ChapterSyncManager(long bookId, CommentListener listener) {

        this.bookId = bookId;
        this.listener = listener;
        // never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }

    }

    /**
     * When started is already true, the listener is called synchronously on the caller's thread;
     * otherwise it is called later on a pool-0 thread.
     */
    public void checkCommentEnabled() {
        if (started) {
            boolean bIsChapterCommentEnable = BookShelfManager.getInstance().getBookSettingOrDefault(bookId, "IsChapterCommentEnable", "1").equals("1");

            if (listener != null) {
                listener.onEnabledResult(bIsChapterCommentEnable);
            }
        } else {
            started = true;
            ThreadPool.getInstance(0).submit(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void run() {
                    // The stored value defaults to "1", so a book with no stored setting counts as
                    // enabled until the server says otherwise.
                    boolean bLastEnable = BookShelfManager.getInstance().getBookSettingOrDefault(bookId, "IsChapterCommentEnable", "1").equals("1");
                    boolean bIsChapterCommentEnable = false;
                    QDHttpResp aABValue = ChapterReviewApi.getReviewSwitch(bookId);
                    if (aABValue != null && aABValue.getJson() != null) {
                        JSONObject json = aABValue.getJson();
                        // Only Result 0 is trusted; a null response, missing JSON or any other
                        // Result falls back to the stored value. Example: if the stored value is
                        // "1" and Data is 0, the result is false, "0" is written back, and false
                        // is reported.
                        if (json.optInt("Result", -1) == 0) {
                            int bIsChapterCommentEnableTmp = json.optInt("Data");
                            if (bIsChapterCommentEnableTmp != 0) {
                                bIsChapterCommentEnable = true;
                            }

                            // The setting is written only on a change, so an unchanged answer
                            // costs no write.
                            if (bLastEnable != bIsChapterCommentEnable) {
                                BookShelfManager.getInstance().setBookSetting(bookId, "IsChapterCommentEnable", bIsChapterCommentEnable ? "1" : "0");
                            } else {
                                bIsChapterCommentEnable = bLastEnable;
                            }


                        } else {
                            bIsChapterCommentEnable = bLastEnable;
                        }
                    } else {
                        bIsChapterCommentEnable = bLastEnable;
                    }
                    if (listener != null) {
                        listener.onEnabledResult(bIsChapterCommentEnable);
                    }
                }
            });
        }
    }

    public void prefetchChapter(final long chapterId, final boolean loadDetails) {
        ThreadPool.getInstance(1).submit(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void run() {

                boolean hasImage = false;
                boolean hasInfo = false;
                boolean hasTags = false;

                // The action-URL request runs on every prefetch, whatever loadDetails is, but only
                // once per chapter.
                prefetchChapterExtra(chapterId);

                if (loadDetails) {
                    // All three loaders run even if an earlier one succeeds, because || is only
                    // applied afterwards.
                    hasInfo = prefetchChapterInfo(chapterId);
                    hasImage = prefetchChapterImages(chapterId);
                    hasTags = prefetchChapterTags(chapterId);
                    // Loaders already marked for this chapter return false, so a repeat prefetch
                    // triggers no onChapterUpdated unless clearLoadedState ran in between.
                    if (hasInfo || hasImage || hasTags) {
                        if (listener != null) {
                            listener.onChapterUpdated(chapterId);
                        }
                    }
                }
            }
        });


    }

    ///////////// PREFETCH ///////////////////////

    final boolean prefetchChapterInfo(long chapterId) {
        // The id is marked before loading, so a failed or empty load is not retried until
        // clearLoadedState removes it.
        boolean hasInfo = false;
        if (!loadedInfoIds.contains(chapterId)) {
            loadedInfoIds.add(chapterId);

            try {
                ChapterCommentsLoader manager = new ChapterCommentsLoader(bookId, chapterId);
                // A non-null result from loadChapterComments is the only success signal.
                // Exceptions are logged and count as no info.
                if (manager.loadChapterComments() != null) {
                    hasInfo = true;
                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }


        }

        return hasInfo;
    }

    final boolean prefetchChapterImages(long chapterId) {
        boolean hasImage = false;
        if (!loadedCommentIds.contains(chapterId)) {
            loadedCommentIds.add(chapterId);

            try {
                EssenceReviewLoader manager = new EssenceReviewLoader(bookId, chapterId);
                final EssenceReviewInfo reviewInfo = manager.loadEssenceReview();
                if (reviewInfo != null) {
                    // Avatar downloads run separately on pool 0. hasImage is set as soon as review
                    // info exists, before any avatar is cached.
                    ThreadPool.getInstance(0).submit(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Predicate.class);
                            }
                        }

                        @Override
                        public void run() {
                            List<BookReview> reviews = reviewInfo.getReviews();
                            if (reviews != null && reviews.size() > 0) {
                                Bitmap bitmap = null;
                                for (BookReview baseReview : reviews) {
                                    bitmap = GlideLoaderUtil.loadBitmap(baseReview.getUserHeadIcon());
                                    // Avatars that fail to load are skipped, so the cache holds
                                    // only the ones that succeeded.
                                    if (bitmap != null) {
                                        BitmapCache.put(baseReview.getUserHeadIcon(), bitmap);
                                    }
                                }
                            }

                        }
                    });
                    hasImage = true;


                }
            } catch (Exception ex) {
                Logger.exception(ex);
            }

        }

        return hasImage;
    }

    final boolean prefetchChapterTags(long chapterId) {
        boolean hasTags = false;
        if (!loadedTagIds.contains(chapterId)) {
            loadedTagIds.add(chapterId);
            try {
                AuthorInfoLoader manager = new AuthorInfoLoader(bookId, chapterId);
                // A null author info, or an exception, leaves hasTags false.
                if (manager.fetchAuthorInfo() != null) {
                    hasTags = true;
                }

            } catch (Exception ex) {
                Logger.exception(ex);
            }

        }

        return hasTags;
    }

    final void prefetchChapterExtra(long chapterId) {
        // clearLoadedState does not reset this set, so action URLs are requested at most once per
        // chapter for this instance.
        if (!loadedExtraIds.contains(chapterId)) {
            loadedExtraIds.add(chapterId);
            try {
                ActionUrlLoader manager = new ActionUrlLoader(bookId, chapterId);
                manager.requestActionUrl();

            } catch (Exception ex) {
                Logger.exception(ex);
            }

        }
    }

    //////////////// Helpers ////////////////////////////////

    private ParagraphComment convert(ParagraphItem item) {
        // Builds the paragraph entry for the user's own new comment: a count of 1, flagged as
        // containing the user's comment, over the paragraph's position range.
        ParagraphComment aParagraphBookInfo = new ParagraphComment();
        aParagraphBookInfo.setStartPositionIndex(item.getStartPositionIndex());
        aParagraphBookInfo.setEndPositionIndex(item.getEndPositionIndex());
        aParagraphBookInfo.setParagraphId(item.getParagraphId());
        aParagraphBookInfo.setCommentCount(1);
        aParagraphBookInfo.setContainsSelf(1);
        return aParagraphBookInfo;
    }

    /**
     * A null item does nothing. A null comment updates only the paragraph count, without storing
     * the comment body.
     */
    public void submitReaderComment(long chapterId, ParagraphItem item, CommentItem comment) {

        if (item != null) {
            ParagraphComment aParagraphBookInfo = convert(item);

            saveComment(chapterId, aParagraphBookInfo);
        }

        if (comment != null && item != null) {
            saveCommentPayload(chapterId, comment, item);

        }
    }

    /**
     * Merges the paragraph count into the comment cache, then reapplies the merged counts to the
     * cached layout. The listener hears onCommentsChanged only if that layout was found.
     */
    public void saveComment(final long chapterId, final ParagraphComment paragraphComment) {

        ThreadPool.getInstance(1).submit(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void run() {
                try {
                    // A null merge result skips the layout update entirely.
                    ChapterComments remoteComments = CommentCacheManager.getInstance().mergeCommentCount(bookId, chapterId, paragraphComment);
                    if (remoteComments != null) {
                        boolean success = applyCommentsToChapters(chapterId, remoteComments);
                        if (success && listener != null) {
                            listener.onCommentsChanged();
                        }
                    }

                } catch (Exception ex) {
                    Logger.exception(ex);
                }
            }
        });
    }

    private void saveCommentPayload(final long chapterId, final CommentItem comment, final ParagraphItem item) {
        ThreadPool.getInstance(1).submit(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void run() {
                try {
                    // The paragraph's start, end and id are passed with the comment so the cache
                    // can file it under that paragraph.
                    CommentCacheManager.getInstance().addComment(bookId, chapterId, item.getStartPositionIndex(), item.getEndPositionIndex(),
                            item.getParagraphId(),
                            0, comment);
                } catch (Exception ex) {
                    Logger.exception(ex);
                }
            }
        });
    }

    /**
     * Sets each annotated page element's z-order to the comment count of the first comment range
     * that covers its paragraph, or to 0 if no range covers it. Returns true whenever a cached
     * layout exists, even if no element had an annotation. It returns false when the comments are
     * empty or the chapter has no cached layout.
     */
    public boolean applyCommentsToChapters(long chapterId, ChapterComments remoteComments) {
        boolean sucess = false;
        if (remoteComments != null && remoteComments.getParagraphs() != null && remoteComments.getParagraphs().size() != 0) {
            ChapterLayout chapterLayout = ChapterCacheManager.getInstance().getLayout(chapterId, bookId);

            if (chapterLayout != null) {
                sucess = true;
                Vector<RichPage> pages = chapterLayout.getPages();
                // Null pages and elements without an annotation are skipped and keep their
                // z-order.
                if (pages != null && pages.size() > 0) {
                    for (RichPage aBookPage : pages) {
                        if (aBookPage != null) {
                            ArrayList<PageElement> line = aBookPage.getElements();
                            if (line != null && line.size() > 0) {
                                for (PageElement aPageElement : line) {
                                    if (aPageElement != null && aPageElement.getAnnotation() != null) {
                                        aPageElement.setZOrder(matchCommentLevel(aPageElement.getAnnotation(), remoteComments));
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }

        return sucess;
    }

    /**
     * Lets the info, image and tag loaders run again for this chapter on the next prefetch.
     * Vector.remove gets a boxed Long here, so it removes by value, not by index.
     */
    public void clearLoadedState(long chapterId) {
        loadedCommentIds.remove(chapterId);
        loadedTagIds.remove(chapterId);
        loadedInfoIds.remove(chapterId);
    }

    /// search the comments count

    private int matchCommentLevel(ParagraphItem paragraphItem, ChapterComments comments) {
        // Returns 0 for a null paragraph, empty comments or no covering range.
        int level = 0;
        if (paragraphItem == null) {
            return level;
        }
        if (comments == null || comments.getParagraphs() == null || comments.getParagraphs().size() == 0) {
            return level;
        }

        // A range matches only if it covers the paragraph's whole span, and the first match wins.
        // Example: for a paragraph at 10–20, a range 12–30 with count 5 is skipped because it
        // starts after 10; a later range 5–25 with count 3 matches, so the result is 3.
        int start = paragraphItem.getStartPositionIndex();
        int end = paragraphItem.getEndPositionIndex();
        for (ParagraphComment bookInfo : comments.getParagraphs()) {
            if (bookInfo.getStartPositionIndex() <= start && bookInfo.getEndPositionIndex() >= end) {
                boolean hasSelf = bookInfo.getContainsSelf() == 1 ? true : false;
                // The paragraph's own-comment flag is updated only on a match; unmatched
                // paragraphs keep their previous flag.
                paragraphItem.setContainsSelf(hasSelf);
                level = bookInfo.getCommentCount();
                break;
            }

        }
        return level;
    }


}
