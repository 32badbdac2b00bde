/*
 * Builds the full-screen popup content for one HongBaoItem. It inflates the card, fades it in, and
 * fills it from the item, with what it shows chosen by hongBaoStatus and rule type. All taps go
 * through one shared touch listener. Tapping the get button sends BookApi.grabHongBao and, at the
 * same time, adds the item's book to the shelf on a pool thread. The callback spins the button
 * while the request runs and hands the JSON reply to handleResponse, which picks a dialog, the
 * result screen, an inline message or a toast by TargetType. A -30001 reply code in that dialog
 * leads to a second request through BookApi.openHongBao. Closing depends on popupWinType, and
 * without setPopupWin and setCallBack the view can neither dismiss its window nor report actions.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.stats.ParamNames;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.HongBaoItem;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.JsonHttpCallback;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.GetHongBaoResultActivity;
import com.jaltelio.QDReader.ui.widget.TextViewForLevels;

import java.util.List;

import org.json.JSONObject;

public class HongBaoView extends RelativeLayout
{
  /**
   * Looping rotation of the get button; set in startGetBtnAnim, then ended and cleared in
   * stopGetBtnAnim.
   */
  ObjectAnimator animator;
  /**
   * The card itself. It starts invisible, fades in after 200 ms and is the target of the fly-away
   * animation. Touches on it are consumed, so they never reach the outer close listener.
   */
  View bgView;
  OnHongBaoActionListener callBack;
  /**
   * Backdrop behind the get button. It is visible only in status 0 and is hidden again when a
   * TargetType 2 reply arrives.
   */
  private View getBgView;
  ImageView getBtn;
  private ImageView closeBtn;
  private TextView hbTypeText;
  /**
   * 0 shows the item's message and the button backdrop. 1 and 2 show fixed status texts and hide
   * the backdrop. Any other value makes bindData stop early. The list constructor fixes it at 0.
   */
  private int hongBaoStatus;
  /**
   * True only while a BookApi.openHongBao request is running; handleResponse reads it to add an
   * extra success toast.
   */
  boolean isDashang;
  private TextView linkText;
  OnAddToShelfListener addToShelfListener;
  Context context;
  HongBaoItem item;
  /**
   * In list mode, the entries still queued after the constructor took the first one into item.
   * playFlyAwayAnim runs only when this is null or empty.
   */
  private List<HongBaoItem> items;
  private ShelfBookItem mBook;
  private ImageView mIcon;
  private TextViewForLevels mLevelText;
  private TextView mMessage;
  private TextView mMoneyInfo;
  private TextView mUserName;
  QDPopupWindow popupWin;
  /**
   * Selects the close behaviour in handleClose: 1, 0, or anything else, each handled differently.
   */
  private int popupWinType;
  /**
   * Set from the item's extra data in bindData; a -1004000 reply replaces it with the reply's
   * ActionUrl, or with an empty string if that is empty.
   */
  private String strMoneyInfo;
  View textLayout;
  /**
   * Time of the last get-button release, used to reject taps less than one second apart.
   */
  long lastClickTime;
  /**
   * Shared by the card, the close button, the get button and the link text. It acts only on
   * ACTION_UP, by view id, but returns true for every event, so touches on these views never fall
   * through to the outer close listener.
   */
  private View.OnTouchListener touchListener = new OnTouchListener()
  {
    public boolean onTouch(View view, MotionEvent event)
    {
      // Each action fires once, on release.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        switch (view.getId())
        {
        case R.id.hongbao_view_close:
          HongBaoView.this.handleClose(true, 0);
          break;
        case R.id.hongbao_view_get_btn:
          // ignore repeated taps within one second
          if (Math.abs(System.currentTimeMillis() - HongBaoView.this.lastClickTime) < 1000L)
          {
            // A rejected tap also restarts the window. With taps at 0, 600 and 1200 ms, the second
            // is refused and resets the time, so the third is 600 ms later and is refused too.
            HongBaoView.this.lastClickTime = System.currentTimeMillis();
            QDToast.show(HongBaoView.this.getContext(), HongBaoView.this.getResources().getString(R.string.hong_bao_get_too_fast_tint), false);
            break;
          }
          HongBaoView.this.lastClickTime = System.currentTimeMillis();
          // With no item, the stats event reports book id "0".
          String bookId = HongBaoView.this.item == null ? String.valueOf(0) : String.valueOf(HongBaoView.this.item.getBookId());
          StatsReporter.track("qd_F70", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, bookId), new ParamEntry(20162012, String.valueOf(0)));
          // The claim and the shelf add start together; addToShelf does not wait for the claim's
          // result.
          HongBaoView.this.getHongBao();
          HongBaoView.this.addToShelf();
          break;
        case R.id.hongbao_view_link:
          // Opens the result screen only for an existing item with a nonzero id.
          if ((HongBaoView.this.item != null) && (HongBaoView.this.item.getHongBaoId() != 0L) && (HongBaoView.this.context != null)) {
            GetHongBaoResultActivity.launch(HongBaoView.this.getContext(), HongBaoView.this.item.getHongBaoId());
          }
          break;
        default:
          break;
        }
      }
      // Consuming DOWN as well is what lets these views receive the later UP.
      return true;
    }
  };
  
  /**
   * Single-item mode: the status comes from the caller and items stays null, so playFlyAwayAnim
   * can run when popupWinType is 0.
   */
  public HongBaoView(Context context, HongBaoItem item, int hongBaoStatus, int popupWinType)
  {
    super(context);
    this.context = context;
    this.hongBaoStatus = hongBaoStatus;
    this.popupWinType = popupWinType;
    this.item = item;
    setup();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * List mode: remove(0) runs on the list passed in, which then becomes the remaining queue, and
   * the status is fixed at 0.
   */
  public HongBaoView(Context context, List<HongBaoItem> items, int popupWinType, ShelfBookItem book)
  {
    super(context);
    this.context = context;
    this.hongBaoStatus = 0;
    this.popupWinType = popupWinType;
    this.items = items;
    if ((items != null) && (items.size() > 0)) {
      this.item = this.items.remove(0);
    } else {
      this.item = null;
    }
    this.mBook = book;
    setup();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Does nothing with no item or when the book is already on the shelf. The entry is created on
   * pool 0, and only a successful create notifies addToShelfListener, posted to the main thread.
   */
  final void addToShelf()
  {
    if ((this.item != null) && (!BookShelfManager.getInstance().isOnShelf(this.item.getBookId()))) {
      ThreadPool.getInstance(0).submit(new Runnable()
      {
        public void run()
        {
          if ((BookShelfManager.getInstance().createLocalBook(HongBaoView.this.item.getBookId(), HongBaoView.this.item.getBookName(), HongBaoView.this.item.getNickName())) && (HongBaoView.this.addToShelfListener != null)) {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
              public void run()
              {
                HongBaoView.this.addToShelfListener.onAddedToShelf();
              }
            });
          }
        }
      });
    }
  }
  
  /**
   * Sends the claim with the stored site type setting, defaulting to "0". With no item, nothing is
   * sent and no spinner starts.
   */
  final void getHongBao()
  {
    if (this.item != null)
    {
      String siteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
      BookApi.grabHongBao(getContext(), siteTypeId, this.item.getHongBaoId(), this.item.getBookId(), this.item.getHongBaoSign(), new HongBaoGetCallback());
    }
  }
  
  /**
   * Called from the result dialog when the reply code is -30001. It uses the same arguments as
   * getHongBao, but a callback that raises isDashang.
   */
  final void getHongBaoByDaShang()
  {
    if (this.item != null)
    {
      String siteTypeId = QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0");
      BookApi.openHongBao(getContext(), siteTypeId, this.item.getHongBaoId(), this.item.getBookId(), this.item.getHongBaoSign(), new HongBaoDaShangCallback());
    }
  }
  
  /**
   * Type 1 dismisses and reports 0 whatever actionType is. Type 0 with withCallback reports
   * actionType and leaves the dismiss to the listener; without withCallback it only dismisses.
   * Other types log and dismiss without reporting. For example, handleResponse's call reports 1
   * for type 0 but 0 for type 1.
   */
  private void handleClose(boolean withCallback, int actionType)
  {
    if (this.popupWinType == 1)
    {
      if (this.popupWin != null) {
        this.popupWin.dismiss();
      }
      if ((withCallback) && (this.callBack != null)) {
        this.callBack.onAction(0);
      }
    }
    else if (this.popupWinType == 0)
    {
      if (withCallback)
      {
        if (this.callBack != null) {
          this.callBack.onAction(actionType);
        }
      }
      else if (this.popupWin != null) {
        this.popupWin.dismiss();
      }
    }
    else
    {
      Logger.d("QDReaderHongBaoView error mPopupWinType");
      if (this.popupWin != null) {
        this.popupWin.dismiss();
      }
    }
  }
  
  /**
   * Dispatches a claim or open reply on TargetType. optInt and optString turn missing keys into 0
   * or "", so a reply without TargetType takes the dialog branch.
   */
  final void handleResponse(JSONObject json)
  {
    Logger.d("QDReaderHongBaoView handlerResp: " + json.toString());
    int targetType = json.optInt("TargetType");
    int result = json.optInt("Result");
    String actionUrl = json.optString("ActionUrl");
    String message = json.optString("Message");
    switch (targetType)
    {
    case 0: 
      showResultDialog(result, json.optString("Title"), json.optString("BtnText"), message, json.optString("GiftMsg"), actionUrl);
      break;
    case 1: 
      // A Result of 0 on a rule type 1 item shows a toast. After an open request, another toast is
      // shown first.
      if ((result == 0) && (this.item.getRuleType() == 1))
      {
        if (this.isDashang) {
          QDToast.show(getContext(), getResources().getString(R.string.dashang_chenggong), true);
        }
        QDToast.show(getContext(), getResources().getString(R.string.tou_yuepiao_chenggong), true);
      }
      // The close is reported with action 1 before the result screen is launched.
      handleClose(true, 1);
      if ((this.item != null) && (this.item.getHongBaoId() > 0L))
      {
        GetHongBaoResultActivity.launch(getContext(), this.item.getHongBaoId());
        String bookId = String.valueOf(this.item == null ? 0L : this.item.getBookId());
        StatsReporter.track("qd_F71", false, new ParamEntry(ParamNames.PARAM_BOOK_ID, bookId), new ParamEntry(20162012, String.valueOf(0)));
      }
      break;
    case 2: 
      // TargetType 2 keeps the popup open, replacing the message inline and hiding the button
      // backdrop.
      this.mMessage.setText(message);
      this.getBgView.setVisibility(View.INVISIBLE);
      // Only this result code also moves the reply's Msg into the link text.
      if (result == -1004000)
      {
        this.linkText.setText(json.optString("Msg"));
        this.strMoneyInfo = "";
        if (!StringUtil.isEmpty(actionUrl)) {
          this.strMoneyInfo = actionUrl;
        }
      }
      break;
    default: 
      // Unknown TargetType values only toast the message, and nothing happens when it is empty.
      if (!StringUtil.isEmpty(message)) {
        QDToast.show(getContext(), message, Toast.LENGTH_SHORT);
      }
      break;
    }
  }
  
  /**
   * An empty title or button text falls back to a string resource, and an empty message or gift
   * text is passed as null. The first click listener carries the reply code and URL; the second
   * only closes the dialog.
   */
  private void showResultDialog(int resultCode, String title, String btnText, String message, String giftMsg, String actionUrl)
  {
    DialogHelper.showDialogWithMessage(getContext(),
        !StringUtil.isEmpty(title) ? title : getResources().getString(R.string.lingqu_shibai),
        !StringUtil.isEmpty(message) ? message : null,
        !StringUtil.isEmpty(giftMsg) ? giftMsg : null,
        StringUtil.isEmpty(btnText) ? getResources().getString(R.string.haode) : btnText,
        getResources().getString(R.string.quxiao), new HongBaoResultDialogClickListener(resultCode, actionUrl), new HongBaoDismissClickListener());
  }
  
  /**
   * Inflates the layout into this view and caches its children. The card stays invisible until the
   * fade-in 200 ms later, which reads bgView.getTop() and so needs layout done.
   */
  private void initViews()
  {
    // The view and its see-through backdrop fill the popup.
    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    setBackgroundResource(R.color.interaction_transparent_bg);
    LayoutInflater.from(getContext()).inflate(R.layout.reader_hong_bao_view, this, true);
    this.bgView = findViewById(R.id.hongbao_view_bg);
    // Must follow the bgView lookup, since initBackground does nothing while bgView is null.
    initBackground();
    this.bgView.setVisibility(View.INVISIBLE);
    this.getBgView = findViewById(R.id.hongbao_view_get_bg);
    this.textLayout = findViewById(R.id.hongbao_view_text_layout);
    this.closeBtn = ((ImageView)findViewById(R.id.hongbao_view_close));
    this.mLevelText = ((TextViewForLevels)findViewById(R.id.hongbao_view_user_level));
    this.mIcon = ((ImageView)findViewById(R.id.hongbao_view_user_icon));
    this.mUserName = ((TextView)findViewById(R.id.hongbao_view_nickname));
    this.mMoneyInfo = ((TextView)findViewById(R.id.hongbao_view_money_info));
    this.mMessage = ((TextView)findViewById(R.id.hongbao_view_message));
    this.getBtn = ((ImageView)findViewById(R.id.hongbao_view_get_btn));
    setGetBtnImage();
    this.hbTypeText = ((TextView)findViewById(R.id.hongbao_view_hbtype_text));
    this.linkText = ((TextView)findViewById(R.id.hongbao_view_link));
    postDelayed(new HongBaoFadeInRunnable(), 200L);
  }
  
  /**
   * Decodes the card image and scales it to 272 by 370 dp. A null or recycled bitmap at either
   * step, any exception or an OutOfMemoryError falls back to a solid colour.
   */
  private void initBackground()
  {
    if (this.bgView != null) {
      try
      {
        int width = DensityUtil.dp2px(272.0F);
        int height = DensityUtil.dp2px(370.0F);
        Bitmap source = BitmapDecoder.decodeResource(getResources(), "QDReaderHongBaoView", R.drawable.v6_hong_bao_view_bg);
        Bitmap scaled = null;
        if ((source != null) && (!source.isRecycled())) {
          scaled = BitmapDecoder.scaleBitmap("QDReaderHongBaoView", source, width, height, true);
        }
        if ((scaled != null) && (!scaled.isRecycled())) {
          this.bgView.setBackgroundDrawable(new BitmapDrawable(getResources(), scaled));
        } else {
          setFallbackBackground();
        }
      }
      catch (OutOfMemoryError | Exception e)
      {
        setFallbackBackground();
        Logger.exception(e);
      }
    }
  }
  
  private void setFallbackBackground()
  {
    if (this.bgView != null) {
      this.bgView.setBackgroundColor(getResources().getColor(R.color.discuss_color_e04444));
    }
  }
  
  /**
   * If setting the image throws, including OutOfMemoryError, the button gets a plain colour
   * background instead.
   */
  private void setGetBtnImage()
  {
    if (this.getBtn != null) {
      try
      {
        this.getBtn.setImageResource(R.drawable.v6_hong_bao_view_btn_bg);
      }
      catch (OutOfMemoryError | Exception e)
      {
        this.getBtn.setBackgroundColor(getResources().getColor(R.color.color_ffa018));
        Logger.exception(e);
      }
    }
  }
  
  /**
   * Must run after initViews, which finds the four views used here.
   */
  private void bindListeners()
  {
    this.bgView.setOnTouchListener(this.touchListener);
    this.closeBtn.setOnTouchListener(this.touchListener);
    this.getBtn.setOnTouchListener(this.touchListener);
    this.linkText.setOnTouchListener(this.touchListener);
    // Touches the child views do not consume, on the dimmed area around the card, close with
    // action 0. It fires on every event type, not only ACTION_UP.
    setOnTouchListener(new OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        HongBaoView.this.handleClose(true, 0);
        return true;
      }
    });
  }
  
  /**
   * Runs only when the button is VISIBLE (0). After 100 ms it disables the button, hides the text
   * block and turns the button about its Y axis once per second until stopGetBtnAnim ends it.
   */
  final void startGetBtnAnim()
  {
    if (this.getBtn.getVisibility() == 0) {
      // new Handler() uses the calling thread's looper, so the caller needs one.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          HongBaoView.this.getBtn.setEnabled(false);
          HongBaoView.this.textLayout.setVisibility(View.GONE);
          try
          {
            HongBaoView.this.getBtn.setImageResource(R.drawable.v6_hong_bao_view_btn_gif_bg);
            HongBaoView.this.animator = ObjectAnimator.ofFloat(HongBaoView.this.getBtn, "rotationY", new float[] { 0.0F, 360.0F });
            HongBaoView.this.animator.setDuration(1000L);
            // -1 is ValueAnimator.INFINITE.
            HongBaoView.this.animator.setRepeatCount(-1);
            HongBaoView.this.animator.setInterpolator(new LinearInterpolator());
            HongBaoView.this.animator.start();
          }
          catch (Exception e)
          {
            HongBaoView.this.getBtn.setBackgroundColor(HongBaoView.this.getResources().getColor(R.color.color_ffa018));
            Logger.exception(e);
          }
        }
      }, 100L);
    }
  }
  
  /**
   * The listener hears only of newly created shelf entries, on the main thread.
   */
  public void setAddToBshlefListen(OnAddToShelfListener listener)
  {
    this.addToShelfListener = listener;
  }
  
  /**
   * Told of close actions; if it also implements HongBaoDismissCallback, it hears when the
   * fly-away animation ends.
   */
  public void setCallBack(OnHongBaoActionListener listener)
  {
    this.callBack = listener;
  }
  
  /**
   * Without a window set here, no close path can dismiss anything.
   */
  public void setPopupWin(QDPopupWindow popupWindow)
  {
    this.popupWin = popupWindow;
  }
  
  /**
   * Both later steps read views found by initViews, so the order matters. An OutOfMemoryError
   * stops the chain and is only logged, leaving the view partly built.
   */
  private void setup()
  {
    try
    {
      initViews();
      bindListeners();
      bindData();
    }
    catch (OutOfMemoryError e)
    {
      Logger.exception(e);
    }
  }
  
  /**
   * Undoes startGetBtnAnim after the same 100 ms delay, so a stop posted on the same looper right
   * after a start still runs after it.
   */
  final void stopGetBtnAnim()
  {
    if (this.getBtn.getVisibility() == 0) {
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          if (HongBaoView.this.animator != null) {
            HongBaoView.this.animator.end();
          }
          HongBaoView.this.animator = null;
          HongBaoView.this.textLayout.setVisibility(View.VISIBLE);
          try
          {
            HongBaoView.this.getBtn.setImageResource(R.drawable.v6_hong_bao_view_btn_bg);
          }
          catch (OutOfMemoryError e)
          {
            Logger.exception(e);
            HongBaoView.this.getBtn.setBackgroundColor(HongBaoView.this.getResources().getColor(R.color.color_ffa018));
          }
          HongBaoView.this.getBtn.setEnabled(true);
        }
      }, 100L);
    }
  }
  
  /**
   * With no item, the card keeps the texts and visibility the layout gives it.
   */
  private void bindData()
  {
    if (this.item != null)
    {
      Logger.d("QDReaderHongBaoView bindData mItem NickName:" + this.item.getNickName() + " BookName:" + this.item.getBookName() + " Message:" + this.item.getMessage() + " RuleType:" + this.item.getRuleType() + " IsAuthor:" + this.item.isAuthor() + " UserRankLevel:" + this.item.getUserRankLevel());
      try
      {
        // For the signed-in user's own item, the current avatar URL from QDUserManager is used
        // instead of the one stored on the item.
        if (QDUserManager.getInstance().getUserId() == this.item.getUserId()) {
          GlideLoaderUtil.loadImage(this.mIcon, QDUserManager.getInstance().getHeadImageUrl(), R.drawable.user_default, R.drawable.user_default);
        } else {
          GlideLoaderUtil.loadImage(this.mIcon, this.item.getHeadIconImg(), R.drawable.user_default, R.drawable.user_default);
        }
      }
      catch (Exception e)
      {
        Logger.exception(e);
      }
      this.mUserName.setText(this.item.getNickName());
      this.mMoneyInfo.setText(String.format(getContext().getString(R.string.hong_bao_from_book), this.item.getBookName()));
      if (this.hongBaoStatus == 0)
      {
        this.mMessage.setText(this.item.getMessage());
        this.getBgView.setVisibility(View.VISIBLE);
        // Rule type 0 hides the type label, and 1 and 2 show their own titles at the 12 and 10
        // text size dimensions. Other rule types leave the label as inflated.
        if (this.item.getRuleType() == 0)
        {
          this.hbTypeText.setVisibility(View.GONE);
        }
        else if (this.item.getRuleType() == 1)
        {
          this.hbTypeText.setVisibility(View.VISIBLE);
          this.hbTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_12));
          this.hbTypeText.setText(getResources().getString(R.string.hong_bao_yp_get_title));
        }
        else if (this.item.getRuleType() == 2)
        {
          this.hbTypeText.setVisibility(View.VISIBLE);
          this.hbTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_10));
          this.hbTypeText.setText(getResources().getString(R.string.hong_bao_tj_get_title));
        }
      }
      else if (this.hongBaoStatus == 1)
      {
        this.mMessage.setText(getContext().getString(R.string.hong_bao_nochance_status));
        this.getBgView.setVisibility(View.INVISIBLE);
      }
      else
      {
        if (this.hongBaoStatus != 2)
        {
          Logger.d("QDReaderHongBaoView error mHongbaoStatus");
          // Returning here skips the extra data and the level badge as well.
          return;
        }
        this.mMessage.setText(getContext().getString(R.string.hong_bao_expired_status));
        this.getBgView.setVisibility(View.INVISIBLE);
      }
      this.strMoneyInfo = this.item.getExtraData();
      this.mLevelText.setVisibility(View.VISIBLE);
      // Author items get the author badge with its text drawing turned off. Others with a level of
      // 0 or more get the rank name, and the badge is hidden when that name is empty. A negative
      // level leaves the badge visible but unset.
      if (this.item.isAuthor())
      {
        this.mLevelText.setBackgroundDrawable(getResources().getDrawable(R.drawable.v6_hong_bao_view_autor));
        this.mLevelText.setCancelDraw(true);
      }
      else if (this.item.getUserRankLevel() >= 0)
      {
        this.mLevelText.setTypeAndLevel(1, this.item.getUserRankLevel());
        String rankName = this.item.getUserRankName();
        if (StringUtil.isEmpty(rankName)) {
          this.mLevelText.setVisibility(View.GONE);
        } else {
          this.mLevelText.setText(rankName);
        }
        this.mLevelText.setBackgroundHorizonalPadding(DensityUtil.dp2px(12.0F));
        this.mLevelText.setBackgroundVerticalPadding(DensityUtil.dp2px(0.5F));
      }
    }
  }
  
  /**
   * Over 1.5 s, fades and shrinks the card to nothing while moving its centre onto the target,
   * then dismisses through HongBaoDismissAnimListener. For example, with left 100, width 400 and
   * targetX 50, dx = 50 − (100 + 200) = −250. It runs only for popupWinType 0 with no queued
   * items.
   */
  public void playFlyAwayAnim(int targetX, int targetY)
  {
    if ((this.popupWinType == 0) && ((this.items == null) || (this.items.size() <= 0)))
    {
      int dx = targetX - (this.bgView.getLeft() + this.bgView.getMeasuredWidth() / 2);
      int dy = targetY - (this.bgView.getTop() + this.bgView.getMeasuredHeight() / 2);
      // Clears the dimmed backdrop so only the moving card is seen.
      setBackgroundResource(R.color.transparent);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setDuration(1500L);
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
      animatorSet.playTogether(ObjectAnimator.ofFloat(this.bgView, "alpha", new float[] { 1.0F, 0.0F }), ObjectAnimator.ofFloat(this.bgView, "scaleX", new float[] { 1.0F, 0.0F }), ObjectAnimator.ofFloat(this.bgView, "scaleY", new float[] { 1.0F, 0.0F }), ObjectAnimator.ofFloat(this.bgView, "translationX", new float[] { 0.0F, dx }), ObjectAnimator.ofFloat(this.bgView, "translationY", new float[] { 0.0F, dy }));
      animatorSet.start();
      animatorSet.addListener(new HongBaoDismissAnimListener());
    }
  }
  
  /**
   * Returns the list given to the list constructor, minus the entry taken as item; in single-item
   * mode it is null.
   */
  public List<HongBaoItem> getHongbaoItems()
  {
    return this.items;
  }
  
  /**
   * Fades the card in over one second while sliding it down. Its start offset of minus its top
   * puts it at its parent's top edge; for a top of 200, translationY goes from −200 to 0.
   */
  private class HongBaoFadeInRunnable
    implements Runnable
  {
    private HongBaoFadeInRunnable()
    {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    @Override
    public void run()
    {
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setDuration(1000L);
      animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
      animatorSet.playTogether(ObjectAnimator.ofFloat(HongBaoView.this.bgView, "alpha", new float[] { 0.0F, 1.0F }), ObjectAnimator.ofFloat(HongBaoView.this.bgView, "translationY", new float[] { -HongBaoView.this.bgView.getTop(), 0.0F }));
      animatorSet.start();
      HongBaoView.this.bgView.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * After the fly-away animation, dismisses the window and tells a callBack that implements
   * HongBaoDismissCallback.
   */
  private class HongBaoDismissAnimListener
    extends AnimatorListenerAdapter
  {
    private HongBaoDismissAnimListener()
    {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
      if (HongBaoView.this.popupWin != null) {
        HongBaoView.this.popupWin.dismiss();
      }
      if ((HongBaoView.this.callBack != null) && ((HongBaoView.this.callBack instanceof HongBaoDismissCallback))) {
        ((HongBaoDismissCallback)HongBaoView.this.callBack).onDismissed();
      }
    }
  }
  
  /**
   * Closes only the dialog and leaves the popup open.
   */
  private class HongBaoDismissClickListener
    implements DialogInterface.OnClickListener
  {
    private HongBaoDismissClickListener()
    {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
  
  /**
   * Code -30001 starts the open request; otherwise a non-empty URL goes to DeepLinkRouter. The
   * dialog closes in every case.
   */
  private class HongBaoResultDialogClickListener
    implements DialogInterface.OnClickListener
  {
    final String actionUrl;
    final int resultCode;
    
    public HongBaoResultDialogClickListener(int resultCode, String actionUrl)
    {
      this.resultCode = resultCode;
      this.actionUrl = actionUrl;
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      if (this.resultCode == -30001) {
        HongBaoView.this.getHongBaoByDaShang();
      } else if (!StringUtil.isEmpty(this.actionUrl)) {
        DeepLinkRouter.handleUpdateConfig(HongBaoView.this.getContext(), Uri.parse(this.actionUrl));
      }
      dialog.dismiss();
    }
  }
  
  /**
   * The spinner starts in onStart and is reset after either outcome. A failure shows an error
   * toast only when the response is not null.
   */
  private class HongBaoGetCallback
    extends JsonHttpCallback
  {
    private HongBaoGetCallback()
    {
      super();
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    @Override
    public void onStart()
    {
      HongBaoView.this.startGetBtnAnim();
    }
    
    @Override
    public void onFailure(QDHttpResp resp, String message)
    {
      if (resp != null) {
        QDToast.show(HongBaoView.this.getContext(), resp.getErrorMessage(), false);
      }
      HongBaoView.this.stopGetBtnAnim();
    }
    
    @Override
    public void onJsonSuccess(JSONObject json, String message, int code)
    {
      // The reply is handled first, and the button resets 100 ms later.
      HongBaoView.this.handleResponse(json);
      HongBaoView.this.stopGetBtnAnim();
    }
  }
  
  /**
   * Same flow for the open request, but isDashang stays true from onStart until the failure or the
   * reply has been handled.
   */
  private class HongBaoDaShangCallback
    extends JsonHttpCallback
  {
    private HongBaoDaShangCallback()
    {
      super();
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
    }
    
    @Override
    public void onStart()
    {
      HongBaoView.this.isDashang = true;
      HongBaoView.this.startGetBtnAnim();
    }
    
    @Override
    public void onFailure(QDHttpResp resp, String message)
    {
      if (resp != null) {
        QDToast.show(HongBaoView.this.getContext(), resp.getErrorMessage(), false);
      }
      HongBaoView.this.isDashang = false;
      HongBaoView.this.stopGetBtnAnim();
    }
    
    @Override
    public void onJsonSuccess(JSONObject json, String message, int code)
    {
      HongBaoView.this.handleResponse(json);
      // Cleared only after handleResponse, which reads it for the success toast.
      HongBaoView.this.isDashang = false;
      HongBaoView.this.stopGetBtnAnim();
    }
  }
}
