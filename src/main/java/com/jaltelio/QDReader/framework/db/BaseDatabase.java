package com.jaltelio.QDReader.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;

/**
 * An SQLite file opened by a subclass; database is the open database (null until a successful
 * open). After opening, a file at version 0 (new) gets create(), any other gets upgrade(); by
 * default create() runs rebuildTables(), which runs createTables(), and upgrade() runs
 * upgradeTables(); backupDatabase() runs backup(). Subclasses override whichever of these hooks
 * they name. The query and update methods act on that database as the
 * SQLiteDatabase methods of the same names do.
 */
public abstract class BaseDatabase {

    protected SQLiteDatabase database;

    /**
     * Opens (creating when missing) the file and its parent folder. A failure is logged and
     * leaves the database null.
     */
    protected void openDatabase(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (database.getVersion() == 0) {
                create();
            } else {
                upgrade();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Whether the database was opened and has not been closed.
     */
    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    protected void create() {
        rebuildTables();
    }

    protected void upgrade() {
        upgradeTables();
    }

    protected void rebuildTables() {
        createTables();
    }

    protected void upgradeTables() {
    }

    protected abstract void createTables();

    /**
     * The base class keeps no copy of the file; subclasses that have a backup location override
     * these and copy their file there.
     */
    public void backup() {
    }

    public void backupDatabase() {
        backup();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return database.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public SQLiteStatement compileStatement(String sql) {
        return database.compileStatement(sql);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Whether the database has a table of this name.
     */
    public boolean tableExists(String table) {
        Cursor cursor = database.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
