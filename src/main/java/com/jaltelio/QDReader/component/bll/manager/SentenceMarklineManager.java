package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.SentenceMarklineDao;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

/**
 * Holds one instance for the last requested book and user.
 */
public class SentenceMarklineManager {
	private static SentenceMarklineManager instance;

	private static long userId;
	private static long bookId;
	private SentenceMarklineDao dataSource;

	/**
	 * Asking for a different bookId or userId replaces the shared instance. Anyone still
	 * holding the old one keeps using a DAO bound to the old user.
	 */
	public static synchronized SentenceMarklineManager getInstance(long bookId, long userId) {

		if (instance == null || (SentenceMarklineManager.userId != userId) || (SentenceMarklineManager.bookId != bookId)) {
			instance = new SentenceMarklineManager(bookId,userId);
            SentenceMarklineManager.bookId = bookId;
			SentenceMarklineManager.userId = userId;

		}
		return instance;
	}

	private SentenceMarklineManager(long bookId,long userId) {
		dataSource = new SentenceMarklineDao(bookId,userId);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Falls back to an empty list if the DAO throws.
	 */
	public ArrayList<Bookmark> loadMarklines() {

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
	public  void  insertMarkline(Bookmark entity) {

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
	public  boolean deleteMarkline(Bookmark entity) {
		return dataSource.deleteMarkline(entity);
	}

	public  boolean updateMarkline(Bookmark entity) {
		return dataSource.updateMarkline(entity);
	}
}
