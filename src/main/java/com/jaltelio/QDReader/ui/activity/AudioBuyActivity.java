/*
 * Hosts AudioBuyChapterLayout, the chapter purchase view for one audio book named by the QDBookId
 * and ChapterId extras. A logged-out user is sent to login first; request 100 comes back here and
 * builds the view if the user is now logged in, or closes the screen if not. A pay result receiver
 * registered in onStart passes each result to onDownloadResult, and onDestroy unregisters it.
 * Confirm dialogs can open the charge page or start login again.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.helper.PayHelper;
import com.jaltelio.QDReader.receiver.PayResultListener;
import com.jaltelio.QDReader.ui.view.audiobuy.AudioBuyChapterLayout;

public class AudioBuyActivity
  extends BaseActivity
{
  public long bookId;
  public long chapterId;
  public ShelfBookItem bookInfo;
  private AudioBuyChapterLayout buyView;
  private BroadcastReceiver downloadReceiver;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    StatsReporter.track("qd_P_TingShuDownload", false);
    // No content view is set until the user is logged in; loadBuyView builds it either now or
    // after the login result returns.
    if (!isLoggedIn()) {
      startLoginActivity();
    } else
      loadBuyView();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // The null check keeps onStart from registering a second receiver when it runs again after a
    // stop; the one receiver is unregistered in onDestroy.
    if (this.downloadReceiver == null) this.downloadReceiver = PayHelper.registerPayReceiver(this, this.downloadCallback);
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
    super.onDestroy();
    if (this.buyView != null) this.buyView.release(this);
    if (this.downloadReceiver != null) unregisterReceiver(this.downloadReceiver);
  }
  
  private void loadBuyView()
  {
    // Missing extras give bookId 0 and chapterId -1.
    this.bookId = getIntent().getLongExtra("QDBookId", 0L);
    this.chapterId = getIntent().getLongExtra("ChapterId", -1L);
    this.bookInfo = BookShelfManager.getInstance().findBookByBookId(this.bookId);
    this.buyView = new AudioBuyChapterLayout(this, this.bookId, this.chapterId);
    setContentView(this.buyView);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 111 with RESULT_OK (-1) passes OK back to the caller and closes this screen.
    if ((requestCode == 111) && (resultCode == -1)) {
      setResult(-1);
      finish();
    }
    else if (requestCode == 100) {
      if (isLoggedIn()) {
        loadBuyView();
      } else {
        finish();
      }
      
    }
    else if ((requestCode == 119) && (this.buyView != null)) this.buyView.setRefreshingInternal(false);
  }
  
  /**
   * Confirming opens the charge page when openBuy is true, otherwise starts login when retryLoad
   * is true, and does nothing when both are false.
   */
  public void showConfirmDialog(String msg, final boolean openBuy, final boolean retryLoad) {
    if (!isFinishing()) {
      DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.tishi), msg, 
        getResources().getString(R.string.queren), null, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (openBuy) {
              openCharge("BuyActivity");
            } else if (retryLoad) {
              AudioBuyActivity.this.startLoginActivity();
            }
          }
        }, null);
    }
  }
  
  private PayResultListener downloadCallback = new PayResultListener()
  {
    @Override
    public void onPayResult(int limit) {
      onDownloadResult(limit);
    }
  };
  
  private void onDownloadResult(int limit) {
    // A limit of 0 is the only value that acts: it shows the charge progress, and only once the
    // layout exists.
    if ((limit == 0) && 
      (this.buyView != null)) this.buyView.showChargeProgress();
  }
}
