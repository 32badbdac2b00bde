/*
 * Abstract RecyclerView row holder for the bookshelf. It keeps per-row state and listeners, which
 * the adapter fills through the setters and each subclass reads in bindData to populate its views.
 * The setters only store values, so every one of them, the context included, must be called before
 * bindData. In bindData the subclasses dereference shelfItem and context, use position as the root
 * view's tag, and let editMode decide masks, check boxes and long clicks.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.Map;

public abstract class BaseBookShelfHolder extends RecyclerView.ViewHolder {

    /**
     * The row's item view, kept so subclasses can attach the tag and click listeners to the whole
     * row.
     */
    protected View rootView;
    protected Context context;
    /**
     * Subclasses store this as the root view's tag, so one shared click listener can tell which
     * row was clicked.
     */
    protected int position;
    /**
     * Subclasses with divider lines compare position against itemCount - 1 to pick the last row's
     * line.
     */
    protected int itemCount;

    protected boolean editMode = false;
    protected boolean showFlags = true;
    protected boolean selectable = false;
    protected Map<String, String> readFlags;


    protected BookShelfItem shelfItem;
    protected View.OnClickListener itemClickListener;
    protected View.OnLongClickListener itemLongClickListener;

    public BaseBookShelfHolder(View view) {
        super(view);
        this.rootView = view;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public BaseBookShelfHolder(View view, Context context) {
        super(view);
        this.rootView = view;
        this.context = context;
        // 永不执行，仅保留对 Predicate 的引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 当前的数据模型
     */
    public void setShelfItem(BookShelfItem shelfItem) {
        this.shelfItem = shelfItem;
    }

    /**
     * 当前位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 当前行是否可以点击选择
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setItemClickListener(View.OnClickListener mOnClickListener) {
        this.itemClickListener = mOnClickListener;
    }

    public void setItemLongClickListener(View.OnLongClickListener mOnLongClickListener) {
        this.itemLongClickListener = mOnLongClickListener;
    }

    public abstract void bindData();

    /**
     * 设置是否处于编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * 设置礼包标记的数据
     */
    public void setReadFlags(Map<String, String> readFlags) {
        this.readFlags = readFlags;
    }


    public void setContext(Context context) {
        this.context = context;
    }
}
