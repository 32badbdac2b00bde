/*
 * Receives the outcome of the cloud-config fetch started by DebugSettingsPanel.requestCloudConfig
 * and reports it twice, as a long toast and as text in the panel's cloudResult view, using the
 * panel's package-private context and cloudResult fields.
 */
package com.jaltelio.QDReader.ui.holder;

import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.SettingListener;
import com.jaltelio.QDReader.cps.R;

class CloudSettingCallback implements SettingListener {
    final DebugSettingsPanel panel;

    CloudSettingCallback(DebugSettingsPanel panel) {
        super( );
        this.panel = panel;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onSettingChanged(boolean success) {
        Toast.makeText(this.panel.context, success?this.panel.context.getString(R.string.success):this.panel.context.getString(R.string.failure), Toast.LENGTH_LONG).show();
        String resultText = success?this.panel.context.getString(R.string.success):this.panel.context.getString(R.string.failure);
        // Built as label, colon, outcome: the fetch label, then ":", then the success or failure
        // string.
        String cloudResultText =this.panel.context.getString(R.string.debug_cloud_setting_get) + ":" + resultText;
        this.panel.cloudResult.setText(cloudResultText);
    }
}
