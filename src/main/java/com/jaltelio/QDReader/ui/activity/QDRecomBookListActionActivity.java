/*
 * Shows the book list action page as a static layout whose title and back button sit in the
 * included top bar, with back closing the activity.
 */
package com.jaltelio.QDReader.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;

public class QDRecomBookListActionActivity extends BaseActivity implements View.OnClickListener {
    private View topInclude;
    private TextView titleView;
    private TextView backButton;

    public QDRecomBookListActionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recom_booklist_action);
        // The title and back button are looked up inside the top_include view rather than the
        // whole layout, so the lookups resolve within that bar.
        topInclude = findViewById(R.id.top_include);
        titleView = (TextView) topInclude.findViewById(R.id.title);
        titleView.setText(getString(R.string.main_shudan_action));
        backButton = (TextView) topInclude.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }
}
