/*
 * Manages one SQLite file per book and user, holding that book's chapter, volume and bookmark
 * tables. The static open method hands out instances cached in a shared map. It replaces a cached
 * instance whose connection has closed or whose file has gone. close and closeAll close
 * connections and drop entries. Each new instance builds its path, moves a file from the older
 * flat layout into place and opens it. createTables and upgradeTables keep the schema at version
 * 13.
 */
package com.jaltelio.QDReader.core.db;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.db.BaseDatabase;

import java.io.File;
import java.util.HashMap;

public class BookDatabase extends BaseDatabase {
	/**
	 * Cache keyed "bookId_qdGuid"; every read and write of it happens inside synchronized
	 * (instances), which also serialises opening and closing.
	 */
	private static HashMap<String, BookDatabase> instances = new HashMap<String, BookDatabase>();

	public static BookDatabase open(long bookId, long qdGuid) {

		synchronized (instances) {
			// Book 42 for guid 7 gives the key "42_7". A missing entry is created and stored
			// before the checks below, so a fresh instance goes through them too.
			BookDatabase instance = instances.get(bookId + "_" + qdGuid);
			if (instance == null) {
				instance = new BookDatabase(bookId, qdGuid);
				instances.put(bookId + "_" + qdGuid, instance);
			}

			// 当前database关闭了
			if (!instance.database.isOpen()) {
				// A cached instance whose connection was closed elsewhere is replaced under the
				// same key rather than handed back.
				instance = new BookDatabase(bookId, qdGuid);
				try {
					instances.put(bookId + "_" + qdGuid, instance);
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			// 当前database文件丢失了
			if (!instance.fileExists()) {
				// If the .qd file vanished while the connection stayed open, the old connection is
				// closed before a new instance reopens the same path.
				instance.database.close();
				instance = new BookDatabase(bookId, qdGuid);
				try {
					instances.put(bookId + "_" + qdGuid, instance);
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			return instance;
		}
	}

	/**
	 * An unknown key does nothing; a failing close is logged and the entry is still removed.
	 */
	public static void close(long bookId, long qdGuid) {
		synchronized (instances) {
			if (instances.containsKey(bookId + "_" + qdGuid)) {
				BookDatabase instance = instances.get(bookId + "_" + qdGuid);
				if (instance.database != null) {
					try {
						instance.database.close();
					} catch (Exception ex) {
						Logger.exception(ex);
					}
				}
				instances.remove(bookId + "_" + qdGuid);
			}
		}
	}

	/**
	 * A failing close is logged and the loop goes on; clearing afterwards means the next open for
	 * any book builds a new instance.
	 */
	public static void closeAll() {
		synchronized (instances) {
			for (String bookIdAndUserGuid : instances.keySet()) {
				BookDatabase instance = instances.get(bookIdAndUserGuid);
				if (instance.database != null) {
					try {
						instance.database.close();
					} catch (Exception ex) {
						Logger.exception(ex);
					}
				}
			}
			instances.clear();
		}
	}

	private String filePath;

	private BookDatabase(long bookId, long qdGuid) {
		super();

		// The path is getRootPath() + qdGuid + "/" + bookId + ".qd". The guid is appended with no
		// separator of its own.
		File pathFile = new File(PathConfig.getRootPath() + qdGuid);
		if (!pathFile.exists())
			pathFile.mkdirs();
		// With root R, guid 7 and book 42, the directory is R+"7" and filePath is its absolute
		// path plus "/42.qd"; the directory is created first so the file can live there.
		filePath = pathFile.getAbsolutePath() + "/" + bookId + ".qd";
		File newFile = new File(filePath);
		// If nothing exists at the new path but R+"42.qd" does, that file is renamed into the guid
		// directory. The result of renameTo is ignored, and the new path is opened either way.
		if (!newFile.exists()) {
			File oldFile = new File(PathConfig.getRootPath() + bookId + ".qd");
			if (oldFile.exists())
				oldFile.renameTo(newFile);
		}
		File file = new File(filePath);
		openDatabase(file);
		// 永不执行，仅保留对 Predicate 的类引用
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Creates the three tables in one transaction and stamps version 13. If a statement throws,
	 * the error is logged and setTransactionSuccessful is skipped; endTransaction in finally still
	 * runs. "if not exists" lets this run on a file that already has the tables.
	 */
	@Override
	protected void createTables() {
		try {
			database.beginTransaction();
			StringBuilder createTable = new StringBuilder();

			// Chapter
			createTable.append("create table if not exists chapter ");
			createTable.append("(ChapterId integer primary key, ");
			createTable.append("ChapterName text, ");
			createTable.append("IsVip integer,");
			createTable.append("IsDownloaded integer,");
			createTable.append("Price integer,");
			createTable.append("UpdateTime integer,");
			createTable.append("WordsCount integer,");
			createTable.append("VolumeCode text,");
			createTable.append("ExpiredTime integer,");
			createTable.append("ShowOrder integer,");
			createTable.append("ChapterIndex integer,");
			createTable.append("Size text,");
			createTable.append("StartPoint integer,");
			createTable.append("EndPoint integer");
			createTable.append(");");
			database.execSQL(createTable.toString());

			// Volume
			createTable.setLength(0);
			createTable.append("create table if not exists volume ");
			createTable.append("(VolumeCode text primary key, ");
			createTable.append("VolumeName text");
			createTable.append(");");
			database.execSQL(createTable.toString());

			// Bookmark
			createTable.setLength(0);
			createTable.append("create table if not exists bookmark ");
			createTable.append("(ID integer primary key autoincrement,");
			createTable.append("MarkID integer,");
			createTable.append("Description text, ");
			createTable.append("Position integer, ");
			createTable.append("Position2 integer, ");
			createTable.append("CreateTime integer, ");
			createTable.append("Area text, ");
			createTable.append("State integer,");
			createTable.append("Type integer,");
			createTable.append("ChapterName text,");
			createTable.append("ChapterId integer,");
			createTable.append("StartPos integer,");
			createTable.append("EndPos integer,");
			createTable.append("MarkLineColor text,");
			createTable.append("MarkSelectedContent text");
			createTable.append(");");
			database.execSQL(createTable.toString());

			database.setVersion(13);
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger.exception(ex);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Each block runs for every version at or below its threshold, so a version 10 file gets
	 * ShowOrder, then ChapterIndex and Size, then StartPoint and EndPoint. Each step has its own
	 * try, so a failing statement, such as adding a column that already exists, is logged and
	 * later steps still run. Within one try, the statements after the failing one are skipped.
	 */
	@Override
	protected void upgradeTables() {
		if (database != null) {
			final int version = database.getVersion();
			if (version == 13)
				return;

			if (version <= 7) {
				try {
					StringBuilder createTable = new StringBuilder();
					createTable.append("create table if not exists bookmark ");
					createTable.append("(ID integer primary key autoincrement,");
					createTable.append("MarkID integer,");
					createTable.append("Description text, ");
					createTable.append("Position integer, ");
					createTable.append("Position2 integer, ");
					createTable.append("CreateTime integer, ");
					createTable.append("Area text, ");
					createTable.append("State integer,");
					createTable.append("Type integer,");
					createTable.append("ChapterName text,");
					createTable.append("ChapterId integer,");
					createTable.append("StartPos integer,");
					createTable.append("EndPos integer,");
					createTable.append("MarkLineColor text,");
					createTable.append("MarkSelectedContent text");
					createTable.append(");");
					database.execSQL(createTable.toString());
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			if (version <= 8) {
				try {
					database.execSQL("ALTER TABLE bookmark ADD COLUMN ChapterId integer");
					database.execSQL("ALTER TABLE bookmark ADD COLUMN StartPos integer");
					database.execSQL("ALTER TABLE bookmark ADD COLUMN EndPos integer");
					database.execSQL("ALTER TABLE bookmark ADD COLUMN MarkLineColor text");
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			if (version <= 9) {
				try {
					database.execSQL("ALTER TABLE bookmark ADD COLUMN MarkSelectedContent text");
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			if (version <= 10) {
				try {
					database.execSQL("ALTER TABLE chapter ADD COLUMN ShowOrder integer");
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			if (version <= 12) {
				try {
					database.execSQL("ALTER TABLE chapter ADD COLUMN ChapterIndex integer");
					database.execSQL("ALTER TABLE chapter ADD COLUMN Size text");
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			// After the early return for 13, this covers only versions below 13; a version above
			// 13 skips every step and is then set to 13 below.
			if (version <= 13) {
				try {
					database.execSQL("ALTER TABLE chapter ADD COLUMN StartPoint integer");
					database.execSQL("ALTER TABLE chapter ADD COLUMN EndPoint integer");
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

			if (version != 13) {
				try {
					database.setVersion(13);
				} catch (Exception ex) {
					Logger.exception(ex);
				}
			}

		}
	}

	@Override
	protected void rebuildTables() {
		createTables();
	}

	private boolean fileExists() {
		File file = new File(filePath);
		return file.exists();
	}
}
