/*
 * Draws a chapter purchase page onto a canvas and handles taps on its buy button. draw stores the
 * chapter id as buyView's tag, binds the server's buy JSON (balance, price, tip text) into an
 * inflated layout that is never attached, then measures, lays out and draws it at canvas size.
 * onTouchEvent tracks a press on clickableViews and calls onClick on release. onClick reads the
 * button tag that bindBuyInfo chose (-1 when the price exceeds the balance, 1 when it is
 * affordable) and either hands off to the buy-action callback or starts a purchase through BuyApi.
 * refreshHandler re-runs readerModel.refresh, deferring while a touch holds canRefresh false.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.BuyListener;
import com.jaltelio.QDReader.component.bll.manager.ReaderFlags;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.util.TextConverter;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.StyleRes;
import com.jaltelio.QDReader.readerengine.callback.ReaderEventListener;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChapterBuyView extends ChapterViewBase implements View.OnClickListener
{
	/**
	 * Kept alongside the base class's model field; handler refreshes and one purchase error code
	 * call refresh through it.
	 */
	ReaderEventListener readerModel;
	Activity activity;
	/**
	 * Receives every purchase-flow event; bindBuyInfo, onClick and the purchase callbacks call it
	 * without null checks.
	 */
	BuyCallback listener;
	private View lockTextView;

	private TextView buyTitleView;
    LoadingDialog loadingDialog;
	private View otherView;
    private float downX;
    private float downY;
    long chapterId = -1;
    /**
     * Views hit-tested by onTouchEvent; initViews adds only the buy button.
     */
    private ArrayList<View> clickableViews = new ArrayList<View>();
	/**
	 * Views recolored by applyTextColor; initViews adds only the chapter name.
	 */
	private ArrayList<BuyItem> buyItems = new ArrayList<BuyItem>();
	private ArrayList<BuyItem> styledItems = new ArrayList<BuyItem>();
    /**
     * Cleared on ACTION_DOWN and set again on release of an armed press or on click, so handler
     * refreshes wait while a finger is on the page.
     */
    boolean canRefresh = true;
    /**
     * True while a touch that began on an enabled clickable view has not moved more than 20 px on
     * either axis.
     */
    private boolean pressed = false;
    /**
     * Returned by onTouchEvent when no click fires; set only when the DOWN landed on an enabled
     * clickable view.
     */
    private boolean touchConsumed = false;
    private JSONObject chapterData;
	private Handler handler = new Handler();
	/**
	 * Passed to BuyApi.fetchBuyInfo with each purchase request.
	 */
	private String sourceTag;
   
	public ChapterBuyView(Activity activity, long bookId, QDReaderUserSetting setting,ReaderEventListener readerModel, BuyCallback listener)
	{
		// The base constructor looks up the shelf book; activity must be set before initViews,
		// which needs it for inflation and for the loading dialog.
		super(bookId, setting,readerModel);
		this.activity = activity;
		this.listener = listener;

		this.readerModel = readerModel;
		// Used by bindBuyInfo to convert the chapter name when the Big5 setting is on.
		textHelper = new TextConverter(this.activity);
		this.initViews();
	}

    /**
     * Bound to the looper of the thread that builds the view. Message 0 refreshes once, retrying
     * every second until canRefresh; 1 refreshes every 100 ms until removed; 1019 shows a result
     * message.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // While a touch is in progress, any pending 0 is dropped and retried in 1000 ms,
                // so the page is not redrawn under the finger.
                if (canRefresh) {
                    Logger.d("data");
                    readerModel.refresh();
                } else {
                    Logger.d("data delay");
                    refreshHandler.removeMessages(0);
                    refreshHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case 1:
                // Removing first keeps a single 1 queued; it reposts itself every 100 ms and stops
                // only when bindBuyInfo receives buy info or release clears the queue.
                refreshHandler.removeMessages(1);
                Logger.e("loading----- canRefresh = " + canRefresh);
                if (canRefresh) {
                    readerModel.refresh();
                }
                refreshHandler.sendEmptyMessageDelayed(1, 100);
                break;
            case 1019:
                // obj must be a JSONObject; its Message is compared with the success string
                // resource, and on a match a success toast is shown and a message 0 refresh
                // queued.
                JSONObject dataResult = (JSONObject) msg.obj;
                String cdkMessage = dataResult.optString("Message");
                if (cdkMessage.equals(activity.getResources().getText(ReaderStrings.duihuan_chenggong))) {
                    QDToast.show(activity, cdkMessage, true);
                    refreshHandler.sendEmptyMessage(0);
                }else {
                    QDToast.show(activity, cdkMessage, false);
                }
                break;
            default:
            }
        }
    };
    private TextConverter textHelper;
    private TextView nameView;
    private TextView priceView;
    private TextView balanceView;
    private View buyButton;
    View buyView;
    private TextView firstPaySignView;

    @Override
    public void setTypeface(Typeface typeface)
    {
        // Only the chapter name takes the reader's typeface.
        nameView.setTypeface(typeface);
    }

	/**
	 * Inflates the buy layout without a parent; it is never attached to a window and is only
	 * measured and drawn by draw.
	 */
	private void initViews()
	{
		this.loadingDialog = new LoadingDialog(activity, StyleRes.loadingDialog);
		LayoutInflater inflater = LayoutInflater.from(activity);
		buyView = inflater.inflate(LayoutIds.v690_text_read_epub_buy, null);
		otherView = buyView.findViewById(ReaderIds.text_read_buy_other);
		lockTextView = buyView.findViewById(ReaderIds.text_read_buy_lock_text2);
		nameView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_chaptername);
		activityTextView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_activity_text);
		priceView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_chapter_this_price);
		buyButton = buyView.findViewById(ReaderIds.text_read_buy_chapter_this_button);
		clickableViews.add(buyButton);
		balanceView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_banlance);
		firstPaySignView = (TextView) buyView.findViewById(ReaderIds.firstpay_sign);
		buyTitleView = (TextView) buyView.findViewById(ReaderIds.text_read_buy_chapter_this_title);
		
		buyItems.add(new BuyItem(this, BuyItem.TYPE_TEXT, nameView));
      
		styledItems.add(new BuyItem(this, BuyItem.TYPE_TEXT, balanceView));
		styledItems.add(new BuyItem(this, BuyItem.TYPE_TEXT, buyView.findViewById(ReaderIds.text_read_buy_banlance_yue)));
		styledItems.add(new BuyItem(this, BuyItem.TYPE_TEXT, buyView.findViewById(ReaderIds.text_read_buy_banlance_dian)));
		styledItems.add(new BuyItem(this, BuyItem.TYPE_TEXT, buyView.findViewById(ReaderIds.text_read_buy_lock_text1)));
		styledItems.add(new BuyItem(this, BuyItem.TYPE_TEXT, buyView.findViewById(ReaderIds.text_read_buy_lock_text2)));
		styledItems.add(new BuyItem(this, BuyItem.TYPE_LINE, buyView.findViewById(ReaderIds.text_read_buy_lock_line1)));
		styledItems.add(new BuyItem(this, BuyItem.TYPE_LINE, buyView.findViewById(ReaderIds.text_read_buy_lock_line2)));
		
	}

	private TextView activityTextView;
	/**
	 * Fills the layout from a buy response and chooses the buy button's tag, which onClick reads.
	 * Any exception, such as a missing Data object, is logged and leaves the views partly updated.
	 */
	private void bindBuyInfo(JSONObject buyInfo, ChapterInfo chapter)
	{
		try
		{
			if (chapter != null) 
			{
				// Big5 conversion applies only with the default font.
				if ("1".equals(setting.getBig5()) && setting.isFontDefault()) 
				{
					nameView.setText(textHelper.convert(chapter.chapterName));
				} 
				else 
				{
					nameView.setText(chapter.chapterName);
				}
			}
			
			if (buyInfo != null) 
			{
				// Buy info has arrived, so the 100 ms refresh poll of message 1 stops.
				refreshHandler.removeMessages(1);
				otherView.setVisibility(View.VISIBLE);
				lockTextView.setVisibility(View.VISIBLE);
                     
				int result = buyInfo.optInt("Result");
				JSONObject data = buyInfo.optJSONObject("Data");
				int activityType = data.optInt("MTMActivityType", -1);
			
				int balance = data.optInt("Balance");
				int totalPrice = data.optInt("TotalPrice");
				balanceView.setText(balance + "");
				buyButton.setEnabled(true);
				buyTitleView.setText(ReaderStrings.benzhang_maohao);
					
				priceView.setText(totalPrice + "");

				// Example: Balance 50, TotalPrice 80, logged in gives tag -1 and the recharge
				// title; Balance 100 gives tag 1. When logged out the tag is left unchanged, but
				// onClick asks for login before reading it.
				if (totalPrice > balance && QDUserManager.getInstance().isLoggedIn()) 
				{
					buyButton.setTag(-1);
					buyTitleView.setText(ReaderStrings.yue_zhengbendingyue_maohao);
					
					// The notice fires only while the setting is 0: it moves to 2 here, and a
					// later purchase success moves 2 to 1 and fires the new-user notice.
					if(QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").equals("0"))
					{
						QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "2");
						listener.onNoBalanceNotify();
					}
				}
				else if (QDUserManager.getInstance().isLoggedIn()) 
				{
					buyButton.setTag(1);
					buyTitleView.setText(ReaderStrings.zhengbendingyue_maohao);				   
				}
				else
				{
					buyTitleView.setText(ReaderStrings.zhengbendingyue_maohao);	
				}
				
				String mtmTip = data.optString("MTMTip");
				// MTMTip is HTML; an empty tip hides the activity line.
				if (!TextUtils.isEmpty(mtmTip)) 
				{
				 	activityTextView.setVisibility(View.VISIBLE);
					activityTextView.setText(Html.fromHtml(mtmTip));
				} 
				else 
				{
					activityTextView.setVisibility(View.GONE);
				}
				
				 // firstPaySignView is only made visible here and never hidden, so once shown it
				 // stays visible on later binds.
				 if(CloudConfig.getInstance().isFirstRecharge()){
                     if(QDReaderUserSetting.getInstance().isFirstPay()){
                         firstPaySignView.setVisibility(View.VISIBLE);
                         String firstPayText =   CloudConfig.getInstance().getFirstRechargeText();
                         firstPaySignView.setText(firstPayText);
                     }
                 }
			}
		}
		catch(Exception e)
		{
            Logger.exception(e);
        }
	}

    @Override
    public void onClick(View v)
	{
		canRefresh = true;
		Object o = v.getTag();

		if (QDUserManager.getInstance().isLoggedIn()) 
		{
			if (v.getId() == ReaderIds.text_read_buy_chapter_this_button && o != null)
			{
				int cmd = (Integer) v.getTag();
				switch (cmd) 
				{
				case -1:
					// -1000 is passed when no shelf book was found.
					ReaderFlags.setLastCheckTime(bookInfo == null ? -1000 : bookInfo.qdBookId);
					// buyView's tag is the chapter id set by draw, so draw must have run before a
					// click.
					ReaderFlags.setLastSyncTime((Long) buyView.getTag());
					ReaderFlags.setCloudReady(true);
					buyChapter();
					break;

				case 1:
					onPayClicked((Long) buyView.getTag(), 1);
					break;
				}
			}
		} 
		else
		{
			listener.onLoginRequest(v.getId() == ReaderIds.text_read_buy_chapter_this_button);
		}
	}

	/**
	 * Hands the purchase to the host through onBuyAction and records a stats event; no network
	 * request is made here.
	 */
	private void buyChapter() 
	{
		listener.onBuyAction("BuyChapter");	
		StatsReporter.track("qd_F38", false, 
				new ParamEntry(20161017, bookInfo != null ? String.valueOf(bookInfo.qdBookId) : ""),
				new ParamEntry(20162012, String.valueOf(0)));
	}

	private void onPayClicked(long chapterId, int cmd) 
	{
		StatsReporter.track("qd_F206", false, new ParamEntry(20161017, bookInfo != null ? String.valueOf(bookInfo.qdBookId) : ""));
		requestPurchase(cmd, chapterId);
	}

    /**
     * Converts v's bounds to page coordinates by adding each ancestor's left and top, returning
     * false if v or any ancestor is not visible. The chain ends at buyView, which has no parent.
     * Scroll offsets are not applied. Example: a button at (20,300) inside a parent at (0,100)
     * tests the rect from (20,400) to (20+width, 400+height).
     */
    private boolean isTouchInside(MotionEvent event, View v)
    {
        int left = v.getLeft();
        int top = v.getTop();
        if (v.getVisibility() != View.VISIBLE)
        {
            return false;
        }
        View p = (View) v.getParent();
        while (p != null)
        { // 由自己上推判断点击是否在区域内 这里不考虑前面兄弟容器的情况
            top += p.getTop();
            left += p.getLeft();
            if (p.getVisibility() != View.VISIBLE)
            {
                return false;
            }
            p = (View) p.getParent();
        }

        Rect r = new Rect(left, top, left + v.getWidth(), top + v.getHeight());
        return r.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public void release()
    {
        if (refreshHandler != null)
        {
            refreshHandler.removeMessages(0);
            refreshHandler.removeMessages(1);
            refreshHandler.removeCallbacksAndMessages(null);
        }
       
        if (handler != null) handler.removeCallbacksAndMessages(null);
       
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = false;
            touchConsumed = false;
            // Stays false after a gesture that armed no press, until a later click sets it again.
            canRefresh = false;
            for (View view : clickableViews)
            { // 记录点击的DOWN事件作为PRESS标记
                if (isTouchInside(event, view))
                { // 点击点在区域内并且可以点击
                    if (view.isEnabled())
                    {
                        pressed = true;
                        touchConsumed = true;
                        downX = event.getX();
                        downY = event.getY();
                    }
                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && pressed)
        {
            // 如果有的话 没有滑动一定范围的情况下 只有UP事件才触发弹起事件
            if (Math.abs(event.getX() - downX) > 20.0f || Math.abs(event.getY() - downY) > 20.0f)
            {
                pressed = false;
            }
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && pressed)
        { 
            canRefresh = true;
            // 根据点击在触发点状态 如果是DOWN状态 UP的位置依旧在本条区域内则点击有效
            for (View view : clickableViews)
            {
                if (isTouchInside(event, view))
                { // 松手点在区域内并且可以点击
                    if (view.isEnabled())
                    {
                        if (pressed)
                        {
                            onClick(view);
                            return true;
                        }
                    }
                }
            }
        }
        // For every event of the gesture, reports whether its DOWN armed a press.
        return touchConsumed;
    }

    @Override
    public void draw(Canvas canvas, ChapterInfo c, JSONObject data)
    {
    	try 	
    	{
    		buyView.setVisibility(View.VISIBLE);
    		chapterData = data;
    		buyView.setTag(c.chapterId);
			bindBuyInfo(chapterData, c);
			// Exact measure specs make the layout fill the canvas, since the view has no parent to
			// size it.
			buyView.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
			buyView.layout(0, 0, canvas.getWidth(), canvas.getHeight());
			buyView.draw(canvas);
			
		} 
    	catch (Exception e) 
		{
            Logger.exception(e);	
        }
    }

    @Override
    public void applyTextColor(int textColor)
	{
		for (BuyItem item : buyItems) 
		{
			switch (item.type)
			{
			case BuyItem.TYPE_TEXT:
				((TextView)(item.view)).setTextColor(textColor);  
				break;
				
			case BuyItem.TYPE_LINE:
				item.view.setBackgroundColor(textColor);
				break;
			}
		}
	}

	@Override
	public void setSourceTag(String sourceTag) 
	{
		this.sourceTag = sourceTag;
	}

    /**
     * 购买全本
     */
    private void requestPurchase(final int cmd, final long chapterId)
    {
        ParamEntry p = new ParamEntry(20161017, bookInfo != null ? String.valueOf(bookInfo.qdBookId) : "");
        ParamEntry s = new ParamEntry(20162012, String.valueOf(0));
		loadingDialog.setMessage("");
		listener.onRequestStart();
        if (bookInfo != null)
        {
        	StatsReporter.track("qd_F36", false, p, s);
			
			BuyListener bl = new BuyListener()
			{
				@Override
				public void onSuccess(String message) 
				{
					if (loadingDialog != null && loadingDialog.isShowing()) 
					{
						loadingDialog.dismiss();
					}
					
					listener.onBuySuccess(chapterId);
					listener.onMessage(message);
		                
					// Second step of the notice sequence started in bindBuyInfo: 2 becomes 1 and
					// the new-user notice fires once.
					if (QDConfig.getInstance().GetSetting("SettingNewuserNoBalanceNotify", "0").startsWith("2")) 
					{
					 	QDConfig.getInstance().SetSetting("SettingNewuserNoBalanceNotify", "1"); 
		               	listener.onNewUserNotify();
		        	}
		           
					StatsReporter.track("qd_F37", false,
						new ParamEntry(20161017, bookInfo != null ? String.valueOf(bookInfo.qdBookId) : ""),	   
						new ParamEntry(20161018, String.valueOf(chapterId)),
						new ParamEntry(20162012, String.valueOf(0)));
				}
				
				@Override
				public void onError(int code, String message)
				{
					if (loadingDialog != null && loadingDialog.isShowing()) 
					{
						loadingDialog.dismiss();
					}

					listener.onRequestEnd();
					
					// -2 offers login on confirm, -4 offers a buy on confirm and -10004 shows a
					// stock toast; every code except -1109315 then also reaches the plain dialog
					// below.
					if(code == -2)
					{
					    showMessageDialog(message, false, true);
					}
					else if(code == -4)
					{
					    showMessageDialog(message, true, false);
					}
					else if (code == -10004)
					{
					    QDToast.show(activity, ErrorCode.getResultMessage(-10004), false);
					}

					if(code == -1109315){
					    return;
					}
					showMessageDialog(message, false, false);
					
					// For this code the reader is also refreshed after the dialog.
					if (code == 0xfffffe6b) 
					{
						readerModel.refresh();
					}
				}
			};
			
			BuyApi.fetchBuyInfo(activity, bookInfo.qdBookId, sourceTag, bl);
	 	}
	}

	private String getString(int id)
	{
		return activity.getString(id);
	}
	
	/**
	 * Same dialog with no cancel button.
	 */
	public void showMessageDialog(String msg, final boolean buyOnConfirm, final boolean loginOnConfirm)
	{
		showMessageDialogWithCancel(msg, buyOnConfirm, loginOnConfirm, false);
	}
	
	public void showMessageDialogWithCancel(String msg, final boolean buyOnConfirm, final boolean loginOnConfirm, boolean showCancelButton)
	{
		// Nothing is shown when the activity is finishing or msg is null.
		if (activity.isFinishing() || msg == null || activity.isFinishing())
			return;

		AlertDialogBuilder builder = new AlertDialogBuilder(activity);

		builder.setDesc( msg);
		builder.setTitle(getString(ReaderStrings.tishi));
		builder.setSureButton(getString(ReaderStrings.queren), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog,
					int which)
			{
				// buyOnConfirm wins when both flags are set; confirm repeats onClick's -1 case,
				// including the chapter id from buyView's tag.
				if(buyOnConfirm){
					ReaderFlags.setLastCheckTime(bookInfo == null ? -1000 : bookInfo.qdBookId);
					ReaderFlags.setLastSyncTime((Long) buyView.getTag());
                    ReaderFlags.setCloudReady(true);
                    
                    listener.onBuyAction("BuyChapter");
				}else if(loginOnConfirm){
					listener.onLoginRequest(false);
				}
			}});
		if(showCancelButton){
			builder.setCancelButton(getString(ReaderStrings.quxiao), null);
		}
		
		builder.showCentered();
	}

}
