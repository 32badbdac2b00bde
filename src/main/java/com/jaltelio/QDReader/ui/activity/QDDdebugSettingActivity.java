/*
 * Shows the debug settings layout and closes the screen when its back button is pressed.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class QDDdebugSettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView backButton;

    public QDDdebugSettingActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting_main);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so clicks from any other view id
        // are ignored.
        if(v.getId() == R.id.btn_back){
            finish();
        }
    }
}
