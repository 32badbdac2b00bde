package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.callback.ResponseCallback;
import com.jaltelio.QDReader.component.entity.AnswerResult;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One callback is shared by the list, summary and detail requests.
 */
class InteractionBookActivity$5 extends ResponseCallback
{
  final InteractionBookActivity activity;

  InteractionBookActivity$5(InteractionBookActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  @Override
  public void onAnswerResult(AnswerResult bookInfo)
  {
    this.activity.shadowView.setVisibility(View.VISIBLE);
    this.activity.sendButton.setVisibility(View.VISIBLE);
    this.activity.sendLayout.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.item_bg));
    // Set before delivery so applyBookInfo's both-loaded check sees it.
    this.activity.detailLoaded = true;
    InteractionBookActivity.deliverBookInfo(this.activity, bookInfo);
  }

  @Override
  public void onError(int code, QDHttpResp resp)
  {
    // The refresh indicator always stops on any error, before the code is looked at.
    this.activity.setRefreshing(false);
    switch (code)
    {
    // Shows the server's "Message" text. If the JSON cannot be read, it falls back to the generic
    // error message.
    case -6:
      try
      {
        String message = resp.getJson().optString("Message");
        QDToast.show(this.activity, message, false, ToastHelper.getToastTag(this.activity));
      }
      catch (Exception e)
      {
        QDToast.show(this.activity, resp.getErrorMessage(), false, ToastHelper.getToastTag(this.activity));
      }
      break;
    case -1:
      // With nothing shown yet, the whole page shows the error and the send bar is hidden.
      // Otherwise only a toast appears and the loaded content stays.
      if ((this.activity.adapter == null) || (this.activity.adapter.getContentCount() == 0))
      {
        this.activity.contentLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
        this.activity.shadowView.setVisibility(View.INVISIBLE);
        this.activity.sendButton.setVisibility(View.INVISIBLE);
        this.activity.sendLayout.setBackgroundResource(R.color.f6f6f6);
      }
      else
      {
        QDToast.show(this.activity, resp.getErrorMessage(), false, ToastHelper.getToastTag(this.activity));
      }
      break;
    default:
      // A toast appears only when there is a response to take the message from.
      if (resp != null)
        QDToast.show(this.activity, resp.getErrorMessage(), false, ToastHelper.getToastTag(this.activity));
      break;
    }
  }

  @Override
  public void onListParsed(JSONObject result, ArrayList<Post> items)
  {
    this.activity.shadowView.setVisibility(View.VISIBLE);
    this.activity.sendButton.setVisibility(View.VISIBLE);
    // Null when the key is absent. When set, it takes precedence over opening the reply editor.
    this.activity.bindPhoneDialog = result.optJSONObject("BindPhoneDialog");
    this.activity.canReview = true;
    // Set before delivery for the same both-loaded check.
    this.activity.listLoaded = true;
    InteractionBookActivity.deliverComments(this.activity, items);
  }

  @Override
  public void onStart()
  {
    // Has effect only on the first page; see setRefreshing.
    this.activity.setRefreshing(true);
  }
}
