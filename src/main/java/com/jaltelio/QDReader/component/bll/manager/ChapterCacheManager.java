package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.dao.AuthorCommentDao;
import com.jaltelio.QDReader.component.entity.AuthorInfo;

/**
 * Lazily created singleton. getInstance is synchronized, so two threads cannot create two
 * instances. Every method delegates to AuthorCommentDao.
 */
public class ChapterCacheManager
{
	private static ChapterCacheManager instance;

	public synchronized static ChapterCacheManager getInstance()
	{
		if (instance == null)
		{
			instance = new ChapterCacheManager();
		}
		return instance;
	}

	private ChapterCacheManager()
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

	public boolean isCached(long bookId, long chapterId)
	{
		return AuthorCommentDao.deleteComment(bookId, chapterId);
	}

	public boolean removeCached(long qdBookId)
	{
		return AuthorCommentDao.deleteBookComments(qdBookId);
	}
}
