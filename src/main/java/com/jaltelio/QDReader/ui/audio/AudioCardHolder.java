/*
 * Base for the audio card view holders: bind stores the section and position that subclasses read
 * in bindData, so bind must run before bindData.
 */
package com.jaltelio.QDReader.ui.audio;

import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.component.entity.SectionInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;

/**
 * 有声书卡片基类
 */
public abstract class AudioCardHolder extends ItemViewHolder {

    View view;

    public AudioCardHolder(View view) {
        super(view);
        this.view = view;

    }

    public void bind(SectionInfo group, int position) {
        this.group = group;
        this.position = position;
    }

    protected SectionInfo group;
    protected int position;

    protected void openUrl(String url) {
        // Any exception from parsing or routing is only logged, so a bad URL leaves the click with
        // no visible effect.
        try {
            DeepLinkRouter.handleUpdateConfig(view.getContext(), Uri.parse(url));
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 专门用于设置数据
     */
    public abstract void bindData();


}
