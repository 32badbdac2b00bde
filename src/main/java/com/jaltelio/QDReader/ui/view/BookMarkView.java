/*
 * Builds the bookmark tab of a book directory: a ListView fed by BookMarkAdapter from two shared
 * lists, cloud reading progress in topMarks and local bookmarks in marks. Construction wires the
 * listeners, inflates the view and calls loadData(true). A pool thread then reads local bookmarks
 * and a network call fetches cloud progress, and both hand their lists to handleMessage, which
 * refills the shared lists through setMarks. Tapping a row reports its chapter, position and type
 * to the OnBookMarkClickListener, and long-pressing a local bookmark opens a delete menu.
 * syncMarks runs a manager sync whose callback toasts the outcome and reloads the local list.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BookMarkApi;
import com.jaltelio.QDReader.component.api.BookMarkCallback;
import com.jaltelio.QDReader.component.bll.manager.BookmarkManager;
import com.jaltelio.QDReader.component.entity.Bookmark;
import com.jaltelio.QDReader.component.parser.JsonUtils;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.BookDirectoryDeleteView;
import com.jaltelio.QDReader.ui.widget.BaseContentView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookMarkView extends BaseContentView implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener
{

    public BookMarkView(Context context, long id)
    {
        super(context, id);
        topMarks = new ArrayList<Bookmark>();
        marks = new ArrayList<Bookmark>();
        longClickListener = new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only local bookmarks can be deleted. With 2 cloud rows, position 1 gives index
                // -1, and the empty row or footer give an index at or past marks.size(). All of
                // these are ignored, but the long press is still consumed by returning true.
                int index = toNoteIndex(position);
                if(index >= 0 && marks != null && index < marks.size())
                {
                    Bookmark bookmark = marks.get(index);
                    longPressMenu = new BookDirectoryDeleteView(hostContext, bookmark);
                    longPressMenu.setOnDeleteClickListener(deleteListener);
                    longPressMenu.show();
                }
                return true;
            }
        };
        deleteListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The clicked view's tag is expected to hold the Bookmark to delete. It is removed
                // from the shared list and the list redrawn before the manager deletes it, so the
                // row disappears at once.
                Bookmark tag = (Bookmark)view.getTag();
                ArrayList<Bookmark> list = new ArrayList<Bookmark>();
                list.add(tag);
                marks.remove(tag);
                adapter.notifyDataSetChanged();
                BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).deleteBookmarks(list);
                longPressMenu.dismiss();
            }
        };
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
                    QDToast.show(hostContext, getString(R.string.tongbuchenggong), true);
                else
                    QDToast.show(hostContext, message, Toast.LENGTH_SHORT);
                // The reload is posted to the handler and passes false, so only local bookmarks
                // are reread and the cloud rows stay as they were.
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        loadData(false);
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
        // hostContext must be set before initView, which inflates with it. The listeners built
        // above must also exist by then, since initView attaches them to the list.
        this.hostContext = context;
        initView();
        loadData(true);
    }

    private void initView()
    {
        contentView = LayoutInflater.from(hostContext).inflate(R.layout.v3_bookdirectory_qd_bookmark, null);
        listView = (ListView)contentView.findViewById(R.id.lstMark);
        adapter = new BookMarkAdapter(this);
        listView.setAdapter(adapter);
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        // The list-level empty layout gets no title; the adapter calls fillEmptyView again with a
        // title for its in-list empty row.
        fillEmptyView(emptyLayout, false, "");
        TextView view = new TextView(hostContext);
        // The 10dp spacer footer is added as not selectable, and its position lies past both
        // lists, so the click handlers skip it.
        view.setHeight(DensityUtil.dp2px(10F));
        listView.addFooterView(view, null, false);
        // The empty layout shows only when the adapter counts zero rows, that is when both lists
        // are empty.
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(longClickListener);
        addView(contentView);
    }

    final void fillEmptyView(View view, boolean showTitle, String title)
    {
        if(view != null)
        {
            // These fields are overwritten on each call, so they end up pointing at whichever view
            // was filled last.
            emptyText = (TextView)view.findViewById(R.id.txvEmpty);
            descText = (TextView)view.findViewById(R.id.description);
            tipText = (TextView)view.findViewById(R.id.tip);
            Drawable drawable = getDrawable(R.drawable.batch_order_illustrater_guide_label);
            if(drawable != null)
                emptyText.setBackgroundDrawable(drawable);
            descText.setText(getString(R.string.zanwu_shuqian));
            tipText.setText(getString(R.string.zanwu_shuqian_tip));
            if(showTitle && !StringUtil.isEmpty(title))
            {
                TextView titleView = (TextView)view.findViewById(R.id.tvTitle);
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Cloud rows are checked first, and everything else goes through toNoteIndex. Positions
        // outside both lists, such as the empty row or the footer, do nothing. clickListener is
        // used without a null check, so setBookMarkItemClickListener must be called before rows
        // can be tapped.
        if(position >= 0 && position < (topMarks != null ? topMarks.size() : 0))
        {
            Bookmark bookmark = topMarks.get(position);
            clickListener.onBookMarkClick(bookmark.chapterId, bookmark.position, bookmark.type);
        } else
        {
            int index = toNoteIndex(position);
            if(index >= 0 && index < (marks != null ? marks.size() : 0))
            {
                Bookmark bookmark = marks.get(index);
                clickListener.onBookMarkClick(bookmark.chapterId, bookmark.position, bookmark.type);
            }
        }
    }

    private int toNoteIndex(int position)
    {
        // Example: with 2 cloud rows, list position 4 becomes note index 2 and position 1 becomes
        // -1.
        return position - (topMarks != null ? topMarks.size() : 0);
    }

    @Override
    public void onClick(View view)
    {
    }

    /**
     * Reads local bookmarks on a pool thread and delivers them as what=1. When fetchCloud is true,
     * it also fetches cloud progress as what=2. Either may arrive first; both are applied on the
     * handler thread.
     */
    private void loadData(boolean fetchCloud)
    {
        ThreadPool.getInstance(0).execute(new Runnable() {
            @Override
            public void run()
            {
                ArrayList<Bookmark> list = BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).getBookmarks();
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                handler.sendMessage(message);
            }
        });
        // Only the constructor passes true, so cloud progress is fetched once and later reloads
        // keep the current topMarks.
        if(fetchCloud)
            BookMarkApi.queryTopBookMarks(hostContext, bookId, new JsonHttpCallback() {
                @Override
                public void onJsonSuccess(JSONObject json, String errMsg, int errorAction)
                {
                    JSONArray array = JsonUtils.getJsonArray(json, "TopBookMarkList");
                    ArrayList list = new ArrayList<Bookmark>();
                    // Array entries that are not JSON objects are skipped.
                    for(int index = 0; index < array.length(); index++)
                    {
                        JSONObject item = array.optJSONObject(index);
                        if(item != null)
                            list.add(new Bookmark(item));
                    }
                    Message message = new Message();
                    message.what = 2;
                    message.obj = list;
                    handler.sendMessage(message);
                }

                // On failure nothing is posted, so topMarks keeps its earlier contents.
                @Override
                public void onFailure(QDHttpResp resp, String errMsg)
                {
                }
            });
    }

    @Override
    public boolean handleMessage(Message message)
    {
        ArrayList loaded = (ArrayList)message.obj;
        boolean handled;
        // 1: local bookmarks, 2: cloud reading progress
        if(message.what == 1 && adapter != null)
        {
            setMarks(loaded, 1);
            handled = true;
        } else
        {
            if(message.what == 2 && adapter != null)
                setMarks(loaded, 2);
            handled = super.handleMessage(message);
        }
        return handled;
    }

    /**
     * Refills the existing list objects instead of replacing them, because the adapter reads
     * owner.topMarks and owner.marks directly. It is synchronized so concurrent callers cannot
     * interleave clear and addAll on one list. Type 1 fills marks, type 2 fills topMarks, and any
     * other type is ignored.
     */
    public synchronized void setMarks(ArrayList<Bookmark> list, int type)
    {
        switch(type)
        {
        default:
            return;

        case 1:
            if(marks == null)
                marks = new ArrayList<Bookmark>();
            else
                marks.clear();
            marks.addAll(list);
            adapter.notifyDataSetChanged();
            return;

        case 2:
            if(topMarks == null)
                topMarks = new ArrayList<Bookmark>();
            else
                topMarks.clear();
            topMarks.addAll(list);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    public void syncMarks()
    {
        // hostContext must be a BaseActivity. The sync runs only for a logged-in user, and its
        // outcome arrives through syncCallback.
        if(((BaseActivity)hostContext).isLoggedIn())
            BookmarkManager.getInstance(bookId, QDUserManager.getInstance().getUserId()).syncBookmarks(syncCallback);
    }

    public void setBookMarkItemClickListener(OnBookMarkClickListener onbookmarkclicklistener)
    {
        clickListener = onbookmarkclicklistener;
    }

    Context hostContext;
    private ListView listView;
    private View emptyLayout;
    private TextView emptyText;
    private TextView descText;
    private TextView tipText;
    /**
     * Both lists are read directly by BookMarkAdapter and refilled in place by setMarks.
     */
    ArrayList<Bookmark> topMarks;
    ArrayList<Bookmark> marks;
    BookMarkAdapter adapter;
    private android.widget.AdapterView.OnItemLongClickListener longClickListener;
    /**
     * Holds the open delete menu so deleteListener can dismiss it.
     */
    BookDirectoryDeleteView longPressMenu;
    android.view.View.OnClickListener deleteListener;
    private com.jaltelio.QDReader.component.api.BookMarkCallback syncCallback;
    private OnBookMarkClickListener clickListener;
}
