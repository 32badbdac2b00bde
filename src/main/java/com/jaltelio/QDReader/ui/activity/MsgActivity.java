/*
 * Runs a chat screen with one conversation partner, passed in the launch intent as a Conversation.
 * Stored messages are read and sent through a bound MsgService, and send results come back as
 * message 608 on the shared handler. A toolbar built from the partner's ToolBarItem list opens
 * deep links or an attachment popup, and some links open a grid of that author's books. Book lists
 * are fetched once into the dsBooks and ypBooks caches, copied into popupBooks for display, and
 * completed through handler messages 610 and 609. A broadcast reloads the list while the screen is
 * resumed.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.Attachment;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.entity.ToolBarItem;
import com.jaltelio.QDReader.component.msg.LocalBinder;
import com.jaltelio.QDReader.component.push.BitmapImageSpan;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.emoticon.EmoticonLoader;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.DispatchTouchListener;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.service.MsgService;
import com.jaltelio.QDReader.ui.adapter.MessageAdapter;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MsgActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TextView titleView;
	private TextView sendButton;
	private View backButton;
	private View msgMoreButton;
	private View msgRetractButton;
	QDRefreshLayout listView;
	QDEmojiView emojiView;
    EditText msgEditText;
    RelativeLayout bookLayout;
    LinearLayout moreLayout;
    LinearLayout editLayout;
    private View bottomLayout;
    ImageView faceButton;

	private final int limit = 10;

	ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

	InputMethodManager inputMethodManager;

	MsgService msgService;
	ArrayList<PopupBookItem> ypBooks = new ArrayList<PopupBookItem>();
	ArrayList<PopupBookItem> dsBooks = new ArrayList<PopupBookItem>();
	private boolean dsLoading = false;
	private boolean ypLoading = false;
	ArrayList<PopupBookItem> popupBooks = new ArrayList<PopupBookItem>();

	/**
	 * Runs on the main thread and takes three kinds of message. 608 is the send result from
	 * MsgService for the MessageItem in msg.obj, with the server's reply in the "re" string. 609
	 * and 610 are posted by the book-list callbacks when a fetch ends, whether it succeeded or
	 * failed.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 608:
			{
				String re = msg.getData().getString("re");

				// If the reply is not valid JSON, jsonObject stays null and the message state is
				// left unchanged. The record is still written back and its sending flag is still
				// cleared.
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(re);
				} catch (Exception e) {
					Logger.exception(e);
				}
				MessageItem message = (MessageItem) msg.obj;
				
				try {
					if (jsonObject != null) {
						// Only Result 0 counts as success: the server's MsgId replaces the
						// negative local id set in sendInputMessage, and state becomes 1. Any
						// other value, or a missing one (-1), keeps state 0 and shows the server's
						// Message text.
						if (jsonObject.optInt("Result", -1) == 0) {
							message.msgId = jsonObject.getLong("MsgId");
							message.state = 1;
						}else {
							message.state = 0;

							QDToast.show(MsgActivity.this, jsonObject.optString("Message"), Toast.LENGTH_LONG,ToastHelper.getToastTag(MsgActivity.this));
						}
					}
					
					msgService.updateMessage(message);
				} catch (Exception e) {
					Logger.exception(e);
				}
				// This is cleared whatever the outcome, so the adapter stops showing the message
				// as in progress even after a parse error.
				message.sending = false;

				msgAdapter.refreshMessages();
			}
				break;
			case 609:
			{
				// Clearing the flag lets showYpBooks start another fetch if the cache is still
				// empty, for example after a failure.
				ypLoading = false;
				findViewById(R.id.popup_progressBar).setVisibility(View.GONE);
                popupBooks.clear();
                popupBooks.addAll(ypBooks);
                updatePopupHeight();
                // The title is the sender name, a string resource, the number of books and a
                // second string resource, joined with no separator.
                popupTitle.setText(sender.senderName+getString(R.string.you_one)+popupBooks.size()+getString(R.string.benshu_niyao_zhicinaben));
                ypAdapter.notifyDataSetChanged();
			}
				break;
			case 610:
			{
				// Same steps as 609, but for the dsBooks cache and dsAdapter.
				dsLoading = false;
				findViewById(R.id.popup_progressBar).setVisibility(View.GONE);
                popupBooks.clear();
                popupBooks.addAll(dsBooks);
                updatePopupHeight();
                popupTitle.setText(sender.senderName+getString(R.string.you_one)+popupBooks.size()+getString(R.string.benshu_niyao_zhicinaben));
                dsAdapter.notifyDataSetChanged();
			}
				break;
			default:
				break;
			}
		}
	};
	MessageListAdapter dsAdapter;
	MessageListAdapter ypAdapter;
	MessageAdapter msgAdapter;

	TextView popupTitle;

	private GridView popupGridView;
	Conversation sender;
	
	QDPopupWindow popupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		Intent intent = getIntent();
		// This extra only decides whether the "qd_D11" event is logged. It has no other effect on
		// the screen.
		if (intent.getBooleanExtra("addTracker", false)) {
			logEvent("qd_D11",false);
		}
		
		sender = (Conversation) intent.getParcelableExtra("sender");
		// Without a sender there is nothing to show, so the activity closes and the views are
		// never set up. The service is not bound either.
		if (sender==null) {
			finish();
		}else {
			inputMethodManager = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
			
			// findViews must run first, because initViews and initToolBar use the fields it fills.
			findViews();
			initViews();
			initToolBar();
			// Binding completes asynchronously. The first message load starts in
			// onServiceConnected, not here.
			Intent serviceIntent = new Intent(MsgActivity.this, MsgService.class);
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		}
		
	}

	private void initViews(){
		titleView.setText(sender.senderName);
		listView.setLockInLast(true);
		msgEditText.setOnTouchListener(editTouchListener);
		popupGridView.setOnItemClickListener(itemClickListener);
		faceButton.setOnClickListener(clickListener);
		msgMoreButton.setOnClickListener(clickListener);
		msgRetractButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		listView.setDispatchTouchListener(refreshListener);
		sendButton.setOnClickListener(clickListener);
		emojiView.bindEditText(msgEditText);
		// The tag holds the drawable id that faceButton is showing. It serves as a two-state flag
		// that the faceBt click, back key, list touch and edit touch all read or reset.
		faceButton.setTag(R.drawable.v5_big_smilingface);
		msgAdapter = new MessageAdapter(this, messages);
		msgAdapter.setCoverUrl(sender.imageUrl);
		listView.setAdapter(msgAdapter);
	    // Pulling to refresh loads older messages with argument 0, the same call that
	    // onServiceConnected makes for the first load.
	    listView.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
	    	
			@Override
			public void onRefresh() {
				new LoadOlderMessagesTask(MsgActivity.this).execute(0);
			}
		});
	}
	
	private void findViews(){
		bookLayout = (RelativeLayout) findViewById(R.id.book_layout);
	    popupGridView = (GridView) findViewById(R.id.pupup_gridView);
	    popupTitle = (TextView) findViewById(R.id.popup_title);
	    bottomLayout = findViewById(R.id.bottom_layout);
		titleView = (TextView) findViewById(R.id.title);
		sendButton = (TextView) findViewById(R.id.msg_send);
		listView = (QDRefreshLayout) findViewById(R.id.listview);
		msgEditText = (EditText) findViewById(R.id.msg_edittext);
		emojiView = (QDEmojiView) findViewById(R.id.emoji_view);
	    faceButton = (ImageView) findViewById(R.id.faceBt);
	    msgMoreButton = findViewById(R.id.msg_more);
	    msgRetractButton = findViewById(R.id.msg_retract);
	    moreLayout = (LinearLayout) findViewById(R.id.msg_more_layout);
	    editLayout = (LinearLayout) findViewById(R.id.msg_editext_layout);
	    backButton = findViewById(R.id.btnBack);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaltelio.QDReader.message.NEW");
        // The receiver is registered only while the activity is resumed, so new-message broadcasts
        // that arrive while it is paused do not reload the list.
        registerReceiver(newMsgReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(newMsgReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws if nothing was bound, which is the case when onCreate finished
		// early for lack of a sender. The exception is logged and ignored.
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (msgAdapter != null)
        {
            // The adapter refresh is delayed 1000 ms after a configuration change, not run at
            // once.
            handler.postDelayed(new Runnable() {
                public void run() {
                    msgAdapter.refreshMessages();
                }
            }, 1000);
        }
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btnBack:
				finish();
				break;
			case R.id.msg_send:
				// Empty input is ignored. Any non-empty text, including plain whitespace, is sent.
				if (msgEditText.getText().toString().length() > 0) {
					sendInputMessage();
				}
				break;
			case R.id.msg_more:
				// Opening the more bar also closes the emoji panel and resets the face button to
				// its smiling-face state.
				emojiView.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v5_big_smilingface);
				faceButton.setTag(R.drawable.v5_big_smilingface);
				
				moreLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				animateSwap(editLayout, moreLayout);
				break;
			case R.id.faceBt:
				// If the tag is the smiling face, the keyboard is hidden and the emoji panel
				// shown. If it is the keyboard, the keyboard is toggled and the panel hidden. The
				// icon and the tag are always changed together, so the next click takes the other
				// branch.
				if ((Integer) faceButton.getTag() == R.drawable.v5_big_smilingface) {
					inputMethodManager.hideSoftInputFromWindow(msgEditText
			                .getWindowToken(), 0);
					faceButton.setImageResource(R.drawable.v5_big_keyboard);
					faceButton.setTag(R.drawable.v5_big_keyboard);
					emojiView.setVisibility(View.VISIBLE);
				}else if ((Integer) faceButton.getTag() == R.drawable.v5_big_keyboard) {
					faceButton.setImageResource(R.drawable.v5_big_smilingface);
					faceButton.setTag(R.drawable.v5_big_smilingface);
					
	                inputMethodManager.toggleSoftInput(0,
	                        InputMethodManager.HIDE_NOT_ALWAYS);
					emojiView.setVisibility(View.GONE);
				}
				break;
			case R.id.msg_retract:
				// The retract button also closes the book popup, then slides the edit bar back in.
				bookLayout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				animateSwap(moreLayout, editLayout);
				break;

			default:
				break;
			}
		}
	};

	public void sendMessage(MessageItem item){
		// The flag stays set until handler case 608 handles the reply for this item. Passing 608
		// here is what routes the service's answer to that case.
		item.sending = true;
		msgService.dispatchMessage(handler, 608, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// Back closes the book popup first, then the emoji panel, and only after that goes to
        	// the default handling, which can finish the activity.
        	if (bookLayout.getVisibility() == View.VISIBLE) {
				bookLayout.setVisibility(View.GONE);
			}else if (emojiView.getVisibility() == View.VISIBLE) {
				emojiView.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v5_big_smilingface);
				faceButton.setTag(R.drawable.v5_big_smilingface);
			}else {
				result = super.onKeyDown(keyCode, event);
			}
        }else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Grid positions start at 0 and emoji ids at 1, so position 0 becomes the text "[fn=1]".
        int emojiId = position + 1;
        int textSize = (int)msgEditText.getPaint().getTextSize();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), EmoticonLoader.getEmojiBitmap(MsgActivity.this, emojiId));
        // The image spans textSize, shifted down: top 3, bottom textSize + 5.
        drawable.setBounds(0, 3, textSize, textSize + 5);
        BitmapImageSpan bitmapSpan = new BitmapImageSpan(drawable, 1);
        // The span must cover the whole "[fn=emojiId]" token: "[fn=" plus the digits plus "]". For
        // example, emojiId=5 gives 6 chars, emojiId=42 gives 7, and emojiId=123 gives 8.
        String strChatContent = "[fn="+emojiId+"]";
        SpannableString spannableString=new SpannableString(strChatContent);
        // The span covers the whole token, and the image replaces the text when drawn. The last
        // branch gives 8 characters, which fits three-digit ids.
        if (emojiId<10) {
			spannableString.setSpan(bitmapSpan, 0,6,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (emojiId>=10&&emojiId<100) {
			spannableString.setSpan(bitmapSpan, 0,7,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannableString.setSpan(bitmapSpan, 0,8,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
        
        // Insertion is skipped when the edit text plus the token would exceed 200 characters. For
        // example, with 195 characters already typed, a 6-character token makes 201, so nothing is
        // inserted.
        int allLength = spannableString.length()+msgEditText.getText().length();
        if (allLength<=200) {
        	msgEditText.getText().insert(msgEditText.getSelectionStart(), spannableString);
		}
    }
	
	private void showDsBooks(long id){
		findViewById(R.id.popup_progressBar).setVisibility(View.VISIBLE);
		bookLayout.setVisibility(View.VISIBLE);
		// A new adapter is made each time the popup opens, and popupBooks is refilled from the
		// cache before the grid is shown.
		dsAdapter = new MessageListAdapter(MsgActivity.this);
		popupBooks.clear();
		popupBooks.addAll(dsBooks);
		popupGridView.setAdapter(dsAdapter);
		popupTitle.setText("");
		updatePopupHeight();
		// An empty cache starts a fetch unless one is already running. In that case the method
		// returns with the progress bar still showing, and the 610 message from the running fetch
		// hides it.
		if (dsBooks.size()==0) {
			if (dsLoading) {
				return;
			}
			dsLoading = true;
			UserApi.getAuthorBooks(MsgActivity.this, id, new HttpCallback() {
				
				@Override
				public void onSuccess(QDHttpResp resp) {
					// Each entry in the "Data" array becomes a book item labelled "ds". The 610
					// message is sent on success and failure alike, so the progress bar is always
					// hidden at the end. A fetch that returns nothing leaves the cache empty, so
					// the next open requests the list again.
					if(resp!=null){
						JSONObject jsonObject=resp.getJson();
						JSONArray jsonArray=jsonObject.optJSONArray("Data");
						if(jsonArray!=null){
							int len=jsonArray.length();
							for(int i=0;i<len;i++){
								PopupBookItem infoBook=new PopupBookItem(MsgActivity.this);
								infoBook.bookId=jsonArray.optJSONObject(i).optLong("BookId");
								infoBook.text=jsonArray.optJSONObject(i).optString("BookName");
								infoBook.label="ds";
								dsBooks.add(infoBook);
							}
						}
						
					}
					handler.sendEmptyMessage(610);
				}
				
				@Override
				public void onFailure(QDHttpResp resp) {
					handler.sendEmptyMessage(610);
				}
			});
		}else {
			// When the cache is already filled, no request is made, and the title and progress bar
			// are set here instead of in the handler.
			popupTitle.setText(sender.senderName+getString(R.string.you_one)+dsBooks.size()+getString(R.string.benshu_niyao_zhicinaben));
			findViewById(R.id.popup_progressBar).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same steps as showDsBooks, but using loadAuthorBooks, the ypBooks cache, the label "yp" and
	 * handler message 609.
	 */
	private void showYpBooks(long id){
		findViewById(R.id.popup_progressBar).setVisibility(View.VISIBLE);
        bookLayout.setVisibility(View.VISIBLE);
        ypAdapter = new MessageListAdapter(MsgActivity.this);
        popupBooks.clear();
        popupBooks.addAll(ypBooks);
        popupGridView.setAdapter(ypAdapter);
        popupTitle.setText("");
        updatePopupHeight();
		if (ypBooks.size()==0) {
			if (ypLoading) {
				return;
			}
			ypLoading = true;
			UserApi.loadAuthorBooks(MsgActivity.this, id, new HttpCallback() {
				
				@Override
				public void onSuccess(QDHttpResp resp) {
					if(resp!=null){
                        JSONObject jsonObject=resp.getJson();
                        JSONArray jsonArray=jsonObject.optJSONArray("Data");
                        if(jsonArray!=null){
                            int len=jsonArray.length();
                            for(int i=0;i<len;i++){
                            	PopupBookItem infoBook=new PopupBookItem(MsgActivity.this);
                                infoBook.bookId=jsonArray.optJSONObject(i).optLong("BookId");
                                infoBook.text=jsonArray.optJSONObject(i).optString("BookName");
                                infoBook.label="yp";
                                ypBooks.add(infoBook);
                            }
                        }
					}
					handler.sendEmptyMessage(609);
				}
				
				@Override
				public void onFailure(QDHttpResp resp) {
					handler.sendEmptyMessage(609);
				}
			});
		}else {
			popupTitle.setText(sender.senderName+getString(R.string.you_one)+ypBooks.size()+getString(R.string.benshu_niyao_zhicinaben));
			findViewById(R.id.popup_progressBar).setVisibility(View.GONE);
		}
	}
	
	public void handleUri(String url,MessageItem msgItem,boolean isNew){
		if(!TextUtils.isEmpty(url)){
			long id;
			  // Only codes 11 and 12 from DeepLinkRouter are handled here. Both read the author id
			  // from the second path segment; for example, a path "/x/123" gives 123.
			  switch (DeepLinkRouter.handleUpdateConfig(MsgActivity.this, Uri.parse(url))){
               case 11:
            	   id = Long.parseLong(Uri.parse(url).getPathSegments().get(1));
                   showDsBooks(id);
                   break;
              case 12:
            	  id = Long.parseLong(Uri.parse(url).getPathSegments().get(1));
                  showYpBooks(id);
                 break;
                default:
               	break;
	       }
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Users who are not logged in go to the login screen. Otherwise the chosen book's id
			// and its "ds" or "yp" label are passed to InteractionActivity.
			if(!isLoggedIn()) {
                startLoginActivity();
            } else {
                Intent intent=new Intent(MsgActivity.this, InteractionActivity.class);
                // The position indexes popupBooks, which holds a copy of whichever cache is shown
                // in the grid.
                intent.putExtra("qdbookid", popupBooks.get(position).bookId);
                intent.putExtra("requestPage", popupBooks.get(position).label);
                startActivity(intent);
            }
		}
	};

	private void initToolBar()
	{
		// When replies are allowed, the edit bar shows and the more button is hidden if there are
		// no toolbar items. When they are not, the edit bar and the retract button are hidden, and
		// the more bar shows only if there are items.
		if (sender.canReply==1) {// 可回复
			moreLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			if (sender.toolBarItems.size()==0) {
				msgMoreButton.setVisibility(View.GONE);
			}
		}else {// 不可回复
			if (sender.toolBarItems.size()>0) {
				moreLayout.setVisibility(View.VISIBLE);
			}else {
				moreLayout.setVisibility(View.GONE);
			}
			editLayout.setVisibility(View.GONE);
			msgRetractButton.setVisibility(View.GONE);
		}
		LayoutInflater inflater = getLayoutInflater();
		// Each ToolBarItem becomes a TextView with equal weight and a height of 49 dp, tagged with
		// its item so the click listener can read the item's url and attachments.
		for (ToolBarItem item : sender.toolBarItems) {
			TextView itemText = (TextView) inflater.inflate(R.layout.message_more_item, null);
			itemText.setText(item.title);
			itemText.setTag(item);
			Drawable left = null;
			// The icon and text color are chosen by comparing the title with localized string
			// resources, so a title in another wording gets no icon and is centered.
			if (item.title!=null&&getString(R.string.chong_zhi).equals(item.title)) {
				itemText.setTextColor(getResources().getColor(R.color.user_center_btn_text_red));
				left = getResources().getDrawable(R.drawable.v630_usercenter_saving_icon);
			}
			if (item.title!=null&&getString(R.string.help).equals(item.title)) {
				left = getResources().getDrawable(R.drawable.v630_usercenter_help_icon);
			}
			if (left!=null) {
				left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
				itemText.setCompoundDrawables(left, null, null, null);
				itemText.setCompoundDrawablePadding(dipToPx(4));
				itemText.setGravity(Gravity.CENTER_VERTICAL);
			}else {
				itemText.setGravity(Gravity.CENTER);
			}
			itemText.setOnClickListener(moreItemClickListener);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			textParams.height = dipToPx(49);
			moreLayout.addView(itemText, textParams);
			moreLayout.setPadding(0, 0, 0, 0);
		}
		
		// The bottom area is hidden only when replies are off and there are no toolbar items.
		if (sender.canReply==1||sender.toolBarItems.size()>0) {
			bottomLayout.setVisibility(View.VISIBLE);
		}else {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener moreItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ToolBarItem barItem = (ToolBarItem) v.getTag();
			// An item with attachments opens a popup listing them. Without attachments, the item's
			// own url goes straight to handleUri.
			if (barItem.attachments.size()>0) {
				showMoreItemPopup(v);
			}else {
				handleUri(barItem.url, null, true);
			}
		}
	};
	
	private void showMoreItemPopup(View anchor) {
		int margin = dipToPx(10);
		ToolBarItem item = (ToolBarItem) anchor.getTag();
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(
				R.layout.message_more_item_popup, null);
		LinearLayout linear = (LinearLayout) contentView.findViewById(R.id.linear);
		TextPaint textP = null;
		int maxWidth = 0;
		// Each attachment becomes a row tagged with its Attachment. The widest title, measured
		// with the first row's TextPaint, sets the popup width.
		for (int i = 0; i < item.attachments.size(); i++) {
			View itemView = inflater.inflate(
					R.layout.message_more_item_popup_item, null);
			((TextView) itemView.findViewById(R.id.text)).setText(item.attachments.get(i).title);
			itemView.setTag(item.attachments.get(i));
			itemView.setOnClickListener(popupItemClickListener);
			linear.addView(itemView);
			
			if (textP==null) {
				textP = ((TextView) itemView.findViewById(R.id.text)).getPaint();
			}
			Rect bounds = new Rect(); 
			textP.getTextBounds(item.attachments.get(i).title, 0, item.attachments.get(i).title.length(), bounds);
			int width = bounds.width();
			if (width>maxWidth) {
				maxWidth = width;
			}
		}
		// The width is the widest title plus 15 dp, capped at the screen width minus both margins,
		// and then raised to at least 120 dp. Because the minimum is applied last, it wins on a
		// screen narrower than 140 dp.
		int width = maxWidth + dipToPx(15);
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (width>windowWidth-2*margin) {
			width = windowWidth-2*margin;
		}
		if (width<dipToPx(120)) {
			width = dipToPx(120);
		}
		int count = item.attachments.size();
		// With more than 6 attachments, the height is fixed at 200 dp and count is set to 5 for
		// the vertical offset. Exactly 6 still uses wrap-content height.
		if (item.attachments.size()>6) {
			count = 5;
			popupWindow = new QDPopupWindow(contentView, width, dipToPx(200));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
		}else {
			popupWindow = new QDPopupWindow(contentView, width,LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(false);
		}
		popupWindow.setContentView(contentView);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
        int[] location = new int[2];  
        int[] anchorLocation = new int[2];
        moreLayout.getLocationOnScreen(location);
        anchor.getLocationOnScreen(anchorLocation);
        // The popup is centered over the anchor, then kept inside the margins. For example, with
        // an anchor at x=300 that is 100 wide, width 240, screen 480 and margin 20:
        // 300+50-120=230, and 230+240=470 is more than 460, so xpos becomes 220.
        int xpos = anchorLocation[0]+anchor.getWidth() / 2 - width / 2;
        if (xpos+width>windowWidth-margin) {
        	xpos = windowWidth-width-margin ;
		}
        if (xpos<margin) {
        	xpos = margin;
		}
        // The popup is placed above the more bar, moved up 40 dp per row plus 3 dp. For example, 3
        // attachments move it up 123 dp.
        int y = location[1]-dipToPx(40*count+3);
        popupWindow.showAtLocation(anchor, Gravity.LEFT|Gravity.TOP, xpos,y);
	}
	
	private View.OnClickListener popupItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup is dismissed after the link is handled, whatever handleUri did.
			Attachment item = (Attachment) v.getTag();
			handleUri(item.url, null, true);
			
			if (popupWindow!=null&&popupWindow.isShowing()) {
	        	popupWindow.dismiss();
			}
		}
	};
	
	final void sendInputMessage(){
		MessageItem message = new MessageItem();
	    message.body = msgEditText.getText().toString();
    	message.senderFrom = 1;
	    message.senderId = sender.senderId;
	    Long l = System.currentTimeMillis();
		// The negative current time serves as a temporary local id until handler case 608 stores
		// the server's MsgId. State 0 is kept unless that send succeeds.
		message.msgId = 0 - l;
		message.state = 0;
		message.userId = QDUserManager.getInstance().getUserId();
	    // This overwrites the partner id set a few lines above, so senderId ends up as the current
	    // user's id. The partner is recorded in toUserId.
	    message.senderId = QDUserManager.getInstance().getUserId();
	    message.toUserId = sender.senderId;
	    message.time = l;
	    
    	long lid = msgService.insertMessage(message);
	    // A -1 row id means the local insert failed. Only a toast is shown, the typed text is
	    // kept, and nothing is sent.
	    if(lid == -1) {
            QDToast.show(MsgActivity.this, getString(R.string.fasong_shibai), Toast.LENGTH_LONG,ToastHelper.getToastTag(MsgActivity.this));
        } else {
        	message.id = lid;
            messages.add(message);
            msgAdapter.refreshMessages();
            // The message is shown and the input cleared before the network send starts, so the
            // list first shows it in its sending state.
            listView.scrollToPosition(messages.size()-1);
            msgEditText.setText("");
            sendMessage(message);
        }
	}
	
	private DispatchTouchListener refreshListener = new DispatchTouchListener() {
		
		@Override
		public void onDispatchTouch() {
			// A touch on the list closes the book popup if it is open, otherwise the emoji panel.
			// The keyboard is hidden in either case.
			if (bookLayout.getVisibility()==View.VISIBLE) {
	            bookLayout.setVisibility(View.GONE);
	        }else if (emojiView.getVisibility()==View.VISIBLE) {
				emojiView.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v5_big_smilingface);
				faceButton.setTag(R.drawable.v5_big_smilingface);
			}
	        inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
		}
	};
	
	private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The parent is asked not to intercept, so drags inside the edit box stay there.
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			v.getParent().requestDisallowInterceptTouchEvent(true);
	        emojiView.setEditTouched(true);
			emojiView.setVisibility(View.GONE);
			faceButton.setImageResource(R.drawable.v5_big_smilingface);
			faceButton.setTag(R.drawable.v5_big_smilingface);
			return false;
		}
	};
	
	final void updatePopupHeight(){
		// With more than 6 books, the grid is capped at 140 dp tall. Otherwise it wraps its
		// content.
		if (popupBooks.size()>6) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupGridView.getLayoutParams();
			params.height = dipToPx(140);
			popupGridView.setLayoutParams(params);
		}else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupGridView.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			popupGridView.setLayoutParams(params);
		}
	}
	
	private void animateSwap(final View v1, final View v2){
		// v1 slides down by its own height over 300 ms. v2 starts from that same offset after a
		// 300 ms delay and slides up into place. Callers set the visibility first, so both run as
		// animations on views already in their final state.
		TranslateAnimation out = new TranslateAnimation(0, 0, 0, v1.getHeight());
        out.setDuration(300);
        v1.startAnimation(out);
        
        TranslateAnimation in = new TranslateAnimation(0, 0, v1.getHeight(), 0);
        in.setDuration(300);
        in.setStartOffset(300);
        v2.startAnimation(in);
        
	}
	
	private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast starts a LoadMessagesTask with argument 1, unlike the
			// older-message load, which uses 0.
			if("com.jaltelio.QDReader.message.NEW".equals(intent.getAction())) {
				new LoadMessagesTask(MsgActivity.this).execute(1);
			}
		}
	};
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, msgService is null, which the send and load paths do not check
			// for.
			msgService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// msgService is assigned only here, and the first load starts only after the refresh
			// indicator has been turned on.
			msgService = (MsgService) ((LocalBinder) service).getService();
			listView.setRefreshing(true);
            new LoadOlderMessagesTask(MsgActivity.this).execute(0);
		}
	};
}
