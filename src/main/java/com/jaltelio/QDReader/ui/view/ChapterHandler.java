/*
 * Runs on the thread that created LocalDirectoryView and turns the split thread's messages into UI
 * changes. Each progress message may add one chapter row and updates the percentage in the loading
 * dialog. On finish, the dialog is closed, the list scrolls near the current chapter and the
 * collected rows are shown. On failure, the adapter is attached with whatever rows it already has.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class ChapterHandler extends Handler {

    final LocalDirectoryView localDirectoryView;
    ChapterHandler(LocalDirectoryView localDirectoryView) {
        this.localDirectoryView = localDirectoryView;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 624: // split finished
                Logger.e("智能断章完成");
                localDirectoryView.loadingDialog.dismiss();
                // Uses the same target as showDirectory, three rows above the current chapter and
                // clamped at 0. For example, chapterIndex 10 gives 7 and chapterIndex 2 gives 0.
                int position = localDirectoryView.chapterIndex - 3;
                if (position < 0) {
                    position = 0;
                }
                localDirectoryView.scrollToChapter(position);
                // On the split path the adapter is attached only here or in the failure case,
                // because showDirectory does not attach it when it starts a split.
                localDirectoryView.refreshLayout.setAdapter(localDirectoryView.adapter);
                localDirectoryView.adapter.setChapters(localDirectoryView.items);
                localDirectoryView.adapter.notifyDataSetChanged();
                break;
            case 625: // split progress
                Logger.e(msg.arg1 + "%");
                String spName = String.valueOf(msg.obj);
                // A name that is already present is not added again, so repeated reports for the
                // same name produce one row.
                if (!localDirectoryView.directoryNames.contains(spName)) {
                    localDirectoryView.directoryNames.add(spName);
                    ChapterInfo item = new ChapterInfo();
                    item.chapterName = spName;
                    localDirectoryView.items.add(item);
                }
                // With arg1 = 42, the dialog shows the progress string followed by " 42%".
                localDirectoryView.loadingDialog.setMessage(localDirectoryView.getString(R.string.zhengzai_zhineng_duanzhang_shaohou) + " " + msg.arg1 + "%");
                break;
            case 626: // split failed
                Logger.e("智能断章失败");
                localDirectoryView.refreshLayout.setAdapter(localDirectoryView.adapter); //因为之前无法读目录时，没添加适配器
                localDirectoryView.adapter.notifyDataSetChanged();
                localDirectoryView.loadingDialog.dismiss();
                break;
            default:
                break;
        }

    }
}
