/*
 * Shows a centered prompt that cannot be cancelled by touching outside it. Its open button reports
 * a stat with the book id, saves SettingMobilePlayAudio as "1" and calls the OnOpenListener before
 * dismissing. The other button only dismisses, leaving the setting unchanged.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;

public class MobilePlayAudioDialog extends BaseDialog {
    private TextView openButton;
    private TextView dismissButton;
    long bookId;

    OnOpenListener listener;

    public MobilePlayAudioDialog(Context context, long bookId, OnOpenListener listener) {
        super(context);
        this.bookId = bookId;
        this.listener = listener;
    }

    @Override
    public void showCentered() {
        setCanceledOnTouchOutside(false);

        setGravity(Gravity.CENTER);
        // Converts 280 dp into pixels so the dialog keeps the same physical width at any screen
        // density.
        setWidth(DensityUtil.dp2px(280.0F));
        setStyle(1);
        setAnimation(android.R.style.Animation_Dialog);
        // With centre gravity, an offset of 0, 0 places the dialog in the middle of the screen.
        showAt(0, 0);
    }

    @Override
    protected View createView() {
        contentView = inflater.inflate(R.layout.dialog_mobile_play_audio_notify, null);
        openButton = (TextView) contentView.findViewById(R.id.tv_open);
        dismissButton = (TextView) contentView.findViewById(R.id.tv_dismiss);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.track("qd_Z43", false, new ParamEntry(20161017, String.valueOf(bookId)));
                QDConfig.getInstance().SetSetting("SettingMobilePlayAudio", String.valueOf(1));
                // The listener is optional; the setting is saved even when it is null.
                if (listener != null){
                    listener.onOpen();
                }
                dismiss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

}
