/*
 * Handles the reply to the chapter price request. onResponse parses the Data object: it merges the
 * returned chapter list into panel.chapters, or unlocks loaded chapters with vipFlag 1 when the
 * list is empty. It also copies Balance, WholeSale and TotalPrice when they are present. onSuccess
 * calls setShowDian(true), selects all chapters when whole-sale has a positive price, and redraws;
 * onFailure posts the error text. Both outcomes end with batchEnabled true and a call to
 * refreshState.
 */
package com.jaltelio.QDReader.ui.view.audiobuy;

import android.os.Message;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AudioBuyPriceCallback extends HttpCallback
{
  final AudioBuyChapterLayout panel;

  AudioBuyPriceCallback(AudioBuyChapterLayout panel)
  {
    super();
    this.panel = panel;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onFailure(QDHttpResp resp)
  {
    // On failure, chargeShowing is cleared before the error is reported through message 1.
    this.panel.chargeShowing = false;
    Message msg = new Message();
    msg.obj = resp.getErrorMessage();
    msg.what = 1;
    this.panel.uiHandler.sendMessage(msg);
    if (!this.panel.batchEnabled)
      this.panel.batchEnabled = true;
    this.panel.refreshState();
  }

  @Override
  public void onResponse(QDHttpResp resp)
  {
    super.onResponse(resp);
    JSONObject json = resp.getJson();
    if (json != null)
    {
      JSONObject data = json.optJSONObject("Data");
      if (data != null)
      {
        JSONArray chapterArray = data.optJSONArray("ChapterList");
        if ((chapterArray != null) && (chapterArray.length() > 0))
        {
          ArrayList<ChapterInfo> parsedChapters = new ArrayList<>();
          int count = chapterArray.length();
          // An entry that fails to parse is skipped, so parsedChapters can be shorter than the
          // array.
          for (int i = 0; i < count; i++)
          {
            try
            {
              parsedChapters.add(new ChapterInfo(chapterArray.getJSONObject(i), true));
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
          this.panel.chapterBuyHelper.mergeDownloadState(this.panel.bookId, parsedChapters, this.panel.chapters);
        }
        else if ((this.panel.chapters != null) && (this.panel.chapters.size() > 0))
        {
          for (ChapterInfo chapter : this.panel.chapters)
          {
            if (chapter.vipFlag == 1)
              chapter.isLocked = false;
          }
        }
        // Each value is overwritten only when its key is present, so a reply without them keeps
        // the earlier balance, mode and price.
        if (data.has("Balance"))
          this.panel.userBalance = data.optInt("Balance");
        if (data.has("WholeSale"))
          this.panel.downloadMode = data.optInt("WholeSale", 0);
        if (data.has("TotalPrice"))
          this.panel.wholeSalePrice = data.optInt("TotalPrice");
      }
    }
  }

  @Override
  public void onSuccess(QDHttpResp resp)
  {
    this.panel.chapterAdapter.setShowDian(true);
    // Reads downloadMode and wholeSalePrice as set by onResponse in this class; unlike the filter
    // listener, it expects chapterAdapter to be non-null.
    if ((this.panel.downloadMode == 1) && (this.panel.wholeSalePrice > 0))
    {
      this.panel.selectByFilter(1);
      this.panel.filterButton.setText(this.panel.context.getString(R.string.batch_filter_all));
    }
    this.panel.uiHandler.sendEmptyMessage(0);
    if (!this.panel.batchEnabled)
      this.panel.batchEnabled = true;
    this.panel.refreshState();
  }
}
