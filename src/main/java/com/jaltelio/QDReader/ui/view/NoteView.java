/*
 * Builds the notes tab of a book directory: a ListView of notes read from BookmarkManager, with a
 * delete menu on long press. Nothing loads on construction. loadNotes reads the notes on a pool
 * thread and posts them as what=1, and handleMessage swaps in the new list and creates the
 * NoteAdapter on the first load. Tapping a note reports its chapter, position and type to the
 * OnBookMarkClickListener. syncNotes runs a manager sync whose callback toasts the outcome and
 * then calls loadNotes.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookMarkCallback;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.QDDirectoryActivity;
import com.jaltelio.QDReader.ui.dialog.BookDirectoryDeleteView;
import com.jaltelio.QDReader.ui.widget.BaseContentView;

import java.util.ArrayList;

public class NoteView extends BaseContentView
    implements android.widget.AdapterView.OnItemClickListener
{

    public NoteView(BaseActivity hostActivity, long id)
    {
        super(hostActivity, id);
        notes = new ArrayList<Bookmark>();
        syncCallback = new BookMarkCallback() {
            @Override
            public void onLoading()
            {
            }

            @Override
            public void onError(int code, String message)
            {
                Logger.e("refreshEnd = " + code);
                if(code == 0)
                    QDToast.show(context, getString(R.string.tongbuchenggong), true);
                else
                    QDToast.show(context, message, Toast.LENGTH_SHORT);
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        loadNotes();
                    }
                });
            }

            @Override
            public void onBookMarksLoaded(ArrayList<Bookmark> list)
            {
                // A finished sync ends like onError with code 0: success toast, then reload.
                onError(0, null);
            }
        };
        longClickListener = new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position indexes notes directly, since this list has no cloud or header rows
                // ahead of the notes.
                Bookmark bookmark = notes.get(position);
                longPressMenu = new BookDirectoryDeleteView(context, bookmark);
                longPressMenu.setOnDeleteClickListener(deleteListener);
                longPressMenu.show();
                return true;
            }
        };
        deleteListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The clicked view's tag is expected to hold the note. It leaves the in-memory
                // list at once, while the stored copy is deleted on a pool thread, so the row
                // vanishes without waiting for storage.
                final Bookmark tag = (Bookmark)view.getTag();
                new ArrayList<Bookmark>().add(tag);
                notes.remove(tag);
                adapter.notifyDataSetChanged();
                ThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run()
                    {
                        BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).delete(tag);
                    }
                });
                // When hosted by QDDirectoryActivity, the deleted note is handed back as the
                // result extra "Item" with result code 1007.
                if(context instanceof QDDirectoryActivity)
                {
                    Intent intent = new Intent();
                    intent.putExtra("Item", tag);
                    ((QDDirectoryActivity)context).setResult(1007, intent);
                }
                longPressMenu.dismiss();
            }
        };
        activity = hostActivity;
        // initView needs the listeners built above, which it attaches to the list.
        initView();
    }

    private void initView()
    {
        contentView = LayoutInflater.from(context).inflate(R.layout.v3_booknotedirectory_layout, null);
        listView = (ListView)contentView.findViewById(R.id.lstNote);
        listView.setOnItemClickListener(this);
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        emptyText = (TextView)contentView.findViewById(R.id.txvEmpty);
        descText = (TextView)contentView.findViewById(R.id.description);
        tipText = (TextView)contentView.findViewById(R.id.tip);
        if(getDrawable(R.drawable.batch_order_illustrater_guide_mark) != null)
            emptyText.setBackgroundDrawable(getDrawable(R.drawable.batch_order_illustrater_guide_mark));
        descText.setText(getString(R.string.zanwu_biji));
        tipText.setText(getString(R.string.zanwu_biji_tip));
        // In the empty state only the description stays visible; the illustration text and the tip
        // are hidden.
        emptyText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        // No adapter is set here; handleMessage creates it when the first load arrives.
        listView.setEmptyView(emptyLayout);
        TextView view = new TextView(context);
        view.setHeight(DensityUtil.dp2px(10F));
        // Because this non-selectable footer sits past the last note, onItemClick ignores it.
        listView.addFooterView(view, null, false);
        listView.setOnItemLongClickListener(longClickListener);
        addView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The bounds check skips the footer. clickListener is used without a null check, so it
        // must be set before rows can be tapped.
        if(notes.size() != 0)
        {
            Bookmark bookmark = null;
            if(position >= 0 && position < notes.size())
                bookmark = notes.get(position);
            if(bookmark != null)
                clickListener.onBookMarkClick(bookmark.chapterId, bookmark.position, bookmark.type);
        }
    }

    public void loadNotes()
    {
        ThreadPool.getInstance(0).execute(new Runnable() {
            @Override
            public void run()
            {
                // Loads a new list; handleMessage assigns it rather than refilling the old one.
                ArrayList<Bookmark> loaded = BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).getNotes();
                handler.sendMessage(handler.obtainMessage(1, loaded));
            }
        });
    }

    @Override
    public boolean handleMessage(Message message)
    {
        boolean handled = true;
        if(message.what == 1)
        {
            // The field is replaced by the loaded list, and the click and long-press handlers read
            // notes on each event, so they see the new data.
            notes = (ArrayList<Bookmark>)message.obj;
            if(adapter == null)
            {
                adapter = new NoteAdapter(this);
                listView.setAdapter(adapter);
            } else
            {
                adapter.notifyDataSetChanged();
            }
        } else
        {
            handled = super.handleMessage(message);
        }
        return handled;
    }

    public void syncNotes()
    {
        // context must be a BaseActivity, and only a logged-in user triggers the sync.
        if(((BaseActivity)context).isLoggedIn())
            BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).syncBookmarks(syncCallback);
    }

    public void setBookMarkItemClickListener(OnBookMarkClickListener onbookmarkclicklistener)
    {
        clickListener = onbookmarkclicklistener;
    }

    private BaseActivity activity;
    private ListView listView;
    /**
     * Replaced wholesale on each load, while deletes remove items from it in place.
     */
    ArrayList<Bookmark> notes;
    NoteAdapter adapter;
    BookDirectoryDeleteView longPressMenu;
    private View emptyLayout;
    private TextView emptyText;
    private TextView descText;
    private TextView tipText;
    private com.jaltelio.QDReader.component.api.BookMarkCallback syncCallback;
    private OnBookMarkClickListener clickListener;
    android.widget.AdapterView.OnItemLongClickListener longClickListener;
    android.view.View.OnClickListener deleteListener;
}
