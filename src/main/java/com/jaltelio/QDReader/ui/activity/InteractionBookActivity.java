/*
 * Shows one book's comments in a pull-to-refresh list, with a header of book details and vote
 * counts, and lets the user post or reply. onCreate reads the launch extras, builds the views and
 * adapter, and calls loadData. loadData requests a page of comments, the header for type 0, and
 * the vote data when logged in. PostsResponseCallback sends results to applyBookInfo and
 * applyComments, and each sets its own loaded flag. The spinner stops once both flags are set.
 * Paging uses pageIndex and lastCommentId, the smallest comment id seen so far, and pull-refresh
 * resets them to the first page.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.bll.callback.ResponseCallback;
import com.jaltelio.QDReader.component.entity.AnswerResult;
import com.jaltelio.QDReader.component.entity.MonthTicketInfo;
import com.jaltelio.QDReader.component.entity.Post;
import com.jaltelio.QDReader.component.payload.ReadPayload;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.event.EventBus;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.LoginHelper;
import com.jaltelio.QDReader.helper.TextFormatter;
import com.jaltelio.QDReader.ui.adapter.InteractionBookListAdapter;
import com.jaltelio.QDReader.ui.dialog.BookReadingPopup;
import com.jaltelio.QDReader.ui.dialog.InteractionListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

public class InteractionBookActivity extends BaseActivity implements Handler.Callback, View.OnClickListener
{
  private TextView backButton;
  /**
   * Taken from the "bookid" extra, or 0 when the extra is missing; sent with every request and
   * passed to every screen opened from here.
   */
  long bookId;
  private String bookName = "";
  /**
   * Set once a comment page has parsed; until then, tapping reply on an item does nothing.
   */
  public boolean canReview = false;
  ArrayList<Post> comments;
  /**
   * One callback is shared by the comment-list and header requests; each response arrives through
   * its own callback method.
   */
  private ResponseCallback dataCallback = new PostsResponseCallback(this);
  /**
   * Set after the first vote-count event, when the activity unregisters from the bus. It also
   * stops loadData from asking for vote data again, and keeps onDestroy from unregistering a
   * second time.
   */
  private boolean eventHandled;
  InteractionBookListAdapter adapter;
  private BookReadingPopup interactionHelper;
  /**
   * From the "type" extra. 4 selects the second list kind and a fixed title, 1 to 3 open the popup
   * on that tab at launch, and 0 also loads the header.
   */
  private int interactionType;
  private View.OnClickListener itemClickListener = new ItemClickListener(this);
  /**
   * Paging cursor; 0 means no comment seen yet, and that is what every first-page request sends.
   */
  private long lastCommentId;
  private int listType = 0;
  /**
   * When present, reply taps show this dialog instead of opening the editor.
   */
  JSONObject bindPhoneDialog;
  QDRefreshLayout contentLayout;
  /**
   * Neither loaded flag is reset in this class, so once both are set, every later apply call may
   * stop the spinner.
   */
  boolean detailLoaded;
  boolean listLoaded;
  /**
   * One-based page number; setRefreshing reads it to tell a first-page load from a load-more.
   */
  int pageIndex;
  private long score;
  TextView sendButton;
  LinearLayout sendLayout;
  View shadowView;
  private TextView titleView;
  private WeakCallbackHandler uiHandler;

  public InteractionBookActivity()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE.booleanValue())
      System.out.println(Predicate.class);
    // Starting at page 1 with no cursor makes the first loadData fetch the newest page.
    this.pageIndex = 1;
    this.lastCommentId = 0L;
    this.comments = new ArrayList();
  }

  // Entry points for the response callback, which lives in its own class.
  static void deliverBookInfo(InteractionBookActivity activity, AnswerResult bookInfo)
  {
    activity.applyBookInfo(bookInfo);
  }

  static void deliverComments(InteractionBookActivity activity, ArrayList<Post> items)
  {
    activity.applyComments(items);
  }

  /**
   * Ignores a null result. The adapter's header and the title take the comment count as score. Any
   * exception is logged, so a malformed header leaves the list on screen.
   */
  private void applyBookInfo(AnswerResult bookInfo)
  {
    if (bookInfo == null)
      return;
    try
    {
      this.adapter.setHeaderInfo(bookInfo);
      this.score = bookInfo.commentCount;
      this.bookName = bookInfo.bookName;
      updateTitle();
      // bindViews has already attached the adapter, so this branch usually just refreshes it.
      if (this.contentLayout.getAdapter() == null)
        this.contentLayout.setAdapter(this.adapter);
      else
        this.adapter.notifyDataSetChanged();
      // The spinner stops only when both the list and the header have arrived at least once.
      if ((this.listLoaded) && (this.detailLoaded))
        setRefreshing(false);
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }

  /**
   * A first page replaces the list and resets the cursor. A later page is appended unless every
   * one of its items is already present, so a repeated page is dropped.
   */
  private void applyComments(ArrayList<Post> items)
  {
    if (items == null)
      return;
    if (this.pageIndex == 1)
    {
      this.lastCommentId = 0L;
      this.comments = items;
      this.adapter.setItems(this.comments, this.itemClickListener);
    }
    else if (!this.comments.containsAll(items))
    {
      this.comments.addAll(items);
    }
    // A non-empty list turns on the badge, folds the new ids into the cursor and ends load-more
    // when this page was empty. An empty first page shows the empty view instead.
    if (this.comments.size() > 0)
    {
      this.adapter.setShowBadge(true);
      // Keep the smallest comment id seen so far for the next page request.
      for (Post post : items)
      {
        if ((this.lastCommentId == 0L) || (post.id < this.lastCommentId))
          this.lastCommentId = post.id;
      }
      // An empty later page means there is nothing more to fetch, so load-more is switched off
      // until the next reset.
      if (items.isEmpty())
        this.contentLayout.setLoadMoreComplete(true);
      if (this.contentLayout.isRefreshing())
        this.contentLayout.setRefreshing(false);
    }
    else
    {
      this.contentLayout.setEmptyView(getString(R.string.zan_wu_ping_lun), R.drawable.v6_empty_content_no_comments_icon, false);
    }
    this.adapter.notifyDataSetChanged();
    if ((this.listLoaded) && (this.detailLoaded))
      setRefreshing(false);
  }

  private void setupViews()
  {
    // The type-4 list asks the server for list kind 1; every other type asks for 0.
    this.listType = this.interactionType == 4 ? 1 : 0;
    bindViews();
    setListeners();
  }

  /**
   * Reads the launch extras. The adapter and title are built from them, so this must run before
   * setupViews.
   */
  private void readExtras()
  {
    // bookName may be null when the extra is absent; updateTitle checks with TextUtils.isEmpty, so
    // null is handled.
    Intent intent = getIntent();
    this.interactionType = intent.getIntExtra("type", 0);
    this.bookId = intent.getLongExtra("bookid", 0L);
    this.bookName = intent.getStringExtra("bookName");
  }

  private void setListeners()
  {
    this.backButton.setOnClickListener(this);
    this.sendLayout.setOnClickListener(this);
    this.titleView.setOnClickListener(this);
    this.contentLayout.setOnRefreshListener(new PullRefreshListener(this));
    this.contentLayout.setOnLoadMoreListener(new LoadMoreListener(this));
  }

  private void bindViews()
  {
    this.backButton = ((TextView)findViewById(R.id.btnBack));
    this.titleView = ((TextView)findViewById(R.id.title_info));
    this.sendButton = ((TextView)findViewById(R.id.send_pinglun));
    this.sendLayout = ((LinearLayout)findViewById(R.id.layoutSend));
    this.shadowView = findViewById(R.id.shandow);
    this.contentLayout = ((QDRefreshLayout)findViewById(R.id.content_layout));
    // The activity is also passed as a click listener, so header views such as the vote and fan
    // layouts reach onClick.
    this.adapter = new InteractionBookListAdapter(this, this.interactionType, this);
    this.contentLayout.setAdapter(this.adapter);
    // The type-4 list shows a loading empty state until its first page arrives.
    if (this.interactionType == 4)
    {
      this.contentLayout.setIsEmpty(true);
      this.contentLayout.setEmptyView(getString(R.string.zhengzai_jiazai), R.drawable.v6_empty_content_no_comments_icon, false);
    }
    else
    {
      this.contentLayout.setIsEmpty(false);
    }
    updateTitle();
  }

  /**
   * Only first-page loads move the pull spinner, so load-more requests, whose onStart also calls
   * this, leave it alone.
   */
  final void setRefreshing(boolean refreshing)
  {
    if (this.pageIndex <= 1)
      this.contentLayout.setRefreshing(refreshing);
  }

  /**
   * Only tabs 1 to 3 are accepted, so type 0 and 4 launches open no popup. The popup is created on
   * first use with the current book name and then reused.
   */
  private void showInteractionTab(int tab)
  {
    if ((tab != 1) && (tab != 2) && (tab != 3))
      return;
    if (this.interactionHelper == null)
    {
      this.interactionHelper = new BookReadingPopup(this, this.bookId, this.bookName);
      this.interactionHelper.setInteractionListener(new VoteCountListener(this));
    }
    this.interactionHelper.showTab(tab);
  }

  /**
   * The book name is cut to ten characters plus an ellipsis; for example, a twelve-character name
   * keeps its first ten. A formatted count is appended when score is above 0. An empty result
   * leaves the existing title text.
   */
  private void updateTitle()
  {
    if (this.interactionType == 4)
    {
      this.titleView.setText(R.string.jinghua_shuping);
      return;
    }
    StringBuffer title = new StringBuffer();
    if (!TextUtils.isEmpty(this.bookName))
    {
      String name = this.bookName;
      if (this.bookName.length() > 10)
        name = this.bookName.substring(0, 10) + "…";
      title.append(name);
    }
    if (this.score > 0L)
      title.append(" " + TextFormatter.formatTitleCommentCount(this.score, this));
    if (title.length() > 0)
      this.titleView.setText(title);
  }

  @Override
  public boolean handleMessage(Message message)
  {
    return false;
  }

  /**
   * Only type 303 is handled; its data[0] holds the vote counts. After the first one the activity
   * leaves the bus, so later events are not received.
   */
  @Subscribe
  public void handleInteractionEvent(ReadPayload event)
  {
    Object[] data = event.getData();
    switch (event.getType())
    {
    case 303:
      this.adapter.setVoteCounts((MonthTicketInfo)data[0]);
      this.adapter.notifyDataSetChanged();
      this.eventHandled = true;
      break;
    default:
      break;
    }
    if (this.eventHandled)
      EventBus.getInstance().unregister(this);
  }

  /**
   * The page number is raised before the request, and the cursor from the last page goes with it.
   */
  final void loadNextPage()
  {
    this.pageIndex += 1;
    BookApi.fetchChapterComments(this, this.bookId, this.pageIndex, this.listType, this.lastCommentId, false, this.dataCallback);
  }

  /**
   * refreshing ^ true is simply !refreshing, so the first load passes true for that request flag
   * and a pull-refresh passes false.
   */
  final void loadData(boolean refreshing)
  {
    if (this.pageIndex == 1)
      this.lastCommentId = 0L;
    BookApi.fetchChapterComments(this, this.bookId, this.pageIndex, this.listType, this.lastCommentId, refreshing ^ true, this.dataCallback);
    if (this.interactionType == 0)
      BookApi.fetchCommentsHeader(this, this.bookId, refreshing ^ true, this.dataCallback);
    // The vote-data reply comes back as a bus event to handleInteractionEvent, not through
    // dataCallback.
    if ((isLoggedIn()) && (!this.eventHandled))
      BookApi.fetchInteractionData(this, this.bookId);
  }

  /**
   * Request 2001 comes from the editor or the comment detail screen, and 2003 from the type-4
   * list. Each resets paging to page 1 and re-enables load-more, then puts any returned post at
   * the top of the list.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 2001:
    case 2003:
      // The list only jumps to the top when the child screen reports success.
      if (resultCode == RESULT_OK)
        this.contentLayout.scrollToPosition(0);
      this.pageIndex = 1;
      this.contentLayout.setLoadMoreComplete(false);
      this.uiHandler.postDelayed(new EmptyDelayedTask(this), 100L);
      if (data != null)
      {
        // Extras that are missing leave the Post's own defaults in place; UserId arrives as a long
        // and is stored as a string.
        Post post = new Post();
        if (data.hasExtra("Id"))
          post.id = data.getLongExtra("Id", 0L);
        if (data.hasExtra("UserId"))
          post.userId = String.valueOf(data.getLongExtra("UserId", 0L));
        if (data.hasExtra("UserName"))
          post.userName = data.getStringExtra("UserName");
        if (data.hasExtra("UserHeadIcon"))
          post.headIcon = data.getStringExtra("UserHeadIcon");
        if (data.hasExtra("PostDate"))
          post.postTime = data.getLongExtra("PostDate", 0L);
        if (data.hasExtra("Body"))
          post.body = data.getStringExtra("Body");
        if (data.hasExtra("From"))
          post.from = data.getStringExtra("From");
        if (this.comments != null)
        {
          // The new post appears at the top at once, without reloading from the server.
          this.comments.add(0, post);
          this.adapter.setItems(this.comments, this.itemClickListener);
          this.adapter.notifyDataSetChanged();
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent();
    // The same book-id parameter goes with every stats event sent from these clicks.
    ParamEntry bookIdParam = new ParamEntry(20161017, String.valueOf(this.bookId));
    switch (view.getId())
    {
    default:
      return;
    case R.id.btnBack:
      finish();
      return;
    case R.id.title_info:
      this.contentLayout.scrollToPosition(0);
      return;
    case R.id.layoutSend:
      // The editor opens only if the check reports success, through EditAfterLoginCallback.
      LoginHelper.checkSafePhoneWithType(this, 1, new EditAfterLoginCallback(this, intent, bookIdParam));
      return;
    case R.id.yuepiao_layout:
      showInteractionTab(2);
      StatsReporter.track("qd_I06", false, bookIdParam);
      return;
    case R.id.dashang_layout:
      showInteractionTab(1);
      StatsReporter.track("qd_I05", false, bookIdParam);
      return;
    case R.id.tuijianpiao_layout:
      showInteractionTab(3);
      StatsReporter.track("qd_I07", false, bookIdParam);
      return;
    case R.id.fensibang_layout:
      intent.setClass(this, FansListActivity.class);
      intent.putExtra("QDBookId", this.bookId);
      startActivity(intent);
      StatsReporter.track("qd_I12", false, bookIdParam);
      return;
    // This case has no return, so it runs the code after the switch, which opens this same
    // activity as a type-4 list.
    case R.id.jinghua_layout:
    }
    intent.putExtra("bookid", this.bookId);
    intent.putExtra("type", 4);
    intent.setClass(this, InteractionBookActivity.class);
    // Request code 2003 makes onActivityResult reset paging when that list closes.
    startActivityForResult(intent, 2003);
    StatsReporter.track("qd_I08", false, bookIdParam);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registration comes before loadData, whose vote-data request is answered through the bus.
    EventBus.getInstance().register(this);
    this.uiHandler = new WeakCallbackHandler(this);
    readExtras();
    // The layout must be set before setupViews looks up views.
    setContentView(R.layout.activity_interaction_book);
    setupViews();
    loadData(false);
    // Types 1 to 3 open the popup on that tab at launch; other types are ignored there.
    showInteractionTab(this.interactionType);
    if (this.interactionType == 0)
      logEvent("qd_P_comment", false);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregisters only if handleInteractionEvent has not done so already.
    if (!this.eventHandled)
      EventBus.getInstance().unregister(this);
    if (this.interactionHelper != null)
      this.interactionHelper.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.interactionHelper != null)
      this.interactionHelper.onResume();
  }

  /**
   * Pull-to-refresh goes back to page 1 and reloads everything. When offline it shows a loading
   * error and leaves the paging state unchanged.
   */
  static class PullRefreshListener
    implements SwipeRefreshLayout.OnRefreshListener
  {
    final InteractionBookActivity activity;

    PullRefreshListener(InteractionBookActivity activity)
    {
      this.activity = activity;
      if (Boolean.FALSE.booleanValue())
        System.out.println(Predicate.class);
    }

    @Override
    public void onRefresh()
    {
      if (NetworkUtils.isNetworkAvailable())
      {
        this.activity.pageIndex = 1;
        this.activity.contentLayout.setLoadMoreComplete(false);
        this.activity.loadData(true);
      }
      else if (this.activity.contentLayout != null)
      {
        this.activity.contentLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
      }
    }
  }

  /**
   * Each load-more gesture asks for the page after the current pageIndex.
   */
  static class LoadMoreListener
    implements OnLoadMoreListener
  {
    final InteractionBookActivity activity;

    LoadMoreListener(InteractionBookActivity activity)
    {
      this.activity = activity;
      if (Boolean.FALSE.booleanValue())
        System.out.println(Predicate.class);
    }

    @Override
    public void onLoadMore()
    {
      this.activity.loadNextPage();
    }
  }

  /**
   * Runs after the login and phone check. On success it opens the editor with the intent built in
   * onClick, passing the id under the "bookId" key.
   */
  static class EditAfterLoginCallback
    implements StatusCallback
  {
    final InteractionBookActivity activity;
    final Intent intent;
    final ParamEntry bookIdParam;

    EditAfterLoginCallback(InteractionBookActivity activity, Intent intent, ParamEntry bookIdParam)
    {
      this.activity = activity;
      this.intent = intent;
      this.bookIdParam = bookIdParam;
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
        this.activity.startActivityForResult(this.intent, 2001);
        StatsReporter.track("qd_I01", false, this.bookIdParam);
      }
    }
  }

  /**
   * Writes the new counts from popup actions straight into the adapter and redraws; it does
   * nothing if no adapter exists yet.
   */
  static class VoteCountListener
    implements InteractionListener
  {
    final InteractionBookActivity activity;

    VoteCountListener(InteractionBookActivity activity)
    {
      this.activity = activity;
      if (Boolean.FALSE.booleanValue())
        System.out.println(Predicate.class);
    }

    @Override
    public void onYpAction(int count)
    {
      if (this.activity.adapter != null)
      {
        this.activity.adapter.monthTicketCount = count;
        this.activity.adapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onTjpAction(int count)
    {
      if (this.activity.adapter != null)
      {
        this.activity.adapter.recommendCount = count;
        this.activity.adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * onStart shows the spinner, and each success path marks its request loaded and shows the send
   * area. onError stops the spinner and picks a message by error code.
   */
  static class PostsResponseCallback extends ResponseCallback
  {
    final InteractionBookActivity activity;

    PostsResponseCallback(InteractionBookActivity activity)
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
      this.activity.detailLoaded = true;
      InteractionBookActivity.deliverBookInfo(this.activity, bookInfo);
    }

    @Override
    public void onError(int code, QDHttpResp resp)
    {
      this.activity.setRefreshing(false);
      switch (code)
      {
      case -6:
        // Shows the server's "Message" text, and falls back to the response's own error message if
        // reading the JSON throws.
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
        // With nothing on screen, the whole list becomes an error view and the send area is
        // hidden; otherwise a toast is enough.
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
        // Other errors show a toast only when a response object exists.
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
      // Replaced on every page; optJSONObject gives null when the key is missing, which lets
      // replies open the editor again.
      this.activity.bindPhoneDialog = result.optJSONObject("BindPhoneDialog");
      this.activity.canReview = true;
      this.activity.listLoaded = true;
      InteractionBookActivity.deliverComments(this.activity, items);
    }

    @Override
    public void onStart()
    {
      this.activity.setRefreshing(true);
    }
  }

  /**
   * The item position comes from a view tag set by the adapter; a missing tag or a stale position
   * is logged instead of crashing.
   */
  static class ItemClickListener
    implements View.OnClickListener
  {
    final InteractionBookActivity activity;

    ItemClickListener(InteractionBookActivity activity)
    {
      this.activity = activity;
      if (Boolean.FALSE.booleanValue())
        System.out.println(Predicate.class);
    }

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
          // The bind-phone dialog takes priority over opening the editor, even after canReview is
          // set.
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
        case R.id.itemLayout:
          // A tapped item opens its detail screen with the whole Post. Request 2001 puts any
          // returned post at the top of this list.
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

  static class EmptyDelayedTask
    implements Runnable
  {
    final InteractionBookActivity activity;

    EmptyDelayedTask(InteractionBookActivity activity)
    {
      this.activity = activity;
      if (Boolean.FALSE.booleanValue())
        System.out.println(Predicate.class);
    }

    @Override
    public void run()
    {
    }
  }
}
