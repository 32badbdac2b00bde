/*
 * Bottom-sheet variant of the login screen: it docks its window at the bottom, slides the content
 * panel in, and offers four login buttons that each record a loginType and call a LoginPresenter
 * entry or open the full QDLoginActivity. A tap on the outer root closes it; finish plays the exit
 * animation and calls the real finish only when it ends. When the full login screen returns
 * (request 101), its result and data are copied onto this activity and it closes without the
 * animation. loginType, set on click, later decides in onLoginCompleted whether an extra success
 * toast appears.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.PackageChecker;

public class QDLoginDialogActivity extends QDLoginBaseActivity implements Handler.Callback, View.OnClickListener {
  /**
   * True until the full login screen returns; chooses between the animated and the immediate close
   * in finish.
   */
  private boolean animateFinish = true;
  /**
   * 1 for tvWeixin, 2 for tvQq, 3 for tvMobile, 0 for tvOthers or before any click.
   */
  private int loginType = 0;

  public QDLoginDialogActivity() {
    // Never true; only keeps a class reference to Predicate.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setFullScreen(true);
    // Pins the window to the bottom edge at full width so the layout sits like a sheet.
    this.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
    // Configuration orientation 2 is landscape, and requested orientation 0 is landscape and 1
    // portrait, so the screen locks to the orientation it opened in.
    if (this.getResources().getConfiguration().orientation == 2) {
      this.setRequestedOrientation(0);
    } else {
      this.setRequestedOrientation(1);
    }

    this.setContentView(R.layout.login_dialog_layout);
    this.initLoginViews();
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_bottom_enter);
    this.findViewById(R.id.layoutContent).startAnimation(animation);
    this.logEvent("qd_A136", false);
  }

  protected boolean isFullScreenMode() {
    return false;
  }

  protected boolean isDialogStyle() {
    return true;
  }

  protected void initLoginViews() {
    this.findViewById(R.id.layoutRoot).setOnClickListener(this);
    // The content panel gets a listener so taps on it are consumed there and don't reach
    // layoutRoot, whose click closes the dialog; onClick has no case for it.
    this.findViewById(R.id.layoutContent).setOnClickListener(this);
    // When the given package isn't installed, the tvWeixin icon is swapped for the uninstalled
    // drawable; the button keeps its click listener.
    if (!PackageChecker.getInstance().isPackageInstalled(this, "com.tencent.mm")) {
      ((TextView)this.findViewById(R.id.tvWeixin)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.login_wx_uninstalled, 0, 0);
    }

    // The gift hint is shown only on the first login through this dialog.
    if (CloudConfig.getInstance().isFreeReadingUser() && "1".equals(QDConfig.getInstance().GetSetting("SettingIsFirstLoginByDialog", "1"))) {
      // The setting defaults to "1" when absent and is written as "0" right after, so the hint
      // needs a free-reading user and an unset or "1" flag.
      this.findViewById(R.id.tvGift).setVisibility(View.VISIBLE);
      QDConfig.getInstance().SetSetting("SettingIsFirstLoginByDialog", "0");
    }

    this.findViewById(R.id.tvWeixin).setOnClickListener(this);
    this.findViewById(R.id.tvQq).setOnClickListener(this);
    this.findViewById(R.id.tvMobile).setOnClickListener(this);
    this.findViewById(R.id.tvOthers).setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The base class has no branch for request 101, so this is its only handler; resultSet stops
    // the base finish from replacing the copied result with 0.
    if (requestCode == 101) {
      this.setResult(resultCode, data);
      this.resultSet = true;
      this.animateFinish = false;
      this.finish();
    }

  }

  @Override
  public void finish() {
    // The real finish runs in onAnimationEnd, so the activity stays alive until the exit animation
    // on layoutContent ends; overridePendingTransition(0, 0) then suppresses the system close
    // transition.
    if (this.animateFinish) {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.reader_menu_bottom_exit);
      animation.setAnimationListener(new Animation.AnimationListener() {
        {
          // Never true; only keeps a class reference to Predicate.
          if (Boolean.FALSE) {
            System.out.println(Predicate.class);
          }
        }

        @Override
        public void onAnimationStart(Animation anim) {
        }

        @Override
        public void onAnimationEnd(Animation anim) {
          QDLoginDialogActivity.super.finish();
          QDLoginDialogActivity.this.overridePendingTransition(0, 0);
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }
      });
      this.findViewById(R.id.layoutContent).startAnimation(animation);
    } else {
      super.finish();
      this.overridePendingTransition(0, 0);
    }

  }

  @Override
  public boolean handleMessage(Message message) {
    // Returning false lets the Handler fall through to its own handleMessage.
    return false;
  }

  @Override
  public void onLoginCompleted(boolean finish) {
    super.onLoginCompleted(finish);
    // Only the tvWeixin and tvQq paths add this toast, after the base class has set the result and
    // possibly finished.
    if (this.loginType == 1 || this.loginType == 2) {
      QDToast.show(this, this.getString(R.string.dengluchenggong), Toast.LENGTH_LONG);
    }

  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
    case R.id.layoutRoot:
      this.finish();
      break;
    case R.id.tvWeixin:
      this.loginType = 1;
      // Only this button opens the loading dialog before calling the presenter.
      this.showLoading(this.getString(R.string.login_loading));
      this.loginPresenter.loginWithQq();
      this.logEvent("qd_A137", false);
      break;
    case R.id.tvQq:
      this.loginType = 2;
      this.loginPresenter.loginWithThirdParty();
      this.logEvent("qd_A138", false);
      break;
    case R.id.tvMobile:
      this.loginType = 3;
      this.loginPresenter.openRegisterWithScreen();
      this.logEvent("qd_A139", false);
      break;
    case R.id.tvOthers:
      this.loginType = 0;
      this.openOtherLogin();
      this.logEvent("qd_A140", false);
      break;
    default:
      break;
    }

  }

  private void openOtherLogin() {
    Intent intent = new Intent(this, QDLoginActivity.class);
    // Request code 101 routes the full login screen's result back through onActivityResult here.
    this.startActivityForResult(intent, 101);
  }
}
