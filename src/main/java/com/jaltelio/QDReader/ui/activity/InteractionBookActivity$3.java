package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;

import org.json.JSONObject;

/**
 * Runs after the login check. The editor opens only when the check succeeds.
 */
class InteractionBookActivity$3
  implements StatusCallback
{
  final InteractionBookActivity activity;
  final Intent intent;
  final ParamEntry paramEntry;

  InteractionBookActivity$3(InteractionBookActivity activity, Intent intent, ParamEntry paramEntry)
  {
    this.activity = activity;
    this.intent = intent;
    this.paramEntry = paramEntry;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  @Override
  public void onResult(boolean success, JSONObject result)
  {
    if (success)
    {
      this.intent.putExtra("bookId", this.activity.bookId);
      this.intent.setClass(this.activity, InteractionEditActivity.class);
      // Request 2001 makes onActivityResult put the new post at the top of the list.
      this.activity.startActivityForResult(this.intent, 2001);
      StatsReporter.track("qd_I01", false, this.paramEntry);
    }
  }
}
