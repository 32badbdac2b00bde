package com.jaltelio.QDReader.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.jaltelio.QDReader.cps.R;

/**
 * Shown by the splash screen when storage, phone or camera permission was refused. The app cannot
 * start without them, so both buttons close the activity; one first opens the app's system
 * settings page where the permissions can be granted.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public PermissionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        setCancelable(false);
        findViewById(R.id.btnSetting).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSetting) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        dismiss();
        activity.finish();
    }
}
