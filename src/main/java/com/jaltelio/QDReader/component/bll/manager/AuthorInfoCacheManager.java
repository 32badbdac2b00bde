/*
 * Caches author info per book and chapter by passing each call straight to static AuthorCommentDao
 * methods and returning their results. The manager holds no state besides the singleton reference.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.dao.AuthorCommentDao;
import com.jaltelio.QDReader.component.entity.AuthorInfo;

/**
 * Lazily created singleton. getInstance is synchronized, so two threads cannot create two
 * instances. Every method delegates to AuthorCommentDao.
 */
public class AuthorInfoCacheManager
{
	private static AuthorInfoCacheManager instance;

	public synchronized static AuthorInfoCacheManager getInstance()
	{
		if (instance == null)
		{
			instance = new AuthorInfoCacheManager();
		}
		return instance;
	}

	private AuthorInfoCacheManager()
	{

	}

	public AuthorInfo getCachedEntity(long bookId, long chapterId)
	{
		return AuthorCommentDao.getComment(bookId, chapterId);
	}

	public boolean saveEntity(AuthorInfo entity)
	{
		return AuthorCommentDao.saveComment(entity);
	}

	/**
	 * AuthorInfoLoader calls this before saving, so a failed parse leaves nothing cached for the
	 * chapter.
	 */
	public boolean deleteCached(long bookId, long chapterId)
	{
		return AuthorCommentDao.deleteComment(bookId, chapterId);
	}

	/**
	 * Removes the cached entries of all chapters of one book in a single call.
	 */
	public boolean deleteCachedBook(long qdBookId)
	{
		return AuthorCommentDao.deleteBookComments(qdBookId);
	}
}
