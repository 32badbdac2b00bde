/*
 * Applies a vote response to the ClassicsPkHolder's shared item. On Result 0 it raises the chosen
 * entry's count, marks it voted, sets item.score to 1, redraws the bars and then shows a toast
 * with the lead or lag. Server errors and transport failures are shown as toasts instead.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookStoreItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

/**
 * Handles the vote response. position indexes item.lastVolume.chapters: 0 is left, 1 is right.
 */
class VoteCallback extends HttpCallback {

    final ClassicsPkHolder holder;
    final Context context;
    final int position;

    VoteCallback(ClassicsPkHolder holder, Context context, int position) {
        this.holder = holder;
        this.context = context;
        this.position = position;
    }

    @Override
    public void onFailure(QDHttpResp qdHttpResp) {
        QDToast.show(context, qdHttpResp.getErrorMessage(), false);
    }

    @Override
    public void onSuccess(QDHttpResp qdHttpResp) {
        JSONObject jsonObject = qdHttpResp.getJson();
        if (jsonObject!=null){
            // A missing Result field reads as -1 and is handled as a server error.
            int res = jsonObject.optInt("Result", -1);
            if (res == 0){
                try {
                    if (holder.item.lastVolume!=null && holder.item.lastVolume.chapters!=null && holder.item.lastVolume.chapters.size()>=2){
                        BookStoreItem bi = holder.item.lastVolume.chapters.get(position);
                        if (bi != null){
                            // The count is raised locally by one rather than read as a total from
                            // the response.
                            bi.voteCount++;
                            bi.isVoted = 1;
                            // Makes onPraiseClick refuse further votes for this item.
                            holder.item.score = 1;
                            holder.updatePkBars(holder.item.lastVolume.chapters.get(0), holder.item.lastVolume.chapters.get(1));
                            BookStoreItem another = holder.item.lastVolume.chapters.get(position==0 ? 1 : 0);
                            // The comparison uses the count after the increment: 11 vs 8 gives 3
                            // and the lingxian text, and -2 gives luohou with 2 through Math.abs.
                            // A tie of 0 uses lingxian.
                            int diff = bi.voteCount - another.voteCount;
                            QDToast.show(context, context.getResources().getString(R.string.pk_result_format,
                                    bi.bookName, (diff >= 0 ? context.getResources().getString(R.string.lingxian) : context.getResources().getString(R.string.luohou)), Math.abs(diff)), true);
                        }

                    }

                } catch (Exception e){
                    // Exceptions during the update are only logged, so the toast is skipped and no
                    // error message is shown.
                    Logger.exception(e);
                }
            } else {
                QDToast.show(context, jsonObject.optString("Message"), false);
            }
        }
    }
}
