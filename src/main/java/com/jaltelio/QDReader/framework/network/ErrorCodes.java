/*
 * Integer ids that ErrorMessages passes to getString as string resources, plus app_name. The four
 * fields assigned in the static block are not compile-time constants, so other classes read them
 * at run time rather than inlining the numbers.
 */
package com.jaltelio.QDReader.framework.network;

import com.android.internal.util.Predicate;

public final class ErrorCodes
{

    public static final int ERROR_AUTHORIZATION = 2131298535;
    public static final int ERROR_EMPTY_URL = 2131296291;
    public static final int ERROR_FORBIDDEN = 2131298536;
    public static final int ERROR_JSON;
    public static final int ERROR_NOT_FOUND = 2131298537;
    public static final int ERROR_NO_CONNECTION = 2131296295;
    public static final int ERROR_POST_DATA_NULL;
    public static final int ERROR_SOCKET_TIMEOUT;
    public static final int ERROR_UNSUPPORT_ENCODING;
    public static final int app_name = 2131296365;

    static 
    {
        ERROR_JSON = 2131296293;
        ERROR_POST_DATA_NULL = 2131296297;
        ERROR_SOCKET_TIMEOUT = 2131296298;
        ERROR_UNSUPPORT_ENCODING = 2131296299;
    }

    public ErrorCodes()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }
}
