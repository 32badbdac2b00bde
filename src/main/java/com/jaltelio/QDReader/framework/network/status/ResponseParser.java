/*
 * Converts OkHttp responses into QDHttpResp results: parseResponse reads a text body and
 * parseBitmapResponse decodes an image. Both fall back to buildErrorResponse, which maps an
 * IOException to a negative error code, when reading the body throws. parseResponse also records
 * whether the answer came from the network or only from the cache. ErrorMessages turns the
 * negative codes made here into text.
 */
package com.jaltelio.QDReader.framework.network.status;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

public class ResponseParser
{

    public ResponseParser()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public static QDHttpResp parseResponse(Response response)
    {
        // Reading the body is blocking I/O, so a call on the main thread fails at once with a
        // RuntimeException.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new RuntimeException("can not get http body in main thread");
        }
        String body = null;
        try
        {
            // Only successful responses have their body read; an error status such as 404 leaves
            // body null but its code is still returned below.
            if (response.isSuccessful())
            {
                body = response.body().string();
            }
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            // The finally block still closes the body before this error result is returned.
            return buildErrorResponse(ioexception);
        }
        finally
        {
            try
            {
                // The body is closed whether or not it was read; a failure while closing is only
                // logged.
                response.body().close();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        // 2: network response, 1: cache response only, 0: neither
        int cacheType = response.cacheResponse() != null && response.networkResponse() == null ? 1 : 0;
        int sourceType = response.networkResponse() != null ? 2 : cacheType;
        // Passes the success flag, HTTP status, source type and body, then attaches the raw
        // Response as well.
        QDHttpResp resp = new QDHttpResp(response.isSuccessful(), response.code(), sourceType, body, 0L);
        resp.setResponse(response);
        return resp;
    }

    public static QDHttpResp parseBitmapResponse(String url, Response response)
    {
        InputStream stream = null;
        Bitmap bitmap;
        try
        {
            stream = response.body().byteStream();
            // The HTTP status is not checked here. decodeStream returns null for data it cannot
            // decode, which becomes a failed result below rather than an exception.
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            return buildErrorResponse(ioexception);
        }
        finally
        {
            // This runs on every path, which also covers decoding throwing before the stream was
            // closed above.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
        }
        boolean success;
        // A null or already recycled bitmap marks the result as failed; the url is kept either
        // way.
        if (bitmap != null && !bitmap.isRecycled())
        {
            success = true;
        } else
        {
            success = false;
        }
        return new QDHttpResp(success, bitmap, url);
    }

    public static QDHttpResp buildErrorResponse(IOException ioexception)
    {
        // With no network, every exception maps to -10004 whatever its type, so this check has to
        // stay first.
        if (!NetworkUtils.isNetworkAvailable().booleanValue())
        {
            return new QDHttpResp(false, -10004);
        }
        // Each of the four SSL subtypes gets its own code, from -20052 to -20055, before the
        // broader checks.
        if (ioexception instanceof SSLHandshakeException)
        {
            return new QDHttpResp(false, -20052);
        }
        if (ioexception instanceof SSLKeyException)
        {
            return new QDHttpResp(false, -20053);
        }
        if (ioexception instanceof SSLPeerUnverifiedException)
        {
            return new QDHttpResp(false, -20054);
        }
        if (ioexception instanceof SSLProtocolException)
        {
            return new QDHttpResp(false, -20055);
        }
        // SocketTimeoutException is not a SocketException, so only this branch catches it, as
        // -10000; UnknownHostException below gives -10002.
        if (ioexception instanceof SocketTimeoutException)
        {
            return new QDHttpResp(false, -10000);
        }
        if (ioexception instanceof UnknownHostException)
        {
            return new QDHttpResp(false, -10002);
        }
        // ConnectException, BindException, NoRouteToHostException and PortUnreachableException all
        // extend SocketException. They must be tested before the SocketException branch, or they
        // would all become -20060.
        if (ioexception instanceof ConnectException)
        {
            return new QDHttpResp(false, -20056);
        }
        if (ioexception instanceof BindException)
        {
            return new QDHttpResp(false, -20057);
        }
        if (ioexception instanceof NoRouteToHostException)
        {
            return new QDHttpResp(false, -20058);
        }
        if (ioexception instanceof PortUnreachableException)
        {
            return new QDHttpResp(false, -20059);
        }
        if (ioexception instanceof SocketException)
        {
            return new QDHttpResp(false, -20060);
        }
        // HttpRetryException and ProtocolException are direct IOException subtypes. Anything left
        // unmatched, such as a plain IOException, gets -20051.
        if (ioexception instanceof HttpRetryException)
        {
            return new QDHttpResp(false, -20061);
        }
        if (ioexception instanceof ProtocolException)
        {
            return new QDHttpResp(false, -20062);
        } else
        {
            return new QDHttpResp(false, -20051);
        }
    }
}
