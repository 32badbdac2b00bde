/*
 * Two static pass-throughs to AlarmInfoDao: one loads a map of string keys to flags for a position
 * type and a set of ids, the other saves a ReadingRecord.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.dao.AlarmInfoDao;
import com.jaltelio.QDReader.component.entity.ReadingRecord;

import java.util.Map;

public class BookDownloadFacade
{
	public static Map<String, Boolean> getChapterStates(int positionType, long... serialIds)
	{
		return AlarmInfoDao.loadAlarmKeys(positionType, serialIds);
	}

	public static boolean checkEntity(ReadingRecord entity)
	{
		return AlarmInfoDao.saveAlarm(entity);
	}
}
