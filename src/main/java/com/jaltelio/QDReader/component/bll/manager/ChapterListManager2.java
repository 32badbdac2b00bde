package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.SentenceMarklineDao;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * Holds one instance for the last requested book and chapter.
 */
public class ChapterListManager2 {
	private static ChapterListManager2 instance;

	private static long chapterId;
	private static long bookId;
	private SentenceMarklineDao dataSource;

	/**
	 * Asking for a different bookId or chapterId replaces the shared instance. Anyone still
	 * holding the old one keeps using a DAO bound to the old chapter.
	 */
	public static synchronized ChapterListManager2 getInstance(long bookId, long chapterId) {

		if (instance == null || (ChapterListManager2.chapterId != chapterId) || (ChapterListManager2.bookId != bookId)) {
			instance = new ChapterListManager2(bookId,chapterId);
            ChapterListManager2.bookId = bookId;
			ChapterListManager2.chapterId = chapterId;

		}
		return instance;
	}

	private ChapterListManager2(long bookId,long chapterId) {
		dataSource = new SentenceMarklineDao(bookId,chapterId);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Falls back to an empty list if the DAO throws.
	 */
	public ArrayList<Bookmark> loadChapters() {

		ArrayList<Bookmark> list = new ArrayList<Bookmark>();
		try {
			list = dataSource.getAllMarklines();
		} catch (Exception e) {
			Logger.exception(e);
		}

		return list;
	}
	/**
	 * Sets entity.id only when the DAO returns a positive id. Any exception is logged and
	 * swallowed, so the id is left as it was.
	 */
	public  void  insertChapter(Bookmark entity) {

		 try {
			 long newId =  dataSource.saveMarkline(entity);
			 if(newId > 0)
			 {
				 entity.id = newId;
			 }
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	/**
	 * Unlike load and insert, exceptions from delete and update reach the caller.
	 */
	public  boolean deleteChapter(Bookmark entity) {
		return dataSource.deleteMarkline(entity);
	}

	public  boolean updateChapter(Bookmark entity) {
		return dataSource.updateMarkline(entity);
	}
}
