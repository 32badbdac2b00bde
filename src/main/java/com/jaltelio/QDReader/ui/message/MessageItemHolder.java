/*
 * Binds one message row: title, optional reference text, relative time, body, and click tags on
 * the title and the book-list area. A shared listener turns those tags into a deep-link jump plus
 * a stats event. When the item has no sender data yet, bindData looks up the sender on a pool
 * thread and posts a MessageGroup to the supplied handler, with what = 1 and arg1 = the bound
 * position. renderHeader reads the sender back from item.mixedItems under item.msgId to draw the
 * avatar and header line.
 */
package com.jaltelio.QDReader.ui.message;

import android.net.Uri;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.MessageSenderDao;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageGroup;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.other.DeepLinkRouter;

public class MessageItemHolder extends BaseMessageHolder {

	private View topGap;
	private TextView timeView;
	private TextView targetName;
	private MessageTextView targetSubName;
	private ImageView userIcon;
	private TextView userName;
	private MessageTextView contentView;
	private LinearLayout booklistContainer;
	
	/**
	 * Receives the results of background sender lookups as Message objects.
	 */
	WeakCallbackHandler messageHandler;

	public MessageItemHolder(View itemView, WeakCallbackHandler messageHandler) {
		super(itemView);
		topGap = itemView.findViewById(R.id.top_gap);
		timeView = (TextView) itemView.findViewById(R.id.time);
		targetName = (TextView) itemView.findViewById(R.id.target_name);
		targetSubName = (MessageTextView) itemView
				.findViewById(R.id.target_sub_name);

		userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
		userName = (TextView) itemView.findViewById(R.id.user_name);
		contentView = (MessageTextView) itemView.findViewById(R.id.content);
		booklistContainer = (LinearLayout) itemView.findViewById(R.id.booklist_dis);
		this.messageHandler = messageHandler;
		// Never runs; only keeps a reference to Predicate.
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void bindData() {
		
		if (item != null) {
			targetName.setText(item.title);

			// A null or empty refText hides the sub-name and clears it, so a recycled row shows no
			// old text.
			if (item.refText != null && !TextUtils.isEmpty(item.refText)) {
				targetSubName.setVisibility(View.VISIBLE);
				targetSubName.setText(item.refText);
			} else {
				targetSubName.setVisibility(View.GONE);
				targetSubName.setText("");
			}

			timeView.setText(FormatUtils.formatTimeAgo(item.time));
			// For type 3 the body is hidden here, because renderHeader puts it into the header
			// line instead.
			if (item.messageType == 3) {
				contentView.setVisibility(View.GONE);
				contentView.setText("");

			} else {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(item.body);
			}

			// The listener reads three tags: the URL to open, a slot (1 for the title, 0 for the
			// book list) that picks the event name, and the message type sent as the second
			// parameter.
			targetName.setTag(R.id.tag_entity, item.refUrl);
			targetName.setTag(R.id.tag_position, Integer.valueOf(1));
			targetName.setTag(R.id.tag_bg_color, Integer.valueOf(item.messageType));

			targetName.setOnClickListener(clickListener);

			// The book-list area opens actionUrl, while the title opens refUrl.
			booklistContainer.setTag(R.id.tag_entity, item.actionUrl);
			booklistContainer.setTag(R.id.tag_position, Integer.valueOf(0));
			booklistContainer.setTag(R.id.tag_bg_color, Integer.valueOf(item.messageType));
			
			booklistContainer.setOnClickListener(clickListener);

			// The sender is looked up off the main thread only while mixedItems is null or its size()
			// is 0 or less. Nothing in this class sets mixedItems.
			if (item.mixedItems == null || item.mixedItems.size() <= 0) {
				final long senderId = item.senderId;
				final long msgId = item.msgId;
				final int itemPosition = position;
				ThreadPool.getInstance(0).submit(
						new Runnable() {
							{
								// Never runs; only keeps a reference to Predicate.
								if (Boolean.FALSE) {
									System.out.println(Predicate.class);
								}
							}

							@Override
							public void run() {

								long userId = senderId;
								// This query runs on the pool thread. It is keyed by both the
								// sender and the current user's id.
								Conversation sender = MessageSenderDao.findSender( userId, QDUserManager.getInstance().getUserId());

								// The sender is stored under msgId, the same key renderHeader
								// reads with get(item.msgId). A null result from findSender is
								// still stored.
								LongSparseArray<Conversation> items = new LongSparseArray<Conversation>();
								items.put(msgId, sender);

								MessageGroup messageGroup = new MessageGroup();
								messageGroup.groupId = msgId;
								messageGroup.items = items;
								Message message = new Message();

								message.what = 1;
								// position and item values are captured when the task is
								// submitted, so a rebind in between does not change them.
								message.arg1 = itemPosition;
								message.obj = messageGroup;
								// Only the handler's receiver decides what to do with what = 1 and
								// the posted group.
								messageHandler.sendMessage(message);

							}
						});
			}

		}
	}

	@Override
	public void renderHeader() {

		// item must be non-null here, because renderHeader does not check it.
		Conversation conversation = null;

		LongSparseArray<Conversation> items = item.mixedItems;
		if (items != null) {
			conversation = item.mixedItems.get(item.msgId);
		}
		String sendName = "";
		// With no conversation, the row falls back to the default avatar and the default nickname
		// string.
		if (conversation != null) {
			GlideLoaderUtil.loadImage(userIcon, conversation.imageUrl, R.drawable.user_default, R.drawable.user_default);
			sendName = conversation.senderName;
		} else {
			userIcon.setImageResource(R.drawable.user_default);
			sendName = itemView.getContext().getString(R.string.message_center_default_message_nickname);

		}
		String type = MsgConfig.getInstance().getTypeDescription(item.messageType);
		String text = "";
		// For type 3 the line is the sender name followed by the body. Other types show the sender
		// name, the type description and a trailing colon.
		if (item.messageType == 3) {
			text = String.format("%1$s %2$s", sendName, item.body);
		} else {
			text = String.format("%1$s %2$s:", sendName, type);
		}

		userName.setText(text);
		// Visibility depends only on mixedItems existing, so the default nickname is still shown
		// when the lookup found no sender.
		if (items != null) {
			userName.setVisibility(View.VISIBLE);
		} else {
			userName.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shared by the title and the book-list area. It routes first, then reads the tags and tracks
	 * the event. Any exception is logged, so a bad tag or URI does not crash the click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		{
			// Never runs; only keeps a reference to Predicate.
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public void onClick(View v) {
			try {
				String uri = (String) v.getTag(R.id.tag_entity);
				if (uri != null) {
					DeepLinkRouter.handleUpdateConfig(itemView.getContext(),	Uri.parse(uri));
				}
				Object obj = v.getTag(R.id.tag_position);
				// If the slot tag is missing, position stays -1 and the switch below tracks
				// nothing.
				int position = -1;
				if (obj != null && obj instanceof Integer) {
					position = ((Integer) obj).intValue();
				}
				
				Object objType = v.getTag(R.id.tag_bg_color);
				int type = -1;
				if (objType != null && objType instanceof Integer) {
					type = ((Integer) objType).intValue();
				}

				// The URI is passed as-is, so a row without a URL still tracks with a null value.
				ParamEntry actionEntry = new ParamEntry( 20161022, uri);
				ParamEntry typeEntry = new ParamEntry(20162018, String.valueOf(type));


				switch (position) {
				case 0:
					StatsReporter.track("qd_D73", false, actionEntry, typeEntry);
					break;
				case 1:
					StatsReporter.track("qd_D74", false, actionEntry, typeEntry);
					break;

				default:
					break;
				}

			} catch (Exception e) {
				Logger.exception(e);
			}
		}
	};
}
