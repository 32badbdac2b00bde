/*
 * Binds a grouped message row that stands for several senders: title, time, optional reference
 * text, and a tappable row that opens item.actionUrl and reports a stats event. When mixedItems is
 * empty, bindData loads each id in item.ployMericIds on a pool thread and posts the result to the
 * handler as a MessageGroup, with what = 0 and arg1 = position. renderHeader draws up to three
 * avatars from item.mixedItems and writes a summary line with one sender name, the total count and
 * the type description.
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
import com.jaltelio.QDReader.component.dao.PloymericMessageDao;
import com.jaltelio.QDReader.component.entity.Conversation;
import com.jaltelio.QDReader.component.entity.MessageGroup;
import com.jaltelio.QDReader.component.entity.MessageItem;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.WeakCallbackHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.other.DeepLinkRouter;

public class PolymericMessageHolder extends BaseMessageHolder  {
	private View topGap;
	private TextView timeView;
	private TextView targetName;
	private MessageTextView targetSubName;
	private TextView concernMsg;
	private LinearLayout avatarContainer;
	WeakCallbackHandler messageHandler;

	public PolymericMessageHolder(View itemView, WeakCallbackHandler messageHandler) {
		super(itemView);
		topGap = itemView.findViewById(R.id.top_gap);
		timeView = (TextView) itemView.findViewById(R.id.time);
		targetName = (TextView) itemView.findViewById(R.id.target_name);
		targetSubName = (MessageTextView) itemView
				.findViewById(R.id.target_sub_name);

		concernMsg = (TextView) itemView.findViewById(R.id.concern_msg);
		avatarContainer = (LinearLayout) itemView.findViewById(R.id.avatars);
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
			targetName.setTag(R.id.tag_entity, item.actionUrl);
			// Despite the key name, this tag holds the message type. The listener sends it as the
			// second stats parameter when it is 0 or more.
			targetName.setTag(R.id.tag_position, item.messageType);
			
			timeView.setText(FormatUtils.formatTimeAgo(item.time));

			if (item.refText != null && !TextUtils.isEmpty(item.refText)) {
				targetSubName.setVisibility(View.VISIBLE);
				targetSubName.setText(item.refText);
			} else {
				targetSubName.setVisibility(View.GONE);
				targetSubName.setText("");
			}
			// renderHeader only adds avatars, so this clear is what keeps a rebound or recycled
			// row from stacking old ones.
			avatarContainer.removeAllViews();

			itemView.setTag(R.id.tag_entity, item.actionUrl);
			itemView.setTag(R.id.tag_position, item.messageType);
			itemView.setOnClickListener(clickListener);
			

			
			// Only a group with no loaded senders starts a lookup. Once the handler's side fills
			// mixedItems, later binds skip it.
			if (item.mixedItems == null|| item.mixedItems.size() <= 0) {
				final String ployMericIds = item.ployMericIds;
				final long msgId = item.msgId;
				final int itemPosition = position;
				ThreadPool.getInstance(0).submit(new Runnable() {
							{
								// Never runs; only keeps a reference to Predicate.
								if (Boolean.FALSE) {
									System.out.println(Predicate.class);
								}
							}

							@Override
							public void run() {
								// "12,,34" gives an empty middle entry, which loadUsers skips.
								String[] girds = ployMericIds.split(",");
								// May be null if loading failed; the message is still sent with a
								// null items map.
								LongSparseArray<Conversation> items = loadUsers(girds);
								MessageGroup messageGroup = new MessageGroup();
								messageGroup.groupId = msgId;
								messageGroup.items = items;
								Message message = new Message();
								message.what = 0;
								message.arg1= itemPosition;
								message.obj = messageGroup;
								messageHandler.sendMessage(message);
							}
						});
			}
		}
	}

	@Override
	public void renderHeader() {

		LongSparseArray<Conversation> items = item.mixedItems;
		// size counts all loaded senders, not only the avatars that get drawn.
		int size = items != null ? items.size() : 0;
		// At most three avatars, taken from the end. For size 5, valueAt(4), valueAt(3) and valueAt(2) are drawn.
		int count = Math.min(3, size);
		String lastSendName = "";
		for (int i = 0; i < count; i++) {

			{
				if (items == null || items.size() <= 0) {
					return;
				}
				// LongSparseArray keeps keys in ascending order. Keys are message times, so the
				// highest index is the most recent sender, and avatars are drawn newest first.
				Conversation user = items.valueAt(size - 1 - i);
				if (user != null) {
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtil.dp2px(27.0F), DensityUtil.dp2px(27.0F));
					llp.setMargins(DensityUtil.dp2px(2.0F), 0, DensityUtil.dp2px(2.0F), 0);
					ImageView imageView = new ImageView(itemView.getContext());
					imageView.setImageResource(R.drawable.user_default);
					GlideLoaderUtil.loadImage(imageView,user.imageUrl,R.drawable.user_default,R.drawable.user_default);
					imageView.setLayoutParams(llp);
					avatarContainer.addView(imageView);

					// The name comes from the first non-null sender met, so it is the newest
					// sender that has data.
					if (i == 0 || (TextUtils.isEmpty(lastSendName) && i < count)) {
						lastSendName = user.senderName;
					}
				}
			}

		}

		String type = MsgConfig.getInstance().getTypeDescription(item.messageType);
		String text = "";

		// Size 0 uses the single-sender format with "-" as the count, size 1 uses it with "1", and
		// size 5 uses the plural format with "5".
		if (size == 0) {
			text = String.format(itemView.getContext().getString(R.string.message_center_polymeric_messagebody_single),
					lastSendName, "-", type);
		} else if (size == 1) {
			text = String.format(itemView.getContext().getString(R.string.message_center_polymeric_messagebody_single),
					lastSendName, String.valueOf(size), type);
		} else {
			text = String.format(itemView.getContext().getString(R.string.message_center_polymeric_messagebody),
					lastSendName, String.valueOf(size), type);
		}



		concernMsg.setText(text);
		// The title listener is attached only here, so the title is tappable only after
		// renderHeader has run.
		targetName.setOnClickListener(clickListener);

	}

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

				// Routing happens before tracking. If routing or a tag read throws, the exception
				// is logged and no event is sent.
				DeepLinkRouter.handleUpdateConfig(itemView.getContext(),	Uri.parse(uri));

				Object obj = v.getTag(R.id.tag_position);
				int position = -1;
				if (obj != null && obj instanceof Integer) {
					position = ((Integer) obj).intValue();
				}

				ParamEntry actionEntry = new ParamEntry( 20161022, uri);
				ParamEntry positionEntry = null;
				// A missing or negative type leaves out the second parameter, and the event is
				// sent with the URL only.
				if (position >= 0) {
					positionEntry = new ParamEntry(20162018, String.valueOf(position));
				}

				if (positionEntry != null) {
					StatsReporter.track("qd_D74", false, actionEntry, positionEntry);
				} else {
					StatsReporter.track("qd_D74", false, actionEntry);
				}
			} catch (Exception e) {
				Logger.exception(e);

			}
		}
	};

	/**
	 * For each non-empty id, it fetches that id's latest message, then looks up its sender by
	 * senderId. The entry is keyed by the message time and only stored when the time is above 0,
	 * and a null sender may be stored. Two messages with the same time keep only the later one. An
	 * id that fails to parse or query is logged and skipped; any other failure returns null.
	 */
	private LongSparseArray<Conversation> loadUsers(String[] girds) {
		LongSparseArray<Conversation> items = null;
		try {
			items = new LongSparseArray<Conversation>();
			for (int i = 0; i < girds.length; i++) {
				if (girds[i] != null && !TextUtils.isEmpty(girds[i])) {
					long uId = -1;
					MessageItem sender = null;
					try {
						uId = Long.parseLong(girds[i]);
						sender = PloymericMessageDao.queryLatest(uId, QDUserManager.getInstance().getUserId());
					} catch (Exception e) {
						Logger.exception(e);
					}

					if (sender != null) {
						uId = sender.senderId;
						long time = sender.time;
						Conversation user = null;
						if (uId > 0) {
							user = MessageSenderDao.findSender(uId, QDUserManager.getInstance().getUserId());
						}
						if (time > 0) {
							items.put(time, user);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(e);
			items = null;
		}
		return items;
	}


}
