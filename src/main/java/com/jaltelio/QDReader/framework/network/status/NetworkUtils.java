/*
 * Queries the application's ConnectivityManager to report whether a network is up, whether it is
 * Wi-Fi or another type, and a short label for the connection. Each method asks for the active
 * network again, so nothing is cached between calls.
 */
package com.jaltelio.QDReader.framework.network.status;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;

public class NetworkUtils
{

    public NetworkUtils()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public static Boolean isNetworkAvailable()
    {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name; with no active network this
        // returns false rather than null.
        NetworkInfo networkInfo = ((ConnectivityManager)AppHolder.getApplication().getSystemService("connectivity")).getActiveNetworkInfo();
        if (networkInfo == null)
        {
            return Boolean.valueOf(false);
        } else
        {
            return Boolean.valueOf(networkInfo.isAvailable());
        }
    }

    public static boolean isWifi()
    {
        try
        {
            // The active network is checked and then fetched again, so a network that drops in
            // between gives false. Any exception, for example from the service lookup, is logged
            // and also gives false.
            if (isNetworkAvailable().booleanValue())
            {
                NetworkInfo networkInfo = ((ConnectivityManager)AppHolder.getApplication().getSystemService("connectivity")).getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    return true;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    public static boolean isMobile()
    {
        try
        {
            if (isNetworkAvailable().booleanValue())
            {
                NetworkInfo networkInfo = ((ConnectivityManager)AppHolder.getApplication().getSystemService("connectivity")).getActiveNetworkInfo();
                // Any available type other than Wi-Fi counts, so Ethernet or Bluetooth tethering
                // also return true here.
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
                {
                    return true;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    public static String getAppSource()
    {
        return getNetworkTypeName();
    }

    public static String getNetworkTypeName()
    {
        NetworkInfo networkInfo = ((ConnectivityManager)AppHolder.getApplication().getSystemService("connectivity")).getActiveNetworkInfo();
        // This requires isConnected, which is stricter than the isAvailable test the other methods
        // use, so a network that is available but not yet connected reports "no_connection".
        if (networkInfo != null && networkInfo.isConnected())
        {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI)
            {
                return "wifi";
            }
            if (type == ConnectivityManager.TYPE_MOBILE)
            {
                // On mobile, an empty default proxy host gives "3G" and a set one gives "wap";
                // connected types other than Wi-Fi and mobile return an empty string.
                if (TextUtils.isEmpty(Proxy.getDefaultHost()))
                {
                    return "3G";
                } else
                {
                    return "wap";
                }
            }
            return "";
        }
        return "no_connection";
    }
}
