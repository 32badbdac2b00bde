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

  AudioBuyPriceCallback(AudioBuyChapterLayout paramAudioBuyChapterLayout)
  {
    super();
    this.panel = paramAudioBuyChapterLayout;
    if (Boolean.FALSE)
    {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onFailure(QDHttpResp paramQDHttpResp)
  {
    // On failure the charge flag is reset and the error text is posted as message 1; batch mode is
    // re-enabled so the user can retry.
    this.panel.chargeShowing = false;
    Message localMessage = new Message();
    localMessage.obj = paramQDHttpResp.getErrorMessage();
    localMessage.what = 1;
    this.panel.uiHandler.sendMessage(localMessage);
    if (!this.panel.batchEnabled)
      this.panel.batchEnabled = true;
    this.panel.refreshState();
  }

  @Override
  public void onResponse(QDHttpResp paramQDHttpResp)
  {
    super.onResponse(paramQDHttpResp);
    JSONObject localJSONObject = paramQDHttpResp.getJson();
    if (localJSONObject != null)
    {
      JSONObject localDataObject = localJSONObject.optJSONObject("Data");
      if (localDataObject != null)
      {
        JSONArray localJSONArray = localDataObject.optJSONArray("ChapterList");
        if ((localJSONArray != null) && (localJSONArray.length() > 0))
        {
          ArrayList<ChapterInfo> localArrayList = new ArrayList<>();
          int j = localJSONArray.length();
          for (int i = 0; i < j; i++)
          {
            // A malformed entry is skipped, so one bad chapter does not drop the rest of the list.
            try
            {
              localArrayList.add(new ChapterInfo(localJSONArray.getJSONObject(i), true));
            }
            catch (JSONException localJSONException)
            {
              localJSONException.printStackTrace();
            }
          }
          // Parsed chapters are merged into the panel's existing list rather than replacing it.
          this.panel.chapterBuyHelper.mergeDownloadState(this.panel.bookId, localArrayList, this.panel.chapters);
        }
        else if ((this.panel.chapters != null) && (this.panel.chapters.size() > 0))
        {
          // With no chapter list in Data, every chapter whose vipFlag is 1 is marked unlocked.
          for (ChapterInfo localChapterInfo : this.panel.chapters)
          {
            if (localChapterInfo.vipFlag == 1)
              localChapterInfo.isLocked = false;
          }
        }
        // Each value is overwritten only when its key is present, so a response without it keeps
        // the earlier value; WholeSale falls back to 0.
        if (localDataObject.has("Balance"))
          this.panel.userBalance = localDataObject.optInt("Balance");
        if (localDataObject.has("WholeSale"))
          this.panel.downloadMode = localDataObject.optInt("WholeSale", 0);
        if (localDataObject.has("TotalPrice"))
          this.panel.wholeSalePrice = localDataObject.optInt("TotalPrice");
      }
    }
  }

  @Override
  public void onSuccess(QDHttpResp paramQDHttpResp)
  {
    this.panel.chapterAdapter.setShowDian(true);
    // In whole-sale mode with a positive price, filter 1 is applied and the button is labelled
    // "all", the same as choosing it in the popup.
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
