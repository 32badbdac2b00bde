/*
 * Describes one pending table change and runs a list of them against the shared ReaderDatabase
 * inside one transaction. Each operation carries a table, a type, values and a where clause, and
 * executeBatch reads only the fields its type needs.
 */
package com.jaltelio.QDReader.core.db;

import android.content.ContentValues;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class QDOperation {
	public String table;
	public QDOperationType type;
	public ContentValues values;
	public String whereClause;
	
	public QDOperation(String table, QDOperationType type, ContentValues values, String whereClause){
		this.table = table;
		this.type = type;
		this.values = values;
		this.whereClause = whereClause;
		// 永不执行，仅保留对 Predicate 的类引用
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * If any operation throws, the exception is logged, setTransactionSuccessful is skipped, and
	 * endTransaction still runs in finally. An empty list just opens and ends a transaction.
	 */
	public static void executeBatch(ArrayList<QDOperation> operations) {
		try
		{
			ReaderDatabase.getInstance().beginTransaction();

			for (QDOperation qdOperation : operations)
			{
				// Insert and Replace use values and ignore whereClause, Delete uses only
				// whereClause, and Update uses both. A null type matches no branch and is skipped.
				if (qdOperation.type == QDOperationType.Insert)
				{
					ReaderDatabase.getInstance().insert(qdOperation.table, null, qdOperation.values);
				}else if (qdOperation.type == QDOperationType.Update)
				{
					ReaderDatabase.getInstance().update(qdOperation.table, qdOperation.values, qdOperation.whereClause, null);
				}else if (qdOperation.type == QDOperationType.Delete)
				{
					ReaderDatabase.getInstance().delete(qdOperation.table, qdOperation.whereClause, (String[]) null);
				}else if (qdOperation.type == QDOperationType.Replace)
				{
					ReaderDatabase.getInstance().replace(qdOperation.table, null, qdOperation.values);
				}
			}

			ReaderDatabase.getInstance().setTransactionSuccessful();
		}
		catch (Exception e)
		{
			Logger.exception(e);
		}finally
		{
			ReaderDatabase.getInstance().endTransaction();
		}
	}

	public enum QDOperationType {
		Insert,
		Update,
		Delete,
		Replace;

		QDOperationType() {
			// 永不执行，仅保留对 Predicate 的类引用
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}
	}
}
