/*
 * Shows a chapter purchase screen for the book and chapter named in the launching intent, but only
 * for a logged-in user. onCreate either builds a BuyChapterView or sends the user to login, and
 * onActivityResult builds the view later if the user comes back logged in. Pay results reach
 * refreshOnResult through a receiver registered in onStart and removed in onDestroy.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.view.audiobuy.BuyChapterView;

public class BuyActivity extends BaseActivity
{
  private BroadcastReceiver receiver;
  private BuyChapterView buyView;
  public ShelfBookItem bookInfo;
  public long bookId;
  private PayResultListener receiverCallback = new PayResultListener()
  {
    {
      if (Boolean.FALSE)
        System.out.println(Predicate.class);
    }

    @Override
    public void onPayResult(int resultCode)
    {
      BuyActivity.this.refreshOnResult(resultCode);
    }
  };
  public long chapterId;

  public BuyActivity()
  {
    // never runs; only references Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A logged-out user gets the login screen instead, so buyView stays null until
    // onActivityResult builds it; the page event is logged on both paths.
    if (!isLoggedIn())
    {
      startLoginActivity();
      logEvent("qd_P_PayPage", false);
      return;
    }
    loadBuyView();
    logEvent("qd_P_PayPage", false);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // onStart runs each time the activity becomes visible; the null check keeps one receiver
    // registered for the activity's whole life.
    if (this.receiver == null)
      this.receiver = PayHelper.registerPayReceiver(this, this.receiverCallback);
  }

  @Override
  public long getBookId()
  {
    return this.bookId;
  }

  @Override
  protected boolean shouldApplyStatusBar()
  {
    return true;
  }

  @Override
  protected void onDestroy()
  {
    // The view releases its charge state before the receiver is removed and the activity is torn
    // down.
    if (this.buyView != null)
      this.buyView.releaseCharge(this);
    unregisterReceiver(this.receiver);
    super.onDestroy();
  }

  private void loadBuyView()
  {
    // Missing extras fall back to book id 0 and chapter id -1.
    this.bookId = getIntent().getLongExtra("QDBookId", 0L);
    this.chapterId = getIntent().getLongExtra("ChapterId", -1L);
    this.bookInfo = BookShelfManager.getInstance().findBookByBookId(this.bookId);
    String algInfo = getIntent().getStringExtra("AlgInfo");
    this.buyView = new BuyChapterView(this, this.bookId, this.chapterId);
    this.buyView.setAlgInfo(algInfo);
    setContentView(this.buyView);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK, so a successful result for request 111 is passed on to the caller
    // and the screen closes. Request 100 builds the view if the user is now logged in, else
    // closes; request 119 stops the view's refresh indicator.
    if ((requestCode == 111) && (resultCode == -1))
    {
      setResult(-1);
      finish();
    }
    else if (requestCode == 100)
    {
      if (isLoggedIn())
        loadBuyView();
      else
        finish();
    }
    else if ((requestCode == 119) && (this.buyView != null))
    {
      this.buyView.setRefreshingInternal(false);
    }
  }

  public void showDialog(String message, final boolean goCharge, final boolean goLogin)
  {
    if (isFinishing())
      return;
    DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.tishi), message, getResources().getString(R.string.queren), null, new DialogInterface.OnClickListener()
    {
      {
        if (Boolean.FALSE)
          System.out.println(Predicate.class);
      }

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // goCharge wins when both flags are true; with both false the confirm button does nothing
        // here.
        if (goCharge)
          openCharge("BuyActivity");
        else if (goLogin)
          BuyActivity.this.startLoginActivity();
      }
    }
    , null);
  }

  private void refreshOnResult(int resultCode)
  {
    // Only result code 0 reloads the view, and nothing happens before loadBuyView has created it.
    if ((resultCode != 0) || (this.buyView == null))
      return;
    this.buyView.initView();
  }
}
