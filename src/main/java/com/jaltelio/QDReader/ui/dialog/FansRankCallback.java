/*
 * Handles the response to the vote request that FansRankDialog sends, reading the dialog's
 * package-private bookId, activity and type. On success it opens the reward dialog and records an
 * event chosen by type. On failure it reports a stats event and shows a toast for two known codes,
 * and ignores any other code.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.Toast;

import com.jaltelio.QDReader.component.bll.callback.ResultCallback;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class FansRankCallback extends ResultCallback
{
  final FansRankDialog owner;

  FansRankCallback(FansRankDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void onFailure(int code, int subCode, QDHttpResp resp)
  {
    switch (code)
    {
    // For code -6, the sub-code picks one of three events, each tagged with the book id. Any other
    // sub-code records nothing but still shows the response's Desc text when the JSON is present.
    case -6:
    {
      ParamEntry param = new ParamEntry(20161017, String.valueOf(this.owner.bookId));
      switch (subCode)
      {
      case 1:
        StatsReporter.track("qd_I11", false, param);
        break;
      case 2:
        StatsReporter.track("qd_I09", false, param);
        break;
      case 3:
        StatsReporter.track("qd_I10", false, param);
        break;
      default:
        break;
      }
      if (resp.getJson() != null)
        QDToast.show(this.owner.activity, resp.getJson().optString("Desc"), Toast.LENGTH_LONG);
      break;
    }
    case -1:
      QDToast.show(this.owner.activity, resp.getErrorMessage(), false);
      break;
    default:
      break;
    }
  }

  @Override
  public void onSuccess(QDHttpResp resp)
  {
    this.owner.showRewardDialog(resp.getJson());
    if (this.owner.type == 1)
    {
      StatsReporter.track("qd_E69", false);
      return;
    }
    if (this.owner.type == 2)
    {
      StatsReporter.track("qd_E68", false);
      return;
    }
  }

  @Override
  public void onStart()
  {
  }
}
