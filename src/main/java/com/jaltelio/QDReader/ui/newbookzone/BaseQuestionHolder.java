/*
 * Base list-row holder for question cards. Callers store the row's data object, its position, a
 * click listener and a divider flag through the setters, then call bindData, which each subclass
 * implements to push that stored state into its views.
 */
package com.jaltelio.QDReader.ui.newbookzone;

import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

public abstract class BaseQuestionHolder extends ItemViewHolder {

    protected boolean showDivider = false;
    protected Object data;
    protected int position;
    protected View.OnClickListener clickListener;

    public void setShowDivider(boolean b) {
        showDivider = b;
    }

    public BaseQuestionHolder(View itemView) {
        super(itemView);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public abstract void bindData();

    public void setDataWithPosition(Object data, int position) {
        this.data = data;
        this.position = position;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
