package com.jaltelio.QDReader.ui.author;

import android.view.View;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

/**
 * 作者详情基础Holder
 */
public abstract class AuthorBaseHolder<T> extends ItemViewHolder {

    /**
     * Holds the value passed to setData. Subclasses read it in their bind methods.
     */
    protected T data;

    public AuthorBaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Converts dp to pixels through DensityUtil.
     */
    protected int dpToPx(float dp){
        return DensityUtil.dp2px(dp);
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Binds data into the views; holders that draw through bind() leave it empty. */
    public void bindData() {
    }
}
