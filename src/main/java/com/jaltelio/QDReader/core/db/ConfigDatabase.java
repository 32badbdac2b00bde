/*
 * Holds a key/value settings table and an Imei table in a database named "QDConfig" under the
 * application's database directory. getInstance returns a shared instance and builds a new one
 * when none exists or its connection is missing or closed. The constructor copies a file from the
 * older config path if the new one is missing, then opens it. Schema version stays 0.
 */
package com.jaltelio.QDReader.core.db;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.db.BaseDatabase;

import java.io.File;

public class ConfigDatabase extends BaseDatabase {
	
	static ConfigDatabase instance;
	
	/**
	 * Synchronized on the class, so two threads cannot both find a closed connection and each
	 * build an instance.
	 */
	public synchronized static ConfigDatabase getInstance(){

		if (instance == null || instance.database == null || !instance.database.isOpen()) {
			instance = new ConfigDatabase();
		}
		
		return instance;
	}

	private ConfigDatabase() {
		super();

		if (database == null || !database.isOpen()) {
			try {
				File oldFile = new File(PathConfig.getConfigPath());

				File newFile = AppHolder.getApplication().getDatabasePath("QDConfig");
				String path = newFile.getParent();

				File folder = new File(path);
				if (!folder.exists())
					folder.mkdirs();

				// The old file is copied only when the new one is absent, so later starts keep the
				// file already in the database directory.
				if (!newFile.exists() && oldFile.exists()) {
					FileUtil.copyFile(oldFile, newFile, true);
				}

				openDatabase(newFile);
			} catch (Exception ex) {
				Logger.exception(ex);
			}
		}
		// 永不执行，仅保留对 Predicate 的类引用
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * Any version other than 0 is reset to 0; no tables are changed here.
	 */
	@Override
	protected void upgradeTables() {
		if (database != null) {
			
			if (database.getVersion() == 0) {
				return;
			}
			
			try {
				database.setVersion(0);
			} catch (Exception ex) {
				Logger.exception(ex);
			}
		}
	}

	@Override
	protected void rebuildTables() {
		createTables();
	}

	@Override
	protected void createTables() {
		if (database != null) {
			try {
				database.beginTransaction();

				StringBuilder createTable = new StringBuilder();
				createTable.append("create table if not exists setting ");
				createTable.append("(Key text primary key ,");
				createTable.append("Value text");
				createTable.append(");");
				database.execSQL(createTable.toString());

				// 添加imei卡记录
				createTable.setLength(0);
				createTable.append("create table if not exists ImeiTable(Imei text primary key)");
				database.execSQL(createTable.toString());

				database.setVersion(0);
				database.setTransactionSuccessful();

			} catch (Exception ex) {
				Logger.exception(ex);
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * After the base backup, also copies the QDConfig file into the backup directory under the
	 * same name.
	 */
	@Override
	public void backupDatabase() {
		super.backupDatabase();

		File backupFile = new File(PathConfig.getBackupPath() + "QDConfig");
		File dbPath = AppHolder.getApplication().getDatabasePath("QDConfig");
		FileUtil.copyFile(dbPath, backupFile, true);
	}
}
