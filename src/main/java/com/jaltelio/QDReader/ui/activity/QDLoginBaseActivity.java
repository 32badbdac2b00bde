/*
 * Base login screen that implements LoginView: it creates a LoginPresenter in onCreate, which
 * binds back through setPresenter, then turns the presenter's callbacks into a loading dialog,
 * toasts and a finish with a result code. Login outcomes arrive three ways: a broadcast receiver
 * registered in onStart and unregistered in onStop, onActivityResult for several request codes,
 * and the presenter's view callbacks. resultSet is shared by finishWithResult and finish so that
 * an explicit result is not replaced by the default 0 on close. Most callbacks hide the loading
 * dialog first, since each marks the end of a pending login step.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.dialog.ChargeHelper;
import com.jaltelio.QDReader.ui.presenter.LoginPresenter;
import com.jaltelio.QDReader.ui.view2.ILoginPresenter;
import com.jaltelio.QDReader.ui.view2.LoginView;

public class QDLoginBaseActivity extends BaseActivity implements LoginView {
  /**
   * Created by initReceiver in onCreate, and again in onStart if it is null.
   */
  protected BroadcastReceiver wxLoginReceiver;
  /**
   * Set by finishWithResult and by subclasses so that finish keeps their result instead of writing
   * 0.
   */
  protected boolean resultSet = false;
  /**
   * Set once the receiver is registered in onStart; onStop unregisters only when it is set.
   */
  protected boolean receiverRegistered;
  protected LoginPresenter loginPresenter;
  /**
   * Created lazily by showLoading and reused for every later loading message.
   */
  protected ChargeHelper loadingDialog;

  public QDLoginBaseActivity() {
    // Never true; only keeps a class reference to Predicate.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void setPresenter(ILoginPresenter presenter) {
    // Delegates to bindPresenter, which casts to LoginPresenter, so any other ILoginPresenter
    // implementation throws ClassCastException here.
    this.bindPresenter((ILoginPresenter)presenter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter binds itself to this view through setPresenter.
    new LoginPresenter(this);
    this.initReceiver();
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (this.wxLoginReceiver == null) {
      this.initReceiver();
    }

    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.WXLOGIN");
    // Android 13 (API 33) and later take an export flag; RECEIVER_NOT_EXPORTED limits delivery to
    // broadcasts from this app.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      this.registerReceiver(this.wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      this.registerReceiver(this.wxLoginReceiver, filter);
    }
    this.receiverRegistered = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (this.receiverRegistered) {
      this.unregisterReceiver(this.wxLoginReceiver);
    }

  }

  @Override
  protected void onDestroy() {
    if (this.loginPresenter != null) {
      this.loginPresenter.detachView();
    }

    super.onDestroy();
  }

  @Override
  public void finish() {
    // 0 equals RESULT_CANCELED, so a screen closed without finishWithResult reports a cancel.
    if (!this.resultSet) {
      this.setResult(0);
    }

    super.finish();
  }

  protected void finishWithResult(int resultCode, boolean finish) {
    this.setResult(resultCode);
    this.resultSet = true;
    // Any non-zero code re-runs presenter init, including RESULT_OK (-1) and 1009 from
    // onLoginCompleted; 0 skips it.
    if (resultCode != 0) {
      this.loginPresenter.init();
    }

    if (finish) {
      this.finish();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1000: on RESULT_OK with data the returned key and guid go to the presenter; on
    // cancel the cancel toast is shown.
    if (requestCode == 1000) {
      if (resultCode == RESULT_OK) {
        if (data != null) {
          String ywKey = data.getStringExtra("ywKey");
          String ywGuid = data.getStringExtra("ywGuid");
          // When FormatUtils.isDigitsOnly rejects ywGuid, the presenter gets 0L instead of a
          // parsed long.
          this.loginPresenter.setLoginInfoWithTime(ywKey, FormatUtils.isDigitsOnly(ywGuid) ? Long.parseLong(ywGuid) : 0L);
        }
      } else if (resultCode == RESULT_CANCELED) {
        this.showToast(this.getString(R.string.login_cancel));
      }
    } else if (requestCode == 110 && resultCode == RESULT_OK) {
      // Request 110 returning RESULT_OK closes this screen with RESULT_OK as well; other results
      // from it are ignored.
      this.finishWithResult(RESULT_OK, true);
    } else if (requestCode == 1202 || requestCode == 1201) {
      // Requests 1201 and 1202 share one path: success hands the returned Intent to the presenter,
      // cancel clears the loading dialog and shows the cancel toast.
      if (resultCode == RESULT_OK) {
        this.loginPresenter.handleLoginResult(data);
      } else if (resultCode == RESULT_CANCELED) {
        this.hideLoading();
        this.showToast(this.getString(R.string.login_cancel));
      }
    }

  }

  public void bindPresenter(ILoginPresenter presenter) {
    this.loginPresenter = (LoginPresenter)presenter;
  }

  private void initReceiver() {
    this.wxLoginReceiver = new BroadcastReceiver() {
      {
        // Never true; only keeps a class reference to Predicate.
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.WXLOGIN")) {
          // A missing ResultCode extra reads as 0 and is treated like success; a success without a
          // code extra does nothing.
          if (intent.getIntExtra("ResultCode", 0) == 0) {
            if (intent.hasExtra("code")) {
              String code = intent.getStringExtra("code");
              QDLoginBaseActivity.this.loginPresenter.loginWithAccount(code);
            }
          } else {
            // Any non-zero ResultCode only ends the loading state.
            QDLoginBaseActivity.this.hideLoading();
          }
        }

      }
    };
  }

  @Override
  public void onLoginCompleted(boolean finish) {
    this.hideLoading();
    // Entry from source "NewUserQA" finishes with result 1009; any other source gets -1, which is
    // RESULT_OK.
    if ("NewUserQA".equals(this.getIntent().getStringExtra("FromSource"))) {
      this.finishWithResult(1009, finish);
    } else {
      this.finishWithResult(-1, finish);
    }

  }

  @Override
  public void showMessage(String message) {
    this.hideLoading();
    this.showToast(message);
  }

  @Override
  public void onPwdLimitReached() {
    this.hideLoading();
    DialogHelper.showDefaultDialog(this);
  }

  @Override
  public void onValidateViewShown() {
    this.hideLoading();
  }

  @Override
  public void onValidateDismissed() {
    this.hideLoading();
  }

  @Override
  public void showError(String message) {
    this.hideLoading();
    this.showToast(message);
  }

  @Override
  public void showMessageById(int code, String message) {
    this.hideLoading();
    this.showToast(message);
  }

  @Override
  public void showMessageWithFlag(int code, String message, boolean finish) {
    this.hideLoading();
    // Code 0 counts as success and finishes like onLoginCompleted with RESULT_OK; code 1003 shows
    // a fixed waiting text in place of message.
    if (code == 0) {
      this.finishWithResult(-1, finish);
    } else {
      if (code == 1003) {
        this.showToast(this.getString(R.string.login_waitting_txt));
        return;
      }

      this.showToast(message);
    }

  }

  @Override
  public void onQQLoginStart() {
    this.showLoading(this.getString(R.string.login_loading));
  }

  @Override
  public void showErrorById(int code, String message) {
    this.hideLoading();
    // The code is appended in parentheses, e.g. message "Failed" with code 42 shows "Failed(42)";
    // an empty or null message falls back to the qq_login_error string.
    if (!TextUtils.isEmpty(message)) {
      this.showToast(message + "(" + code + ")");
    } else {
      this.showToast(this.getString(R.string.qq_login_error) + "(" + code + ")");
    }

  }

  @Override
  public BaseActivity getHostActivity() {
    return this;
  }

  @Override
  public void onAccountLoginSuccess() {
    this.hideLoading();
  }

  protected void showLoading(String message) {
    if (this.loadingDialog == null) {
      this.loadingDialog = new ChargeHelper(this);
    }

    // While the dialog is already showing, a new call keeps the old text, so message applies only
    // when the dialog opens.
    if (!this.loadingDialog.isShowing()) {
      this.loadingDialog.showMessage(message);
    }

  }

  protected void hideLoading() {
    // Does nothing when showLoading has not yet created the dialog or the dialog is already
    // hidden.
    if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
      this.loadingDialog.dismiss();
    }

  }

  protected void showToast(String message) {
    QDToast.show(this, message, Toast.LENGTH_LONG);
  }
}
