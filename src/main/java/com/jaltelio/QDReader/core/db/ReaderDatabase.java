/*
 * Opens the main "QDReader" SQLite database as a single shared instance and keeps its schema at
 * version 141. The private constructor finds the file through the application context and, if that
 * file is absent, first copies a database from the old storage path. It then opens the file
 * through the base class. createTables builds the whole current schema in one transaction and
 * stamps version 141. upgrade replays ALTER and CREATE steps chosen by the stored version, then
 * stamps 141. backup adds a copy of the database file under the backup directory.
 */
package com.jaltelio.QDReader.core.db;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.PathConfig;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.db.BaseDatabase;
import com.jaltelio.QDReader.framework.message.MessageManager;

import java.io.File;

public class ReaderDatabase extends BaseDatabase {
    /**
     * Package-visible static holder. getInstance replaces it whenever its database is missing or
     * closed.
     */
    static ReaderDatabase instance;

    /**
     * Synchronized, so concurrent callers share one construction. If the constructor caught an
     * exception and left database null, the next call builds a new instance and retries the open.
     */
    public static synchronized ReaderDatabase getInstance() {
        if (instance == null || instance.database == null
                || !instance.database.isOpen()) {
            instance = new ReaderDatabase();
        }
        return instance;
    }

    /**
     * Builds the target path from the app's database directory, creates the parent directory,
     * optionally migrates the old file, and then opens it. Any exception along the way is logged
     * instead of thrown.
     */
    private ReaderDatabase() {
        if (database == null || !database.isOpen()) {
            Context cxt = AppHolder.getApplication();
            try {
                File dbFile = new File(PathConfig.getOldDatabasePath());
                // getDatabasePath only resolves a path. The parent directory is created next so
                // the copy and the open have somewhere to write.
                File newDB = cxt.getDatabasePath("QDReader");
                String dirString = newDB.getParent();

                File dir = new File(dirString);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Move the database over from its old location if it is not there yet.
                if (!newDB.exists() && dbFile.exists()) {
                    // The copy happens only when the new file does not exist yet, so a database
                    // already in the new location is never overwritten by the old one.
                    FileUtil.copyFile(dbFile, newDB, true);
                }
                openDatabase(newDB);
            } catch (Exception e) {
                // After a failure the instance is still returned with whatever state the base
                // class left.
                Logger.exception(e);
            }
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Each step is guarded by the version read once before any step runs, so one pass applies
     * every step newer than that version. For example, a database at 138 runs the blocks for 138,
     * 139, 140 and the "less than 141" block, then is stamped 141. Each try block logs its own
     * failure and the remaining blocks still run.
     */
    @Override
    protected void upgrade() {
        if (database != null) {
            int version = database.getVersion();
            // Statements inside one try stop at the first failure. If ActionTitle already exists,
            // that ALTER throws, is logged, and PushImage is not attempted in this block.
            if (version <= 110) {
                try {
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN ActionTitle text");
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN PushImage text");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 122) {
                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN From text");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 123) {
                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN AddSource integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 124) {
                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN SortTime integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 125) {
                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN LastChapterName text");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 126) {
                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN IsTop integer");
                    database.execSQL("ALTER TABLE book ADD COLUMN OpTime integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            // These category steps sit after the book steps for 122 to 126. A database at 119
            // therefore gets its book columns before its category columns, because blocks run in
            // source order, not in version order.
            if (version <= 120) {
                try {
                    database.execSQL("ALTER TABLE category ADD COLUMN QDCategoryId integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 121) {
                try {
                    database.execSQL("ALTER TABLE category ADD COLUMN Status integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 130) {
                try {
                    // Before the unique index is built, keeps one row per QDUserId and QDBookId
                    // among Type 'qd' books: the row SQLite returns alongside max(LastReadTime) in
                    // each group. All other 'qd' duplicates are deleted.
                    database.execSQL("delete from book where Type='qd' and bookid not in (select bookid from (select bookid,max(LastReadTime) from book where Type='qd' group by QDUserId,QDBookId));");
                    // Creating this unique index would fail if duplicate (qdbookid, qduserid)
                    // pairs remained, which is why the delete runs first in the same block.
                    database.execSQL("create unique index if not exists uk_bookuk1 on book (qdbookid,qduserid);");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 131) {
                try {
                    // The table is created here with Type, Cover and Adid already present. When
                    // this block has run, the ALTER statements for those columns under 139 throw
                    // and are logged.
                    database.execSQL("create table if not exists browser_history_book (BookId  integer primary key autoincrement,QDBookId integer, BookName text, Author text,LastReadTime integer,Type text,Cover text,Adid integer);");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 132) {
                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN StartScrollY integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            // Both interaction columns share one try, so if TJAvailable already exists,
            // YPAvailable is skipped.
            if (version <= 133) {
                try {
                    database.execSQL("ALTER TABLE interaction ADD COLUMN TJAvailable integer");
                    database.execSQL("ALTER TABLE interaction ADD COLUMN YPAvailable integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 134) {
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS essence_chaptercomment (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,jsonContent TEXT,createTime INTEGER);");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 135) {
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS authorcomment (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,jsonContent TEXT,createTime INTEGER);");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 136) {
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS para_comment_count (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,jsonContent TEXT,createTime INTEGER);");
                    database.execSQL("CREATE TABLE IF NOT EXISTS latest_para_comment_list (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,startPositionIndex INTEGER,endPositionIndex INTEGER,paragraphId INTEGER, jsonContent TEXT,createTime INTEGER,allOwnSend INTEGER);");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            // The column additions are split across separate try blocks, so a failure in the first
            // pair does not stop the second group or the refresh below.
            if (version <= 137) {
                try {
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN MessageType integer");
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN ReviewContent text");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                try {
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN BodyExtra text");
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN ActionUrlExtra text");
                    database.execSQL("ALTER TABLE MessageRecord ADD COLUMN ActionTextExtra text");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                try {
                    // The message refresh is handed to thread pool 0, so it runs off the thread
                    // doing the upgrade. A failure to submit is only printed.
                    ThreadPool.getInstance(0).submit(new Runnable() {

                        @Override
                        public void run() {
                            MessageManager.getInstance().refresh();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (version <= 138) {
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS alarm_info (id INTEGER PRIMARY KEY AUTOINCREMENT,sessionTime INTEGER,qdBookId INTEGER,type INTEGER,status INTEGER,jsonContent TEXT,createTime INTEGER,sId INTEGER,UNIQUE(sessionTime,qdBookId,sId));");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 139) {
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS audiobook (id INTEGER PRIMARY KEY AUTOINCREMENT,Adid INTEGER,BookId INTEGER,AudioName TEXT,AnchorName TEXT,AllAudioChapters INTEGER,Intro TEXT,ChargeType INTEGER,Price INTEGER,LastChapterId INTEGER,LastChapterName TEXT,ScheduleStatus INTEGER,Creator TEXT,Status INTEGER,UpdateTime INTEGER,LastUpdateTime INTEGER,RecordText TEXT,IsFreeLimit INTEGER,IsFreeLimitMsg TEXT,RemainingTime INTEGER,EndTime INTEGER,CreateTime INTEGER);");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                // Each browser_history_book and book column gets its own try, so one existing
                // column does not block the others.
                try {
                    database.execSQL("ALTER TABLE browser_history_book ADD COLUMN Type text");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                try {
                    database.execSQL("ALTER TABLE browser_history_book ADD COLUMN Cover text");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                try {
                    database.execSQL("ALTER TABLE browser_history_book ADD COLUMN Adid integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                try {
                    database.execSQL("ALTER TABLE book ADD COLUMN Adid integer");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            if (version <= 140) {
                try {
                    database.execSQL("create table if not exists sentence_markline (ID integer primary key autoincrement,MarkID integer,Description text, Position integer, Position2 integer, CreateTime integer, Area text, State integer,Type integer,ChapterName text,ChapterId integer,StartPos integer,EndPos integer,MarkLineColor text,MarkSelectedContent text,JsonContent text,qdBookId integer,qdUserId integer);");
                } catch (Exception e) {
                    Logger.exception(e);
                }

                try {
                    // latest_para_comment_list is created with allOwnSend in the 136 block and in
                    // createTables. On such a table this ALTER throws and is logged.
                    database.execSQL("ALTER TABLE latest_para_comment_list ADD COLUMN allOwnSend INTEGER");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            // Applies to every version below 141. Both message tables are dropped and recreated
            // with the 141 layout, so any stored message rows are discarded.
            // MessageRecordPloymeric is added alongside them.
            if (version < 141) {
                try {
                    database.execSQL("drop table if exists MessageRecord");
                    database.execSQL("drop table if exists MessageSender");
                    database.execSQL("create table if not exists MessageRecord(Id integer primary key autoincrement,MsgId integer,Time integer,SenderID integer,FromUserId integer,ToUserId integer,SenderFrom integer,Userid integer,MsgBody text,ActionUrl text,State integer,Title text,ActionTitle text,PushImage text,MessageType integer,FormatType integer,TypeId integer,Report integer,Position integer,RichContent text,ExpireTime integer,RefId text,RefText text,RefUrl text,PloyMericIds text,Extra text)");
                    database.execSQL("create table if not exists MessageSender(Id integer primary key autoincrement,SenderID integer,Userid integer,Name text,MsgId integer,ImageUrl text,ToolBars text,CanReply integer,UnReadCount integer,MessageType integer)");
                    database.execSQL("create table if not exists MessageRecordPloymeric(Id integer primary key autoincrement,MsgId integer,Time integer,SenderID integer,FromUserId integer,ToUserId integer,SenderFrom integer,Userid integer,MsgBody text,ActionUrl text,State integer,Title text,ActionTitle text,PushImage text,MessageType integer,FormatType integer,TypeId integer,Report integer,Position integer,RichContent text,ExpireTime integer,RefId text,RefText text,RefUrl text,PloyMericIds,text,Extra text)");
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
            // Stamps 141 whenever the stored version differs, including a stored value above 141,
            // which is lowered to 141.
            if (version != 141) {
                try {
                    database.setVersion(141);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }
        }
    }

    @Override
    protected void create() {
        // A fresh database gets the same full schema that createTables also offers to the base
        // class.
        createTables();
    }

    @Override
    protected void createTables() {
        if (database != null) {
            try {
                // Every statement below, plus the version stamp, commits together. If one throws,
                // endTransaction in finally runs without the success mark, so nothing is
                // committed.
                database.beginTransaction();
                database.execSQL("create table if not exists book (BookId  integer primary key autoincrement,QDBookId integer, BookName text, Cover text, FilePath text, Position integer,Position2 integer, Type text,FileSize integer,LastReadTime integer,ReadPercent float,CategoryId integer,Author text,QDUserId integer,BookStatus text,Status integer,LastChapterId integer,LastChapterName text,LastChapterTime integer,Position3 integer,IsGeneratedChapter integer,UnReadChapter integer,HasNew integer,StartScrollY integer,SortTime integer,AddSource integer,IsTop integer,OpTime integer,Adid integer);");
                // The same unique index that upgrade adds for versions up to 130, so fresh and
                // upgraded databases share the constraint.
                database.execSQL("create unique index if not exists uk_bookuk1 on book (qdbookid,qduserid);");
                database.execSQL("create table if not exists bookmark (Id integer primary key autoincrement,BookId integer,Description text,Position integer,Position2 integer,CreateTime integer,ReadPercent float);");
                database.execSQL("create table if not exists category (Id integer primary key autoincrement,Name text,CreateTime integer,ShowOrder integer,QDUserId integer,QDCategoryId integer,Status integer);");
                database.execSQL("create table if not exists txtchapter (ChapterId integer primary key autoincrement,BookId integer,Position integer,ChapterName text)");
                database.execSQL("create table if not exists user (QDUserId integer primary key,UserToken text,CmfuToken text,SinaToken text,TencentToken text,SinaOverdueTime integer,TencentOverdueTime integer,CategoryName text)");
                database.execSQL("create table if not exists userextra(QDUserId integer , Key text ,Value text);");
                database.execSQL("CREATE INDEX if not exists book_qduserid_idx ON book(QDUserId ASC,QDBookId ASC);");

                // The message tables use the same column lists that upgrade recreates for versions
                // below 141.
                database.execSQL("create table if not exists MessageRecord(Id integer primary key autoincrement,MsgId integer,Time integer,SenderID integer,FromUserId integer,ToUserId integer,SenderFrom integer,Userid integer,MsgBody text,ActionUrl text,State integer,Title text,ActionTitle text,PushImage text,MessageType integer,FormatType integer,TypeId integer,Report integer,Position integer,RichContent text,ExpireTime integer,RefId text,RefText text,RefUrl text,PloyMericIds text,Extra text)");
                database.execSQL("create table if not exists MessageSender(Id integer primary key autoincrement,SenderID integer,Userid integer,Name text,MsgId integer,ImageUrl text,ToolBars text,CanReply integer,UnReadCount integer,MessageType integer)");

                database.execSQL("create table if not exists bookextra(BookId integer, Key text,Value text,constraint Id_BookId primary key (BookId,Key));");
                database.execSQL("CREATE INDEX if not exists book_extra_idx ON bookextra(BookId ASC);");
                database.execSQL("create table if not exists interaction(QDBookId integer,PL integer,PLEnable integer,TJ integer,TJEnable integer,TJAvailable integer,YP integer,YPEnable integer,YPType text,YPAvailable integer,DS integer,DSEnable integer);");
                database.execSQL("create table if not exists browser_history_book (BookId  integer primary key autoincrement,QDBookId integer, BookName text, Author text,LastReadTime integer,Type text,Cover text,Adid integer);");
                database.execSQL("CREATE TABLE IF NOT EXISTS essence_chaptercomment (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,jsonContent TEXT,createTime INTEGER);");
                database.execSQL("CREATE TABLE IF NOT EXISTS authorcomment (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,jsonContent TEXT,createTime INTEGER);");
                database.execSQL("CREATE TABLE IF NOT EXISTS para_comment_count (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,jsonContent TEXT,createTime INTEGER);");
                database.execSQL("CREATE TABLE IF NOT EXISTS latest_para_comment_list (id INTEGER PRIMARY KEY AUTOINCREMENT,qdBookId INTEGER,chapterId INTEGER,startPositionIndex INTEGER,endPositionIndex INTEGER,paragraphId INTEGER, jsonContent TEXT,createTime INTEGER,allOwnSend INTEGER);");
                database.execSQL("CREATE TABLE IF NOT EXISTS alarm_info (id INTEGER PRIMARY KEY AUTOINCREMENT,sessionTime INTEGER,qdBookId INTEGER,type INTEGER,status INTEGER,jsonContent TEXT,createTime INTEGER,sId INTEGER,UNIQUE(sessionTime,qdBookId,sId));");
                database.execSQL("CREATE TABLE IF NOT EXISTS audiobook (id INTEGER PRIMARY KEY AUTOINCREMENT,Adid INTEGER,BookId INTEGER,AudioName TEXT,AnchorName TEXT,AllAudioChapters INTEGER,Intro TEXT,ChargeType INTEGER,Price INTEGER,LastChapterId INTEGER,LastChapterName TEXT,ScheduleStatus INTEGER,Creator TEXT,Status INTEGER,UpdateTime INTEGER,LastUpdateTime INTEGER,RecordText TEXT,IsFreeLimit INTEGER,IsFreeLimitMsg TEXT,RemainingTime INTEGER,EndTime INTEGER,CreateTime INTEGER);");
                database.execSQL("create table if not exists sentence_markline (ID integer primary key autoincrement,MarkID integer,Description text, Position integer, Position2 integer, CreateTime integer, Area text, State integer,Type integer,ChapterName text,ChapterId integer,StartPos integer,EndPos integer,MarkLineColor text,MarkSelectedContent text,JsonContent text,qdBookId integer,qdUserId integer);");
                database.execSQL("create table if not exists MessageRecordPloymeric(Id integer primary key autoincrement,MsgId integer,Time integer,SenderID integer,FromUserId integer,ToUserId integer,SenderFrom integer,Userid integer,MsgBody text,ActionUrl text,State integer,Title text,ActionTitle text,PushImage text,MessageType integer,FormatType integer,TypeId integer,Report integer,Position integer,RichContent text,ExpireTime integer,RefId text,RefText text,RefUrl text,PloyMericIds,text,Extra text)");

                // Setting the version inside the transaction ties it to the schema. With 141
                // stored, every guard in upgrade evaluates false and no step runs.
                database.setVersion(141);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // On failure the exception is only logged. The version is not stored, because the
                // transaction was not marked successful.
                Logger.exception(e);
            } finally {
                database.endTransaction();
            }
        }
    }

    @Override
    public void backup() {
        // The base-class backup runs first, and then the raw database file is copied to the backup
        // path.
        super.backup();
        // "QDReader" is appended to getBackupPath with no separator added here, so that path must
        // already end in one for the copy to land inside the backup directory.
        File backupFile = new File(PathConfig.getBackupPath() + "QDReader");
        FileUtil.copyFile(
                AppHolder.getApplication().getDatabasePath("QDReader"),
                backupFile, true);
    }
}
