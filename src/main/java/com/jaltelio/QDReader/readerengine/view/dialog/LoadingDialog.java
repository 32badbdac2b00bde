/*
 * Builds its layout in code: a horizontal row holding a spinner and a message view, with 16dp
 * padding. setMessage and setShowProgress toggle each part, and show(String) updates the text
 * before showing.
 */
package com.jaltelio.QDReader.readerengine.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;

/**
 * A small modal dialog: a spinner beside a message. The message can change while it shows; an
 * empty message hides the text.
 */
public class LoadingDialog extends Dialog
{
    private final ProgressBar progressBar;
    private final TextView messageView;

    public LoadingDialog(Context context, int theme)
    {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(16);
        root.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        root.addView(progressBar);
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        root.addView(messageView);
        setContentView(root);
        // With cancel off, neither the back key nor an outside touch closes it, so the caller must
        // dismiss it.
        setCancelable(false);
    }

    public void setMessage(String message)
    {
        messageView.setText(message == null ? "" : message);
        // GONE rather than INVISIBLE lets the row shrink to the spinner alone.
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setShowProgress(boolean show)
    {
        // With the spinner GONE, the message keeps its own 16dp left padding.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the dialog with this message.
     */
    public void show(String message)
    {
        setMessage(message);
        // Calling again while showing only swaps the message.
        if (!isShowing())
        {
            show();
        }
    }
}
