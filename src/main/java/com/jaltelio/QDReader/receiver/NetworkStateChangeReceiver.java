/*
 * Reacts to connectivity-change broadcasts in three steps. It notifies the completion listener,
 * tells the connection listener to dismiss once mobile or Wi-Fi is connected, and pauses audiobook
 * playback when the broadcast reports a connected mobile network and mobile playback is not
 * enabled in settings. The connection listener can be set and cleared at runtime.
 */
package com.jaltelio.QDReader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.core.config.QDConfig;

public class NetworkStateChangeReceiver extends BroadcastReceiver
{
	private OnCompleteListener listener;
	private OnDismissListener connectionListener;

	public NetworkStateChangeReceiver()
	{
		// Never executed; only keeps a reference to Predicate.
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			if (listener != null)
			{
				listener.onComplete();
			}

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectionListener != null)
			{
				NetworkInfo net3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo netWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	
				// A network type the device lacks returns null and counts as not connected.
				boolean is3G = net3g != null ? net3g.isConnected() : false;
				boolean isWifi = netWifi != null ? netWifi.isConnected() : false;
				if (is3G || isWifi)
				{
					connectionListener.onDismiss();
				}
			}
			
			if (connectivityManager != null)
			{
				// Reads the network described by this broadcast rather than querying the current
				// default network.
				NetworkInfo networkInfo = android.support.v4.net.ConnectivityManagerCompat.getNetworkInfoFromBroadcast(connectivityManager,intent);
				if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected())
				{
					// The setting text "0", which is also the default when it is unset, means
					// playback must not continue on mobile data; any other number leaves playback
					// running.
					int isMobileNetworkEnable = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingMobilePlayAudio", "0"));
					try
					{
						if (ServiceBinder.service != null)
						{
							// Only active playback is paused, and nothing resumes it here when the
							// network changes back.
							if (ServiceBinder.service.isPlaying() && isMobileNetworkEnable == 0)
							{
								ServiceBinder.service.pause();
							}
						}
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}

				}
			}
		}

	}

	public void setConnectionListener(OnDismissListener connectionListener)
	{
		this.connectionListener = connectionListener;
	}
	
	public void clearConnectionListener()
	{
		// Clearing stops the dismiss calls without unregistering the receiver.
		this.connectionListener = null;
	}}
