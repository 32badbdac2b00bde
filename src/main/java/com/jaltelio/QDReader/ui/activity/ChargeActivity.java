/*
 * Shows the charge screen built from the charge_main layout and its ChargeMainView container.
 * initCharge sets up the view and helper, reads the optional fromType extra, and either loads
 * charge options for a logged-in user or sends the user to login and closes. onResume refreshes
 * the view and restarts the helper's animation, and a successful result for request 119 is passed
 * back to the caller.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.ui.dialog.ChargeHelper;
import com.jaltelio.QDReader.ui.view.ChargeMainView;

public class ChargeActivity extends BaseActivity
{
  LayoutInflater inflater;
  View rootView;
  ChargeHelper chargeHelper;
  private ChargeMainView chargeMainView;
  /**
   * 0 unless a fromType extra is given as digits, e.g. "3" gives 3.
   */
  public int fromType = 0;
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Predicate.class);
    }

    @Override
    public void onClick(View view)
    {
      switch (view.getId())
      {
      case R.id.charge_back:
        ChargeActivity.this.finish();
        break;
      default:
        break;
      }
    }
  };

  public ChargeActivity()
  {
    // never runs; only references Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initCharge();
    logEvent("qd_P_ChargeMain", false);
  }

  private void initCharge()
  {
    try
    {
      this.inflater = LayoutInflater.from(this);
      this.rootView = this.inflater.inflate(R.layout.charge_main, null);
      this.chargeMainView = ((ChargeMainView)this.rootView.findViewById(R.id.container));
      setContentView(this.rootView);
      this.chargeHelper = new ChargeHelper(this);
      Bundle extras = getIntent().getExtras();
      if (extras != null)
      {
        String fromTypeText = extras.getString("fromType");
        // Non-numeric text makes parseInt throw; the catch below only logs it, so the login check
        // and view setup are skipped.
        if (fromTypeText != null)
          this.fromType = Integer.parseInt(fromTypeText);
        String firstPay = extras.getString("FirstPay");
        if (firstPay != null && firstPay.equals("FirstPay")) {}
      }
      // Only a logged-in user gets the back listener and the loaded charge list; otherwise login
      // starts and this screen closes.
      if (isLoggedIn())
      {
        setBackListener();
        this.chargeMainView.initView();
        this.chargeMainView.loadCharges(false, true);
        this.chargeMainView.setVisibility(View.VISIBLE);
        return;
      }
      startLoginActivity();
      finish();
    }
    catch (Exception exception)
    {
      Logger.exception(exception);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.chargeMainView != null)
    {
      this.chargeMainView.updateEmptyView();
      this.chargeMainView.initScrollListener();
    }
    // The helper's animation is restarted only while it is showing.
    if ((this.chargeHelper != null) && (this.chargeHelper.isShowing()))
      this.chargeHelper.startAnimation();
  }

  private void setBackListener()
  {
    findViewById(R.id.charge_back).setOnClickListener(this.clickListener);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK; other result codes for request 119 keep the screen open.
    if (requestCode == 119)
    {
      switch (resultCode)
      {
      case -1:
        setResult(-1);
        finish();
        break;
      default:
        break;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is KEYCODE_BACK; the screen closes directly and returns false instead of passing
    // the key on.
    if (keyCode == 4)
    {
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
}
