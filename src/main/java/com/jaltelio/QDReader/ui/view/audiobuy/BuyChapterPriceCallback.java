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

/**
 * Handles the price and balance request; showProgress tells whether the loading view must be
 * hidden again.
 */
class BuyChapterPriceCallback extends HttpCallback
{
  final BuyChapterView buyView;
  final boolean showProgress;

  BuyChapterPriceCallback(BuyChapterView paramBuyChapterView, boolean paramBoolean)
  {
    super();
    this.buyView = paramBuyChapterView;
    this.showProgress = paramBoolean;
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onFailure(QDHttpResp paramQDHttpResp)
  {
    if (this.showProgress)
      this.buyView.batchLoadingProgress.setVisibility(View.GONE);
    Message localMessage = new Message();
    localMessage.obj = paramQDHttpResp.getErrorMessage();
    localMessage.what = 1;
    this.buyView.handler.sendMessage(localMessage);
    // Success and failure both mark the first load finished and refresh the buy state.
    if (!this.buyView.chaptersLoaded)
      this.buyView.chaptersLoaded = true;
    this.buyView.refreshBuyState();
  }

  @Override
  public void onResponse(QDHttpResp paramQDHttpResp)
  {
    super.onResponse(paramQDHttpResp);
    try
    {
      JSONObject localJSONObject = paramQDHttpResp.getJson().optJSONObject("Data");
      // With no data or no chapters, parsing is skipped, but purchased chapters are still marked
      // below.
      if ((localJSONObject == null) || (this.buyView.chapters == null) || (this.buyView.chapters.size() <= 0))
        return;
      this.buyView.chapterPrice = localJSONObject.optInt("Price", 0);
      // Both totals default to -1 when the response omits them.
      this.buyView.mDiscountPrice = localJSONObject.optInt("RebateTotalPrice", -1);
      this.buyView.mVipPrice = localJSONObject.optInt("FixTotalPrice", -1);
      this.buyView.mLeftbalanceLimit = localJSONObject.optInt("Balance");
      this.buyView.mLeftFreeBalance = localJSONObject.optInt("FreeBalance");
      localJSONObject.optInt("DQBalance");
      // -1 means no activity; hasMtmActivity is derived from this value only.
      this.buyView.mtmActivityType = localJSONObject.optInt("MTMActivityType", -1);
      this.buyView.mtmTip = localJSONObject.optString("MTMTip");
      this.buyView.isMtmPay = false;
      if (this.buyView.mtmActivityType != -1)
        this.buyView.isMtmPay = true;
      localJSONObject.optInt("IsAutoBuy", 0);
      this.buyView.payType = localJSONObject.optInt("WholeSale", 0);
      // DQBalance, IsAutoBuy and these two values are read but not stored.
      localJSONObject.optInt("EnableBookUnitBuy", 0);
      localJSONObject.optInt("EnableBookUnitLease", 0);
    }
    catch (Exception localException)
    {
      Logger.exception(localException);
    }
    // Runs even when parsing threw or returned early.
    DownloadedChapterManager.getInstance().markPurchasedChapters(this.buyView.bookId, paramQDHttpResp.getData(), this.buyView.chapters);
  }

  @Override
  public void onSuccess(QDHttpResp paramQDHttpResp)
  {
    if (this.buyView.adapter != null)
      this.buyView.adapter.setShowPrice(true);
    if (this.showProgress)
      this.buyView.batchLoadingProgress.setVisibility(View.GONE);
    this.buyView.bookListActivityView.setVisibility(View.GONE);
    Logger.d("MTMActivityType:" + this.buyView.mtmActivityType + "  MTMTip:" + this.buyView.mtmTip);
    Drawable localDrawable;
    // The tip shows only for type 0 or 1 with non-empty text; otherwise it stays hidden from
    // above.
    if ((this.buyView.mtmActivityType != -1) && (!TextUtils.isEmpty(this.buyView.mtmTip)))
    {
      this.buyView.bookListActivityText.setText(Html.fromHtml(this.buyView.mtmTip));
      switch (this.buyView.mtmActivityType)
      {
      case 0:
        this.buyView.bookListActivityView.setVisibility(View.VISIBLE);
        // Requires the context to be a BuyActivity.
        localDrawable = ((BuyActivity)this.buyView.context).getThemeDrawable(R.attr.qd_bookstore_icon_tejia);
        this.buyView.bookListActivityImg.setImageDrawable(localDrawable);
        break;
      case 1:
        this.buyView.bookListActivityView.setVisibility(View.VISIBLE);
        localDrawable = ((BuyActivity)this.buyView.context).getThemeDrawable(R.attr.qd_bookstore_icon_xianmian);
        this.buyView.bookListActivityImg.setImageDrawable(localDrawable);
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
