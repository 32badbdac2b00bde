/*
 * Shows an SMS validation dialog over an otherwise bare activity. It reads the phone and risk log
 * id from the intent, shows SmsValidateDialog centered, and finishes itself once the dialog is
 * dismissed.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.StatusBarUtil;
import com.jaltelio.QDReader.ui.dialog.SmsValidateDialog;

public class EmptyActivity extends AppCompatActivity {
    private String userPhone;
    private long riskLogId;

    public EmptyActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar to the transparent color with alpha 0.
        StatusBarUtil.setStatusBarColorWithAlpha(this, getResources().getColor(R.color.transparent), 0);
        // Without an intent no dialog is created, and the activity stays open because finish is
        // called only on dismissal.
        if (getIntent() != null) {
            userPhone = getIntent().getStringExtra("UserPhone");
            // RiskLogID defaults to 0 when absent.
            riskLogId = getIntent().getLongExtra("RiskLogID", 0);

            SmsValidateDialog smsDialog = new SmsValidateDialog(this, userPhone, riskLogId);
            smsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Predicate.class);
                    }
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            smsDialog.showCentered();
        }
    }
}
