/*
 * Single callback a row uses to ask its adapter to refresh; FreeReadAdapter gives one shared
 * instance to its content rows.
 */
package com.jaltelio.QDReader.ui.adapter;

public interface RefreshListener
{

    public abstract void onRefresh();
}
