/*
 * Handles the HTTP reply for chapter prices on the purchase view. onResponse parses the Data
 * object into the view's price, balance and promotion fields and marks purchased chapters.
 * onSuccess shows prices, hides the progress and shows a promotion banner from those fields, and
 * onFailure posts the error text as message 1. Both end by setting chaptersLoaded and refreshing
 * the buy state, and showProgress decides whether the batch loading spinner is hidden.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.other.DownloadedChapterManager;
import com.jaltelio.QDReader.ui.activity.BuyActivity;

import org.json.JSONObject;

class BuyChapterPriceCallback extends HttpCallback
{
  final BuyChapterView buyView;
  final boolean showProgress;

  BuyChapterPriceCallback(BuyChapterView buyView, boolean showProgress)
  {
    super();
    this.buyView = buyView;
    this.showProgress = showProgress;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onFailure(QDHttpResp resp)
  {
    if (this.showProgress)
      this.buyView.batchLoadingProgress.setVisibility(View.GONE);
    Message msg = new Message();
    msg.obj = resp.getErrorMessage();
    msg.what = 1;
    this.buyView.handler.sendMessage(msg);
    if (!this.buyView.chaptersLoaded)
      this.buyView.chaptersLoaded = true;
    this.buyView.refreshBuyState();
  }

  @Override
  public void onResponse(QDHttpResp resp)
  {
    // The superclass handler runs before any parsing here.
    super.onResponse(resp);
    try
    {
      JSONObject json = resp.getJson().optJSONObject("Data");
      // This return also skips markPurchasedChapters below. An exception thrown while parsing is
      // only logged and does not skip it.
      if ((json == null) || (this.buyView.chapters == null) || (this.buyView.chapters.size() <= 0))
        return;
      // Price falls back to 0 when absent, while the two totals fall back to -1, so a missing
      // total reads as -1.
      this.buyView.chapterPrice = json.optInt("Price", 0);
      this.buyView.mDiscountPrice = json.optInt("RebateTotalPrice", -1);
      this.buyView.mVipPrice = json.optInt("FixTotalPrice", -1);
      // Balance and FreeBalance read as 0 when absent.
      this.buyView.mLeftbalanceLimit = json.optInt("Balance");
      this.buyView.mLeftFreeBalance = json.optInt("FreeBalance");
      json.optInt("DQBalance");
      // -1 means no activity. isMtmPay becomes true for any other value, including types that the
      // banner switch in onSuccess does not show.
      this.buyView.mtmActivityType = json.optInt("MTMActivityType", -1);
      this.buyView.mtmTip = json.optString("MTMTip");
      this.buyView.isMtmPay = false;
      if (this.buyView.mtmActivityType != -1)
        this.buyView.isMtmPay = true;
      json.optInt("IsAutoBuy", 0);
      // WholeSale becomes payType, and value 1 makes the checkbox listener turn a priced chapter's
      // toggle into select-all.
      this.buyView.payType = json.optInt("WholeSale", 0);
      // DQBalance, IsAutoBuy and these two values are read but not stored.
      json.optInt("EnableBookUnitBuy", 0);
      json.optInt("EnableBookUnitLease", 0);
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
    // Reached after parsing even if parsing threw, and it passes the raw response data together
    // with the current chapter list.
    DownloadedChapterManager.getInstance().markPurchasedChapters(this.buyView.bookId, resp.getData(), this.buyView.chapters);
  }

  @Override
  public void onSuccess(QDHttpResp resp)
  {
    // Prices appear in the list only after a successful reply.
    if (this.buyView.adapter != null)
      this.buyView.adapter.setShowPrice(true);
    if (this.showProgress)
      this.buyView.batchLoadingProgress.setVisibility(View.GONE);
    // The banner is hidden first and is shown again only for activity type 0 or 1 with a non-empty
    // tip.
    this.buyView.bookListActivityView.setVisibility(View.GONE);
    Logger.d("MTMActivityType:" + this.buyView.mtmActivityType + "  MTMTip:" + this.buyView.mtmTip);
    Drawable icon;
    // Example: type 1 with tip text shows the banner with the xianmian icon. Type 2 sets the text
    // but leaves the banner hidden, and an empty tip skips this block.
    if ((this.buyView.mtmActivityType != -1) && (!TextUtils.isEmpty(this.buyView.mtmTip)))
    {
      this.buyView.bookListActivityText.setText(Html.fromHtml(this.buyView.mtmTip));
      switch (this.buyView.mtmActivityType)
      {
      case 0:
        this.buyView.bookListActivityView.setVisibility(View.VISIBLE);
        icon = ((BuyActivity)this.buyView.context).getThemeDrawable(R.attr.qd_bookstore_icon_tejia);
        this.buyView.bookListActivityImg.setImageDrawable(icon);
        break;
      case 1:
        this.buyView.bookListActivityView.setVisibility(View.VISIBLE);
        icon = ((BuyActivity)this.buyView.context).getThemeDrawable(R.attr.qd_bookstore_icon_xianmian);
        this.buyView.bookListActivityImg.setImageDrawable(icon);
        break;
      default:
        break;
      }
    }
    this.buyView.handler.sendEmptyMessage(0);
    if (!this.buyView.chaptersLoaded)
      this.buyView.chaptersLoaded = true;
    this.buyView.refreshBuyState();
  }
}
