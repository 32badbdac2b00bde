/*
 * Receives callbacks from the MiPush SDK and mostly logs them, keeping the last registration id,
 * alias, topic, account and accepted time window in instance fields. Each message callback logs
 * the content and remembers the message's topic, or its alias when no topic is set. The command
 * callbacks take the command's arguments, store them in the matching field on success and log a
 * success or failure text built from resources; commands they do not recognise log the reason the
 * SDK gives.
 */
package com.jaltelio.QDReader.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QDMipushBroadcast extends PushMessageReceiver
{
	/**
	 * Each field keeps only the latest value, and a later callback overwrites it.
	 */
	private String mRegId;
	private String mAlias;
	private String mTopic;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;

	public QDMipushBroadcast()
	{
		// Never executed; only keeps a reference to Predicate.
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message)
	{
		Log.v("MI_push", "onReceivePassThroughMessage is called. " + message.toString());
		String log = context.getString(R.string.recv_passthrough_message, message.getContent());
		// The topic takes precedence: when both topic and alias are present, only the topic is
		// remembered.
		if (!TextUtils.isEmpty(message.getTopic()))
		{
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias()))
		{
			mAlias = message.getAlias();
		}
		Logger.d("mi_push:" + log);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message)
	{
		Log.v("MI_push", "onNotificationMessageClicked is called. " + message.toString());
		String log = context.getString(R.string.click_notification_message, message.getContent());
		if (!TextUtils.isEmpty(message.getTopic()))
		{
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias()))
		{
			mAlias = message.getAlias();
		}
		Logger.d("mi_push:" + log);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message)
	{
		Log.v("MI_push", "onNotificationMessageArrived is called. " + message.toString());
		String log = context.getString(R.string.arrive_notification_message, message.getContent());
		if (!TextUtils.isEmpty(message.getTopic()))
		{
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias()))
		{
			mAlias = message.getAlias();
		}
		Logger.d("mi_push:" + log);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message)
	{
		Log.v("MI_push", "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing or short argument lists give null instead of throwing, e.g. a list with one
		// entry leaves cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log = null;
		if ("register".equals(command))
		{
			// A result code of 0 is taken as success; any other code logs the failure text with
			// the SDK's reason.
			if (message.getResultCode() == 0L)
			{
				mRegId = cmdArg1;
				log = context.getString(R.string.register_success_english);
			} else
			{
				log = context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				mAlias = cmdArg1;
				log = context.getString(R.string.set_alias_success, mAlias);
			} else
			{
				log = context.getString(R.string.set_alias_fail, message.getReason());
			}
		} else if ("unset-alias".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				// On success the unset commands store the returned argument in the same way the
				// set commands do.
				mAlias = cmdArg1;
				log = context.getString(R.string.unset_alias_success, mAlias);
			} else
			{
				log = context.getString(R.string.unset_alias_fail, message.getReason());
			}
		} else if ("set-account".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				mAccount = cmdArg1;
				log = context.getString(R.string.set_account_success, mAccount);
			} else
			{
				log = context.getString(R.string.set_account_fail, message.getReason());
			}
		} else if ("unset-account".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				mAccount = cmdArg1;
				log = context.getString(R.string.unset_account_success, mAccount);
			} else
			{
				log = context.getString(R.string.unset_account_fail, message.getReason());
			}
		} else if ("subscribe-topic".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				mTopic = cmdArg1;
				log = context.getString(R.string.subscribe_topic_success, mTopic);
			} else
			{
				log = context.getString(R.string.subscribe_topic_fail, message.getReason());
			}
		} else if ("unsubscibe-topic".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				mTopic = cmdArg1;
				log = context.getString(R.string.unsubscribe_topic_success, mTopic);
			} else
			{
				log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
			}
		} else if ("accept-time".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				// accept-time is the only command that uses two arguments, the first as the start
				// and the second as the end.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
			} else
			{
				log = context.getString(R.string.set_accept_time_fail, message.getReason());
			}
		} else
		{
			// Any other command logs only the SDK's reason text.
			log = message.getReason();
		}
		Logger.d("mi_push:" + log);

	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
	{
		Log.v("MI_push", "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String log = null;
		// Only the register command is handled here, and it logs fixed English texts instead of
		// resource strings.
		if ("register".equals(command))
		{
			if (message.getResultCode() == 0L)
			{
				mRegId = cmdArg1;
				log = "Register push success.";
			} else
			{
				log = "Register push fail.";
			}
		} else
		{
			log = message.getReason();
		}
		Logger.d("mi_push:" + log);

	}

	@SuppressLint("SimpleDateFormat")
	private static String getSimpleDate()
	{
		// A new formatter is built on each call; hh is the 12-hour field with no AM/PM marker, so
		// 14:05:09 prints as 02:05:09 after the month and day.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}
}
