/*
 * Lets the user browse external storage for .txt, .umd and .epub books, or scan it recursively,
 * then add found books to the local shelf or open ones already there. Browsing runs on the main
 * thread: showFiles turns one directory listing into SimpleItem rows, and a fresh
 * LocalFilesAdapter shows them. A scan runs scanFile on a background thread that never touches
 * views. Instead it posts messages 622 (a found book), 624 (the directory being entered) and 623
 * (done) to handler, which updates fileItems and the views on the main thread. The volatile
 * scanning flag and scanThread let a stop, a new scan or onDestroy end an older thread at its next
 * step.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.SimpleItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.adapter.LocalFilesAdapter;
import com.jaltelio.QDReader.ui.holder.FileListViewHolder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileBrowserActivity extends BaseActivity {
    /**
     * Directory shown while browsing; starting a scan resets it to /sdcard/ and the walk begins
     * there.
     */
    public File currentDir;
    /**
     * Replaced on each showFiles; during a scan the existing adapter is reused and switched to
     * full width.
     */
    public LocalFilesAdapter adapter;
    /**
     * File paths of local books already on the shelf. The adapter receives it to mark rows, and
     * openOrAddBook uses it to choose between opening and adding.
     */
    public ArrayList<String> bookNames;
    ListView fileListView;
    TextView pathView;
    Button searchButton;
    /**
     * Rows currently listed. The count field of each item tags its kind: 0 the up entry, 1 a
     * directory, 2 txt, 3 umd, 4 epub. Only the main thread changes it, either in showFiles or in
     * handler.
     */
    ArrayList<SimpleItem> fileItems;
    // -1 表示仅浏览；0 先刷新当前目录再扫描，1 直接扫描
    int mode = -1;
    // 是否扫描中
    volatile boolean scanning = false;
    // 当前扫描线程
    volatile Thread scanThread;

    public FileBrowserActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_browser);

        // Binds the three views. This must run first, because the listener setup and
        // applyMode dereference them.
        findViews();
        // Must run before applyMode, because showFiles builds the adapter with bookNames.
        loadShelfFilePaths();
        String sDCardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentDir = new File(sDCardDir);
        setListeners();
        // With mode still -1 this only lists the external storage root.
        applyMode();
    }

    private void loadShelfFilePaths() {
        bookNames = new ArrayList<>();
        for (ShelfBookItem bookInfo : BookShelfManager.getInstance().getNonQdBooks()) {
            bookNames.add(bookInfo.filePath);
        }
    }

    /**
     * 刷新页面显示
     */
    final void applyMode() {
        // Acts as both stop and start. While a scan runs it only clears scanning, so scanFile
        // returns at its next call and the thread then posts 623. Otherwise mode picks what to do.
        if (scanning) {
            searchButton.setText(getResourceString(R.string.sao_miao));
            scanning = false;
        } else if (mode == -1) {
            searchButton.setText(getResourceString(R.string.sao_miao));
            if (currentDir.isDirectory()) {
                File[] files = currentDir.listFiles();
                showFiles(files);
            }
        } else if (mode == 0) {
            searchButton.setText(getResourceString(R.string.sao_miao));
            if (currentDir.isDirectory()) {
                File[] files = currentDir.listFiles();
                showFiles(files);
            }
            searchButton.setText(getResourceString(R.string.tingzhi_saomiao));
            // A scan starts from an empty list, so rows appear only as 622 messages arrive.
            fileItems = new ArrayList<SimpleItem>();
            if (adapter != null) {
                adapter.setFullWidth(true);
                adapter.setFiles(fileItems);
            }
            currentDir = new File("/sdcard/");

            // scanFile returns at once while scanning is false, so the flag must be set
            // before the thread starts.
            scanning = true;
            // The thread passes itself as the obj of 623 so handler can ignore the end of a scan
            // that has since been replaced.
            scanThread = new Thread(new Runnable() {
                public void run() {
                    scanFile(currentDir);
                    handler.sendMessage(handler.obtainMessage(623, Thread.currentThread()));
                }
            });
            scanThread.start();
        } else if (mode == 1) {
            searchButton.setText(getResourceString(R.string.tingzhi_saomiao));
            fileItems = new ArrayList<SimpleItem>();
            if (adapter != null) {
                adapter.setFullWidth(true);
                adapter.setFiles(fileItems);
            }
            currentDir = new File("/sdcard/");

            scanning = true;
            scanThread = new Thread(new Runnable() {
                public void run() {
                    scanFile(currentDir);
                    handler.sendMessage(handler.obtainMessage(623, Thread.currentThread()));
                }
            });
            scanThread.start();
        }
    }

    /**
     * Recursive walk run on the scan thread. It returns at once for names rejected by the dot
     * test, when scanning is false, or when the caller is not scanThread.
     */
    protected void scanFile(File source) {
        String dest = source.getParent();
        String name = source.getName();

        // For example, ".git" has its last dot at index 0 and "notes." has it at the end, so both
        // are skipped, while "a.txt" passes.
        if (name.contains(".") && (name.lastIndexOf(".") == 0 || name.lastIndexOf(".") == name.length() - 1)) {
            // 以"."开头的文件或文件夹不显示
            return;
        }

        // Checking on every call is what stops a walk: clearing scanning, starting a new thread or
        // nulling scanThread makes the old recursion unwind.
        if (!scanning || Thread.currentThread() != scanThread) {
            return;
        }

        if (source.isDirectory()) {
            Message message = new Message();
            message.what = 624;
            message.obj = source.getAbsolutePath();
            handler.sendMessage(message);

            // listFiles gives null for an unreadable directory; such a directory contributes
            // nothing.
            File[] dirFileList = source.listFiles();
            if (dirFileList == null) {
                return;
            }
            for (File dirFile : dirFileList) {
                try {
                    dest = source.getParent();
                    name = source.getName();

                    if (name.contains(".") && (name.lastIndexOf(".") == 0 || name.lastIndexOf(".") == name.length() - 1)) {
                        // 以"."开头的文件或文件夹不显示
                        continue;
                    }
                    // The canonical path resolves symbolic links, so the depth below is counted on
                    // the real path.
                    String path = dirFile.getCanonicalPath();
                    Logger.d("path:" + path);
                    String pathcom = path;
                    // The loop counts "/" characters by dropping one character per pass;
                    // "/storage/emulated/0/Books" gives 4. Entries with 10 or more are not
                    // descended into, which bounds the recursion depth.
                    int numSubPath = 0;
                    while (pathcom != null && pathcom.length() >= "/".length()) {
                        if (pathcom.indexOf("/") == 0) {
                            numSubPath++;
                        }

                        pathcom = pathcom.substring(1);
                    }
                    if (numSubPath < 10) {
                        dest = source.getParent();
                        name = source.getName();
                        if (name.contains(".") && (name.lastIndexOf(".") == 0 || name.lastIndexOf(".") == name.length() - 1)) {
                            // 以"."开头的文件或文件夹不显示
                            continue;
                        }
                        scanFile(dirFile);
                    }
                } catch (IOException e) {
                    Logger.exception(e);
                }
            }
        } else {
            // Only txt, umd and epub names (any case) become rows. The size is shown in KB with
            // one decimal, so 1536 bytes gives "1.5k".
            if (source.getName().toLowerCase().endsWith(".txt")) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                SimpleItem simpleItem = new SimpleItem();
                simpleItem.count = 2;
                simpleItem.name = source.getName();
                simpleItem.desc = source.getAbsolutePath();
                simpleItem.url = decimalFormat.format(source.length() * 1.0 / 1024) + "k";
                // path 为父目录
                simpleItem.text = getParentPath(source.getAbsolutePath());
                // Each found book is handed to the main thread as a 622 message; fileItems is
                // never touched from this thread.
                Message msg = new Message();
                msg.what = 622;
                msg.obj = simpleItem;
                handler.sendMessage(msg);
            } else if (source.getName().toLowerCase().endsWith(".umd")) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                SimpleItem simpleItem = new SimpleItem();
                simpleItem.count = 3;
                simpleItem.name = source.getName();
                simpleItem.desc = source.getAbsolutePath();
                simpleItem.url = decimalFormat.format(source.length() * 1.0 / 1024) + "k";
                // For umd and epub, text holds the full path, not the parent directory as for txt.
                simpleItem.text = source.getAbsolutePath();
                Message msg = new Message();
                msg.what = 622;
                msg.obj = simpleItem;
                handler.sendMessage(msg);
            } else if (source.getName().toLowerCase().endsWith(".epub")) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                SimpleItem simpleItem = new SimpleItem();
                simpleItem.count = 4;
                simpleItem.name = source.getName();
                simpleItem.desc = source.getAbsolutePath();
                simpleItem.url = decimalFormat.format(source.length() * 1.0 / 1024) + "k";
                simpleItem.text = source.getAbsolutePath();
                Message msg = new Message();
                msg.what = 622;
                msg.obj = simpleItem;
                handler.sendMessage(msg);
            }
        }
    }

    // 得到文件所在目录的路径
    private String getParentPath(String path) {
        // "/sdcard/Books/a.txt" gives "/sdcard/Books"; the path must contain "/", which absolute
        // paths do.
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * Built while the activity is constructed on the main thread, and Handler(Callback) binds to
     * the current thread's Looper, so these callbacks run on the main thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 622:
                    SimpleItem simpleItem = (SimpleItem) msg.obj;
                    // fileItems here is the empty list set in applyMode just before the thread
                    // started; the adapter is handed the grown list each time.
                    fileItems.add(simpleItem);
                    adapter.setFiles(fileItems);
                    fileListView.setVisibility(View.VISIBLE);
                    break;
                case 623:
                    // A 623 from a thread that is no longer scanThread is dropped, so its summary
                    // does not overwrite a newer scan.
                    if (msg.obj != scanThread) {
                        break;
                    }
                    scanning = false;
                    // The summary reports how many books the scan found.
                    pathView.setText(getResourceString(R.string.saomiao_wanbi_gongzhaodao) + fileItems.size() + getResourceString(R.string.ben_dianzishu));
                    searchButton.setText(getResourceString(R.string.sao_miao));
                    fileListView.setVisibility(View.VISIBLE);
                    break;
                case 624:
                    pathView.setText(getResourceString(R.string.zhengzai_saomiao_maohao) + msg.obj.toString());
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * Builds the rows for one directory. The up entry is always first. When files is null, as for
     * an unreadable directory, it is the only row and no sort runs.
     */
    private void showFiles(File[] files) {
        fileItems = new ArrayList<SimpleItem>();
        SimpleItem topSimpleItem = new SimpleItem();
        topSimpleItem.name = getResourceString(R.string.shangyiceng);
        topSimpleItem.count = 0;
        fileItems.add(topSimpleItem);
        if (files != null) {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    SimpleItem simpleItem = new SimpleItem();
                    simpleItem.count = 1;
                    simpleItem.name = file.getName();
                    simpleItem.desc = file.getAbsolutePath();
                    // Only a leading dot hides a name here, so "a.b." is listed while browsing
                    // even though scanFile skips it.
                    if (simpleItem.name.indexOf(".") != 0) {
                        fileItems.add(simpleItem);
                    }
                } else {
                    if (file.getName().toLowerCase().endsWith(".txt")) {
                        SimpleItem simpleItem = new SimpleItem();
                        simpleItem.count = 2;
                        simpleItem.name = file.getName();
                        simpleItem.desc = file.getAbsolutePath();
                        simpleItem.url = decimalFormat.format(file.length() * 1.0 / 1024) + "k";
                        if (simpleItem.name.indexOf(".") != 0) {
                            fileItems.add(simpleItem);
                        }
                    } else if (file.getName().toLowerCase().endsWith(".umd")) {
                        SimpleItem simpleItem = new SimpleItem();
                        simpleItem.count = 3;
                        simpleItem.name = file.getName();
                        simpleItem.desc = file.getAbsolutePath();
                        simpleItem.url = decimalFormat.format(file.length() * 1.0 / 1024) + "k";
                        if (simpleItem.name.indexOf(".") != 0) {
                            fileItems.add(simpleItem);
                        }
                    } else if (file.getName().toLowerCase().endsWith(".epub")) {
                        SimpleItem simpleItem = new SimpleItem();
                        simpleItem.count = 4;
                        simpleItem.name = file.getName();
                        simpleItem.desc = file.getAbsolutePath();
                        simpleItem.url = decimalFormat.format(file.length() * 1.0 / 1024) + "k";
                        if (simpleItem.name.indexOf(".") != 0) {
                            fileItems.add(simpleItem);
                        }
                    }
                }
            }
            // Keeps the up entry first and directories before books.
            Collections.sort(fileItems, new FileEntryComparator());
        }
        // A new adapter on each listing drops the full-width setting a scan may have set.
        adapter = new LocalFilesAdapter(FileBrowserActivity.this, fileItems, bookNames);

        adapter.setFullWidth(false);

        fileListView.setAdapter(adapter);
        pathView.setText(getResourceString(R.string.lujing_maohao) + currentDir.getAbsolutePath());

    }

    private void setListeners() {

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list stays hidden until handler shows it, on the first found book or when
                // the scan ends.
                fileListView.setVisibility(View.GONE);
                if (scanning) {
                    // 正在扫描则停止扫描
                    applyMode();
                } else if (mode == 0) {
                    mode = 1;
                    applyMode();
                } else {
                    mode = 0;
                    applyMode();
                }
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes fileItems directly, so the list must have no header rows.
                SimpleItem simpleItem = fileItems.get(position);
                if (simpleItem.count == 0) {
                    goUp();
                } else if (simpleItem.count == 1) {
                    currentDir = new File(simpleItem.desc);

                    // 若为目录，设置浏览的当前目录

                    if (currentDir.isDirectory()) {
                        File[] files = currentDir.listFiles();

                        showFiles(files);
                    }
                } else {
                    // The row's action view is passed so openOrAddBook can restyle it after
                    // adding; type 0 is passed for every book kind.
                    FileListViewHolder holder = (FileListViewHolder) view.getTag();
                    openOrAddBook(simpleItem.desc, holder.actionView, 0);
                }
            }
        });
    }

    /**
     * Returns true only when a parent exists and is a directory. At the root it returns false,
     * which lets the back key close the activity.
     */
    final boolean goUp() {
        // 向上移动一层，设置浏览的当前目录
        if (currentDir.getParent() != null) {
            currentDir = new File(currentDir.getParent());
            if (currentDir.isDirectory()) {
                File[] files = currentDir.listFiles();
                showFiles(files);
                return true;
            }
        }
        return false;

    }

    /**
     * Paths already in bookNames open the reader by book id. Other paths are added to the shelf.
     * res ends as 1 when opened, 2 when added, and 0 when adding threw, in which case nothing
     * changes on screen. It always returns true.
     */
    protected boolean openOrAddBook(String desc, TextView btn_open, int type) {
        Logger.e(desc + "-" + type);
        ShelfBookItem bookInfo = null;
        int res = 0;
        if (bookNames.contains(desc)) {
            bookInfo = BookShelfManager.getInstance().findBookByPath(desc);
            res = 1;
        } else {
            try {
                bookInfo = BookShelfManager.getInstance().addLocalBook(desc, type);
                // Recording the path makes a second tap open the book instead of adding it again.
                bookNames.add(desc);
                res = 2;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        if (res == 2) {
            QDToast.show(this, getResourceString(R.string.yi_tianjia_bendishujia), true, ToastHelper.getToastTag(this));
            // Restyles the row button to show the book is now on the shelf.
            btn_open.setBackgroundResource(R.drawable.v6_mainred_localfies_disabled);
            btn_open.setTextColor(getResources().getColor(R.color.text_nine_color));
            btn_open.setText(R.string.yijiaru);
        }

        if (res == 1) {
            // findBookByPath may give null; then nothing opens.
            if (bookInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("BookId", bookInfo.bookId);
                intent.setClass(this, QDReaderActivity.class);
                startActivity(intent);
                logEvent("qd_A47", false);
            }
        } else {
            if (bookInfo != null) {
                if (BookShelfManager.getInstance().getNonQdBooks() != null) {
                    logEvent("qd_A48", false);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back stops a running scan first, then climbs directories, and closes only when goUp
        // cannot go higher. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scanning) {
                applyMode();
            } else {
                if (goUp()) {
                    return true;
                } else {
                    finish();
                }

            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // Clearing both makes a running scan thread return at its next scanFile call.
        scanning = false;
        scanThread = null;
        super.onDestroy();
    }

    private void findViews() {
        pathView = (TextView) findViewById(R.id.filepath);
        fileListView = (ListView) findViewById(R.id.localfilelist);
        searchButton = (Button) findViewById(R.id.btnSearchFiles);
    }

    /**
     * Worked order: up entry (0) vs epub (4) gives -4, so the up entry comes first; directory (1)
     * vs txt (2) gives -1, so directories come first. Two directories compare equal and keep their
     * listing order, and books sort by name.
     */
    private class FileEntryComparator implements Comparator<SimpleItem> {

        public int compare(SimpleItem e1, SimpleItem e2) {
            if (e1.count == 0 || e2.count == 0) {
                return (e1.count - e2.count);
            }
            if (e1.count == 1 || e2.count == 1) {
                return (e1.count - e2.count);
            }
            return e1.name.compareTo(e2.name);
        }

    }

    /**
     * Resolves a string resource for the current configuration.
     */
    private String getResourceString(int indexID) {
        return this.getResources().getString(indexID);
    }
}
