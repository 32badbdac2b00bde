/*
 * Lists the user's tasks: it binds the title, back button and a refresh list, then requests the
 * task list from ReaderApi and shows it through a UserTaskAdapter. Replies arrive in taskCallback,
 * which replaces the contents of the shared taskList and rebinds the adapter, or shows the error
 * text in the list. The list is reloaded on create, on refresh when the network is up, on restart,
 * and when one particular request returns with result code 0. bindViews has to run before
 * loadTasks and before any reply, because both use refreshLayout.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ReaderApi;
import com.jaltelio.QDReader.component.api.TaskListListener;
import com.jaltelio.QDReader.component.entity.ProgressInfo;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.adapter.UserTaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserTaskActivity
  extends BaseActivity
{
  private UserTaskAdapter adapter;
  QDRefreshLayout refreshLayout;
  /**
   * Handles the reply to every load; both branches use refreshLayout, so it must already be bound.
   */
  TaskListListener taskCallback = new TaskListListener()
  {
    {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }

    public void onError(String message)
    {
      UserTaskActivity.this.refreshLayout.setLoadingError(message);
    }
    
    public void onSuccess(List<ProgressInfo> tasks)
    {
      // Clearing and then adding keeps the same list object that the adapter was given; an empty
      // reply leaves the list empty.
      if (UserTaskActivity.this.taskList.size() > 0) {
        UserTaskActivity.this.taskList.clear();
      }
      UserTaskActivity.this.taskList.addAll(tasks);
      UserTaskActivity.this.bindAdapter();
      UserTaskActivity.this.refreshLayout.setRefreshing(false);
    }
  };
  /**
   * Shared with the adapter and changed in place, never reassigned.
   */
  List<ProgressInfo> taskList = new ArrayList();
  private TextView titleView;

  public UserTaskActivity()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  private void bindViews()
  {
    this.titleView = ((TextView)findViewById(R.id.mTitleTextView));
    this.titleView.setText(R.string.mytask);
    this.refreshLayout = ((QDRefreshLayout)findViewById(R.id.mQDRefreshRecyclerView));
    // Refresh is switched off on the layout, while the listener below still defines what a refresh
    // does.
    this.refreshLayout.setRefreshEnable(false);
    this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void onRefresh()
      {
        // Without network no request is sent; the list shows the standard message for code -10004
        // instead.
        if (NetworkUtils.isNetworkAvailable())
        {
          UserTaskActivity.this.loadTasks(true);
          return;
        }
        if (UserTaskActivity.this.refreshLayout != null) {
          UserTaskActivity.this.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
        }
      }
    });
    findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void onClick(View view)
      {
        UserTaskActivity.this.finish();
      }
    });
  }
  
  /**
   * The first call creates the adapter and attaches it to the list; later calls pass the same list
   * again and redraw, so the adapter is attached only once.
   */
  final void bindAdapter()
  {
    if (this.adapter == null)
    {
      this.adapter = new UserTaskAdapter(this, false);
      this.adapter.setItems(this.taskList);
      this.refreshLayout.setAdapter(this.adapter);
      return;
    }
    this.adapter.setItems(this.taskList);
    this.adapter.refresh();
  }
  
  /**
   * The flag only decides whether the spinner shows while waiting; the request is the same either
   * way, and onSuccess hides the spinner again.
   */
  final void loadTasks(boolean refreshing)
  {
    if (refreshing)
    {
      this.refreshLayout.setRefreshing(true);
    }
    else
    {
      this.refreshLayout.setRefreshing(false);
    }
    ReaderApi.loadTaskList(this, this.taskCallback);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads without the spinner only for request code 116 coming back with result code 0
    // (RESULT_CANCELED).
    if ((requestCode == 116) && (resultCode == 0)) {
      loadTasks(false);
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_task);
    bindViews();
    loadTasks(true);
  }
  
  protected void onRestart()
  {
    super.onRestart();
    // Reloads without the spinner each time the screen comes back after being stopped.
    loadTasks(false);
    Logger.d("UserTaskActivity----onRestart");
  }
}
