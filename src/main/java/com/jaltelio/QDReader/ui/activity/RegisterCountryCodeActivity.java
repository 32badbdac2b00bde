/*
 * Shows a country code picker: a RegisterCountryCodeView added to the container, plus a cancel
 * button and an email-register option. Cancel closes without setting a result. The email-register
 * option returns result code 114 with ScreenIndex 1, which RegisterActivity handles for request
 * 113 by switching to that screen.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.RegisterCountryCodeView;

public class RegisterCountryCodeActivity extends BaseActivity implements View.OnClickListener
{

  private RelativeLayout listContainer;
  private RegisterCountryCodeView countryCodeView;

  public RegisterCountryCodeActivity()
  {
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register_countrycode_activity);

    initViews();
  }

  private void initViews()
  {
    listContainer = (RelativeLayout)findViewById(R.id.mContainer);
    if (countryCodeView == null)
      countryCodeView = new RegisterCountryCodeView(this);
    listContainer.addView(countryCodeView);

    findViewById(R.id.mCancelTextView).setOnClickListener(this);
    findViewById(R.id.mEmailRegisterLayout).setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.mCancelTextView)
      finish();
    else if (v.getId() == R.id.mEmailRegisterLayout)
      returnEmailRegister();
  }

  // 返回并切换到邮箱注册页
  private void returnEmailRegister()
  {
    Intent intent = new Intent();
    intent.putExtra("ScreenIndex", 1);
    // 114 is a custom result code rather than RESULT_OK, so the caller must test for it
    // explicitly.
    setResult(114, intent);
    finish();
  }
}
