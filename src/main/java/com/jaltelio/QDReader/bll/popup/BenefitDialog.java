/*
 * Builds and shows the benefit confirmation dialog for three actionId values. Its close, OK and
 * optional "more" controls go to listeners that each log a stats event and dismiss the same dialog
 * instance. The message text and image both depend on actionId. actionType only decides whether
 * the left button appears, and it is passed on for reporting.
 */
package com.jaltelio.QDReader.bll.popup;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.dialog.DialogBuilder;

public class BenefitDialog {

    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
    public static int TYPE_THIRD = 3;

    public BenefitDialog() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void showBenefitDialog(Context context, long actionId, String categoryName, int actionType) {
        String str;
        int pictureId = 0;
        if (actionId == 1) {
            str = String.format("%1$s%2$s", context.getString(R.string.jinri), context.getString(R.string.quanchang_changdu_zhong));
            pictureId = R.drawable.v670_bookshelf_newuser_training1;
        } else if (actionId == 2) {
            str = String.format("%1$s%2$s%3$s", context.getString(R.string.jinri), categoryName, context.getString(R.string.fenlei_changdu_zhong));
            pictureId = R.drawable.v670_bookshelf_newuser_training2;
        } else if (actionId == 3) {
            str = String.format("%1$s%2$s", context.getString(R.string.jinri), context.getString(R.string.shujia_changdu_zhong));
            pictureId = R.drawable.v670_bookshelf_newuser_training3;
        } else {
            return;
        }

        DialogBuilder dialog = new DialogBuilder(context);
        // Every listener keeps a reference to this builder so its click can dismiss it.
        dialog.setCloseListener(new BenefitCloseListener(actionId,actionType,dialog));
        // The message has two lines: the fixed success string, then the text composed above; for
        // actionId 2 that text has categoryName placed between its two resources.
        dialog.setImageRes(pictureId)
                .setMessage(String.format("%1$s\n%2$s", context.getString(R.string.lingquchenggong), str))
                .setRightButton(context.getString(R.string.haode), new BenefitOkListener(actionId,actionType,dialog));

        // When actionType is 2, the dialog has only the right button plus the close control.
        if (actionType != TYPE_SECOND) {
            dialog.setLeftButton(context.getString(R.string.gengduofuli), new BenefitMoreListener(actionId, actionType, context, dialog));
        }
        dialog.show();
    }
}
