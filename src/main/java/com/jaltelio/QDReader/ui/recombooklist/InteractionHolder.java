/*
 * Base for rows with interaction buttons. It keeps the bound entity, a shared click listener, a
 * type, the context, the adapter callback and the showCreate and checked flags, each set through
 * its own setter. Subclasses draw their buttons from these fields in updateButtons, so the setters
 * must run first, and calling a setter triggers no redraw.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookLabelInfo;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public abstract class InteractionHolder extends ItemViewHolder {
    protected BookLabelInfo entity;
    protected View.OnClickListener clickListener;
    protected int type;
    protected Context context;
    protected RecomBookListAdapter callback;
    /**
     * Both flags start false, so without setShowCreate and setChecked a subclass sees the create
     * option off and unchecked.
     */
    protected boolean showCreate = false;
    protected boolean checked = false;
    protected View rootView;

    public InteractionHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    /**
     * 更新各个按钮状态
     */
    public abstract void updateButtons();

    /**
     * 设置item数据
     */
    public void setEntity(BookLabelInfo entity) {
        this.entity = entity;
    }

    /**
     * 设置按钮点击监听
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 是否显示再创建书单按钮
     */
    public void setShowCreate(boolean showCreate) {
        this.showCreate = showCreate;
    }

    /**
     * 设置是否显示已选状态
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 设置context
     */
    public void setContext(Context context) {
        this.context = context;
    }


    public void setCallback(RecomBookListAdapter callback) {
        this.callback = callback;
    }
}
