/*
 * Auto-complete field that completes the part of the input after an @. performFiltering decides
 * which string reaches the adapter's filter, based on the first @ and on type. replaceText keeps
 * the typed text before that @, appends the chosen suggestion, and first moves focus to the
 * password field if one was given. initialize sets a one-character threshold and re-filters on
 * focus, so suggestions return when the field is re-entered.
 */
package com.jaltelio.QDReader.framework.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.R;

public class QDAutoCompleteTextView extends AppCompatAutoCompleteTextView {
	/**
	 * Loaded from the email string-array resource in initialize.
	 */
	private String[] emailSuffixes = null;
	private EditText passwordField;
	private int type = 0;

	public QDAutoCompleteTextView(Context context) {
		super(context);
		initialize(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public QDAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public QDAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void setAdapterString(String[] str) {
		// Null or empty arrays are ignored, keeping the current values.
		if (str != null && str.length > 0)
			emailSuffixes = str;
	}

	public void setPwdText(EditText pwdText) {
		passwordField = pwdText;
	}

	/**
	 * 0:邮箱地址
	 */
	public void setType(int type) {
		this.type = type;
	}

	private void initialize(Context context) {
		emailSuffixes = context.getResources().getStringArray(R.array.email);
		setThreshold(1);

		this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String curTxt = QDAutoCompleteTextView.this.getText().toString();
                    // Empty text is not re-filtered on focus.
                    if (!"".equals(curTxt)) {
                        performFiltering(curTxt, 0);
                    }
                }
            }
        });
	}

	@Override
	protected void replaceText(final CharSequence text) {
		try {
			String str = getText().toString();
			// Only the text before the first @ is kept; e.g. typed bob@gm with chosen item T
			// becomes bob followed by T.
			int atIndex = str.indexOf("@");
			if (atIndex != -1) {
                str = str.substring(0, atIndex);
			}
			if (passwordField != null) {
				// Focus moves before the text is replaced.
				passwordField.setFocusable(true);
				passwordField.setFocusableInTouchMode(true);
				passwordField.requestFocus();
			}
			super.replaceText(str + text);

		} catch (Exception ex) {
			Logger.exception(ex);
		}
	}

	@Override
	protected void performFiltering(final CharSequence text, final int keyCode) {
		String str = text.toString();
		int atIndex = str.indexOf("@");
		if (atIndex == -1) {
			if (type == 0) {
				// Only letters, digits and underscores count; the adapter is then filtered with
				// "@" alone.
				if (str.matches("^[a-zA-Z0-9_]+$")) {
					super.performFiltering("@", keyCode);
				} else {
					dismissDropDown();
				}
			} else {
				dismissDropDown();
			}

		} else {
			// Filters from the @ onward, e.g. bob@gm filters with @gm.
			String filterText = str.substring(atIndex);
			super.performFiltering(filterText, keyCode);
		}
	}
}
