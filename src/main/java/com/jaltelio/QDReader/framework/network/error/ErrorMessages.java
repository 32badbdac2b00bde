/*
 * Turns a numeric request error code into a localized message: it picks a string resource id from
 * ErrorCodes and formats the code into that string. Negative codes, such as those from
 * ResponseParser.buildErrorResponse, and HTTP statuses 401, 403 and 404 all go through the same
 * lookup.
 */
package com.jaltelio.QDReader.framework.network.error;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.network.ErrorCodes;

public class ErrorMessages
{

    public ErrorMessages()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Only -10003, -10005, -10006, 401, 403 and 404 get their own text. Every other code, unknown
     * ones included, uses the ERROR_SOCKET_TIMEOUT string.
     */
    public static String getErrorMessage(int code)
    {
        // Each check tests one exact value and the first match returns. Codes made elsewhere, such
        // as -20051 to -20062, have no branch and fall to the final default.
        if (code == -10000)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10001)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10002)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10003)
        {
            return formatErrorMessage(ErrorCodes.ERROR_UNSUPPORT_ENCODING, code);
        }
        if (code == -10004)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10005)
        {
            return formatErrorMessage(ErrorCodes.ERROR_POST_DATA_NULL, code);
        }
        if (code == -10006)
        {
            return formatErrorMessage(ErrorCodes.ERROR_JSON, code);
        }
        if (code == -10007)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10008)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10009)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10010)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10011)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == -10012)
        {
            return formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code);
        }
        if (code == 401)
        {
            return formatErrorMessage(ErrorCodes.ERROR_AUTHORIZATION, code);
        }
        if (code == 403)
        {
            return formatErrorMessage(ErrorCodes.ERROR_FORBIDDEN, code);
        }
        // For example, getErrorMessage(404) formats ERROR_NOT_FOUND with 404, while 500 formats
        // ERROR_SOCKET_TIMEOUT with 500.
        return code != 404 ? formatErrorMessage(ErrorCodes.ERROR_SOCKET_TIMEOUT, code) : formatErrorMessage(ErrorCodes.ERROR_NOT_FOUND, code);
    }

    /**
     * Loads the string through the application context and passes the code as the only format
     * argument. A string with no format specifier comes back unchanged, since String.format
     * ignores unused arguments.
     */
    private static String formatErrorMessage(int resId, int code)
    {
        return String.format(AppHolder.getApplication().getString(resId), new Object[] {
            Integer.valueOf(code)
        });
    }
}
