/*
 * Declares only a public no-argument constructor and has no state or behavior.
 */
package com.jaltelio.QDReader.framework.network;

import com.android.internal.util.Predicate;

public final class NetworkHelper
{

    public NetworkHelper()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }
}
