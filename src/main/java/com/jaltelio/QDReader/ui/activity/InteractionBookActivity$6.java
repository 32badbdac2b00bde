package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.helper.TextFormatter;

class InteractionBookActivity$6
  implements View.OnClickListener
{
  final InteractionBookActivity activity;

  InteractionBookActivity$6(InteractionBookActivity activity)
  {
    this.activity = activity;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
  }

  /**
   * The position comes from the view tag and indexes the activity's comments. A missing tag or an
   * index out of range throws; it is logged and the click is ignored.
   */
  @Override
  public void onClick(View view)
  {
    try
    {
      int position = ((Integer)view.getTag(R.id.interaction_item_position)).intValue();
      Post post = this.activity.comments.get(position);
      Intent intent;
      switch (view.getId())
      {
      case R.id.forum_comment:
      case R.id.forum_comment_icon:
        // If a bind-phone dialog is pending, it is shown instead of the editor. If there is no
        // dialog and canReview is unset, nothing happens.
        if (this.activity.bindPhoneDialog != null)
        {
          TextFormatter.showActionDialog(this.activity, this.activity.bindPhoneDialog);
        }
        else if (this.activity.canReview)
        {
          intent = new Intent(this.activity, InteractionEditActivity.class);
          intent.putExtra("bookId", this.activity.bookId);
          intent.putExtra("reviewId", post.id);
          intent.putExtra("nickName", post.userName);
          this.activity.startActivityForResult(intent, 2001);
          StatsReporter.track("qd_I03", false, new ParamEntry(20161017, String.valueOf(this.activity.bookId)));
        }
        break;
      // The detail screen opens whatever the review state, and uses the same result code as the
      // editor.
      case R.id.itemLayout:
        intent = new Intent(this.activity, InteractionCommentDetailActivity.class);
        intent.putExtra("bookId", this.activity.bookId);
        intent.putExtra("commentItem", post);
        this.activity.startActivityForResult(intent, 2001);
        break;
      default:
        break;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
}
