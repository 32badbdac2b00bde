/*
 * Renders a chat-style feedback thread with two row kinds. Incoming rows are used for null
 * entries, entries with no subtitle, and entries whose subtitle equals FeedBackForum.creatorName;
 * all other entries get outgoing rows. Each row's text is the entry's key with its last "||"
 * turned into a line break, then shortened unless the entry's type is in readIds. Incoming rows
 * also get a time label, which bindTime hides when the time falls inside a five-minute window
 * opened by an earlier row. Because windows accumulate in timeWindows, the labels shown depend on
 * the order in which rows are bound.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.TaggedItem;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.ImageLoader;
import com.jaltelio.QDReader.ui.holder.MessageReceiveViewHolder;
import com.jaltelio.QDReader.ui.holder.MessageSendViewHolder;
import com.jaltelio.QDReader.ui.widget.FeedBackForum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedbackMessageAdapter extends BaseAdapter {

	private final long timeWindowMs = 5 * 60 * 1000;

	/**
	 * These two values are what getItemViewType returns, and they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private final int viewTypeOut = 0;
	private final int viewTypeIn = 1;

	List<TaggedItem> messages = new ArrayList<TaggedItem>();

	private LayoutInflater inflater;
	/**
	 * An entry whose type appears here is shown at full length; the list starts empty.
	 */
	ArrayList<Integer> readIds;

	/**
	 * Windows opened by bindTime are shared by all rows and never cleared, not even by
	 * setMessages.
	 */
	private ArrayList<FeedbackTimeWindow> timeWindows = new ArrayList<FeedbackTimeWindow>();

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public FeedbackMessageAdapter(Context context, ArrayList<TaggedItem> messages) {
		inflater = LayoutInflater.from(context);
		setMessages(messages);
		readIds = new ArrayList<Integer>();
	}

	public void setMessages(ArrayList<TaggedItem> messages) {
		if (messages != null) {
			this.messages = messages;
		} else {
			this.messages = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public TaggedItem getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Example: subtitle "abc" gives viewTypeOut (0); a null subtitle, or one equal to
	 * FeedBackForum.creatorName, gives viewTypeIn (1).
	 */
	@Override
	public int getItemViewType(int position) {
		TaggedItem msg = messages.get(position);
		int type = viewTypeOut;
		if (msg == null) {
			type = viewTypeIn;
		} else {
			if (msg.subtitle == null) {
				type = viewTypeIn;
			} else {
				if (msg.subtitle != null) {
					if (msg.subtitle.equals(FeedBackForum.creatorName)) {
						type = viewTypeIn;
					} else {
						type = viewTypeOut;
					}
				}
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TaggedItem msg = messages.get(position);
		int msgType = getItemViewType(position);
		// The type here matches getItemViewType, so a recycled view passed in carries the holder
		// class that the bind method casts its tag to.
		switch (msgType) {
			case viewTypeOut :
				view = bindOutItem(view, msg, null);// 绑定数据

				break;
			case viewTypeIn :
				view = bindInItem(view, msg, null);// 绑定数据
				break;
		}
		return view;
	}

	private View bindInItem(View view, TaggedItem msg, Object object) {
		MessageReceiveViewHolder viewholder;

		if (view == null) {
			view = inflater.inflate(R.layout.item_message_item_in, null);
			viewholder = new MessageReceiveViewHolder(view);
			view.setTag(viewholder);
		} else {
			viewholder = (MessageReceiveViewHolder) view.getTag();
		}
		// A null entry blanks the text and hides the time and extra views, so no stale content
		// from a recycled view remains.
		if (msg == null) {
			viewholder.messageText.setContent("", true);
			viewholder.timeView.setVisibility(View.INVISIBLE);
			viewholder.moreLayout.setVisibility(View.GONE);
			return view;
		}
		int msgType = msg.type;
		String con = msg.key;
		con = formatContent(con);
		long date = msg.time;
		FormatUtils.formatTimeAgo(date);
		if (readIds.contains(msgType)) {
			viewholder.messageText.setContent(con, true);
		} else {
			con = shortenContent(con);
			viewholder.messageText.setContent(con, true);
		}

		viewholder.titleView.setVisibility(View.GONE);
		// bindTime decides whether this row's time label is shown and may open a new window.
		bindTime(viewholder.timeView, date);
		String avatarUrl = msg.imageUrl;
		ImageLoader.display(viewholder.headImage, avatarUrl);
		viewholder.moreLayout.setVisibility(View.GONE);

		return view;
	}

	private View bindOutItem(View view, TaggedItem msg, Object object) {
		MessageSendViewHolder viewholder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_message_item_out, null);
			viewholder = new MessageSendViewHolder(view);
			view.setTag(viewholder);
		} else {
			viewholder = (MessageSendViewHolder) view.getTag();
		}
		// getItemViewType sends null entries to the incoming type, so msg is non-null here.
		int msgType = msg.type;
		String con = msg.key;
		con = formatContent(con);
		if (readIds.contains(msgType)) {
			viewholder.messageText.setContent(con, true);
		} else {
			con = shortenContent(con);
			viewholder.messageText.setContent(con, true);
		}
		ImageLoader.display(viewholder.headImage, msg.imageUrl);

		// A selected entry counts as sent, so the progress indicator is hidden; otherwise it stays
		// visible.
		if (msg.selected) {
			viewholder.sendingProgress.setVisibility(View.GONE);
		} else {
			viewholder.sendingProgress.setVisibility(View.VISIBLE);
		}
		viewholder.sendFailIcon.setVisibility(View.INVISIBLE);
		return view;
	}

	/**
	 * Only the last "||" is replaced: "a||b||c" becomes "a||b" plus a newline plus "c". A null
	 * argument throws.
	 */
	public String formatContent(String con) {
		if (con.contains("||")) {
			int index = con.lastIndexOf("||");
			String last;
			String first;
			last = con.substring(index + 2, con.length());
			first = con.substring(0, index);

			String lnc = "\n";
			StringBuffer sb = new StringBuffer();
			sb.append(first);
			sb.append(lnc);
			sb.append(last);
			con = sb.toString();
		}
		return con;
	}

	/**
	 * Text of 50 characters or fewer is returned unchanged. For longer text, the part ending two
	 * characters before the second marker is joined to the part starting at the first marker (or
	 * at 0), with a line break after that second part's fifth character. At 200 characters or
	 * more, the result is instead the first 200 characters plus "...". Any exception leaves the
	 * input as it was, for example a missing second marker (end becomes -2) or a failed earlier
	 * substring at length 200 or more.
	 */
	private String shortenContent(String con) {
		int length = con.length();
		try {
			if (length > 50) {
				int start = 0;
				String first;
				String two;
				if (con.contains("信息统计")) {
					start = con.indexOf("信息统计");
				}
				int end = 0;
				if (con.contains("联系方式")) {
					end = con.indexOf("联系方式");
				}
				end = end - 2;
				first = con.substring(0, end);
				two = con.substring(start, con.length());
				String three = two.substring(0, 5);
				String three_1 = two.substring(5, two.length());
				three = three + "\r\n" + three_1;
				if (con.length() < 200) {
					con = first + "\r\n" + three;
				} else {
					con = con.substring(0, 200) + "...";
				}
			}
		} catch (Exception e) {
		}
		return con;
	}

	/**
	 * Windows are checked in insertion order, with both bounds exclusive. Example: with a window
	 * started at 1,000,000, a time of 1,120,000 hides the label. A time of 1,000,000 shows the
	 * label but adds no duplicate window. A time of 1,400,000 shows the label and opens a new
	 * window.
	 */
	private void bindTime(TextView timeView, long time) {
		boolean inWindow = false;
		boolean wantNewWindow = true;
		for (FeedbackTimeWindow w : timeWindows) {
			if (time == w.start) {
				wantNewWindow = false;
			}
			if (w.isWithin(time)) {
				inWindow = true;
				break;
			}
		}
		if (inWindow) {
			// Doesn't need new time frame
			timeView.setVisibility(View.INVISIBLE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			if (wantNewWindow) {
				timeWindows.add(new FeedbackTimeWindow(this, time));
			}
			timeView.setText(FormatUtils.formatSmartDate(time));
		}

	}

}
