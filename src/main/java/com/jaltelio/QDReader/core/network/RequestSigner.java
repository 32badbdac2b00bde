/*
 * Builds the QDSign request signature from a canonical parameter string: parameter names are
 * lowercased, values URL-decoded, entries sorted by name in a TreeMap and joined as name=value
 * pairs with '&'. Parameters come from a GET query string, from ContentValues, or from an OkHttp
 * form or multipart body. The canonical string goes to SignatureGenerator.sign with the current
 * time plus the TimestampHolder value, the app version code, the device id and a debug flag ("1"
 * or "0"), and SignatureEncoder encodes the result. The add*Header methods attach the signature as
 * a header, while the compute* methods return it.
 */
package com.jaltelio.QDReader.core.network;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.format.TimestampHolder;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import signature.SignatureEncoder;
import signature.SignatureGenerator;

public class RequestSigner {

    public RequestSigner() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns quietly for a null builder or an empty URL, but throws IllegalArgumentException when
     * the URL holds more than one '?' or a parameter contains more than one '='.
     */
    public static void addGetSignHeader(Request.Builder requestBuilder, String url) {
        if (requestBuilder == null || TextUtils.isEmpty(url)) return;

        Logger.d("params get url:" + url);

        String urlParams;
        // Only the text after the single '?' is signed; "host/p" and "host/p?" both split into one
        // piece and sign an empty parameter string.
        String[] urls = url.split("\\?");
        switch (urls.length) {
            case 1:
                urlParams = "";
                break;
            case 2:
                urlParams = urls[1];
                break;
            default:
                throw new IllegalArgumentException("illegal format url");
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(urlParams)) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            String[] paramsArray = urlParams.split("&");
            for (String param : paramsArray) {
                // "a=1" gives two pieces, "a=" or "a" gives one piece and maps to an empty value,
                // and "a=1=2" gives three and is rejected.
                String[] paramKeyValues = param.split("=");
                if (paramKeyValues.length == 2) {
                    // Keys are lowercased before insertion, so "A=1&a=2" keeps only the later
                    // value 2 under "a".
                    paramsMap.put(paramKeyValues[0].toLowerCase(), URLDecoder.decode(paramKeyValues[1]));
                } else if (paramKeyValues.length == 1) {
                    paramsMap.put(paramKeyValues[0].toLowerCase(), URLDecoder.decode(""));
                } else {
                    throw new IllegalArgumentException("illegal format url");
                }
            }

            // TreeMap iterates in ascending key order, so "?b=x%20y&A=1" becomes "a=1&b=x y"; the
            // separator is skipped after the last key.
            for (String temp : paramsMap.keySet()) {
                stringBuilder.append(temp).append("=").append(paramsMap.get(temp));
                if (!temp.equals(paramsMap.lastKey())) {
                    stringBuilder.append("&");
                }
            }
        }

        Logger.d("params get params:" + stringBuilder.toString());

        // The timestamp argument is System.currentTimeMillis() plus
        // TimestampHolder.getTimestamp(), so the signature input changes with time even for
        // identical parameters.
        String sign = SignatureEncoder.encode(SignatureGenerator.sign(AppHolder.getApplication(),
                stringBuilder.toString(),
                String.valueOf(System.currentTimeMillis() + TimestampHolder.getTimestamp()),
                String.valueOf(AppConfig.getInstance().getVersionCode()),
                AppConfig.getInstance().getDeviceId(),
                AppConfig.getInstance().isDebugMode() ? "1" : "0"));
        // The header is added only for a non-empty encoded signature.
        if (!TextUtils.isEmpty(sign)) {
            requestBuilder.addHeader("QDSign", sign);
        }
    }

    /**
     * Uses the same canonical form as GET, built from the ContentValues keys and their string
     * values. A null values yields an empty parameter string that is still signed, while an empty
     * URL skips signing altogether.
     */
    public static void addPostSignHeader(Request.Builder requestBuilder, String url, ContentValues values) {
        if (requestBuilder == null || TextUtils.isEmpty(url)) return;

        Logger.d("params post url:" + url);

        StringBuilder stringBuilder = new StringBuilder();
        if (values != null) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            for (String key : values.keySet()) {
                String name = key.toLowerCase();
                String value = URLDecoder.decode(values.getAsString(key));
                paramsMap.put(name, value);
            }

            for (String temp : paramsMap.keySet()) {
                stringBuilder.append(temp).append("=").append(paramsMap.get(temp));
                if (!temp.equals(paramsMap.lastKey())) {
                    stringBuilder.append("&");
                }
            }
        }

        Logger.d("params post params:" + stringBuilder.toString());

        String sign = SignatureEncoder.encode(SignatureGenerator.sign(AppHolder.getApplication(),
                stringBuilder.toString(),
                String.valueOf(System.currentTimeMillis() + TimestampHolder.getTimestamp()),
                String.valueOf(AppConfig.getInstance().getVersionCode()),
                AppConfig.getInstance().getDeviceId(),
                AppConfig.getInstance().isDebugMode() ? "1" : "0"));
        if (!TextUtils.isEmpty(sign)) {
            requestBuilder.addHeader("QDSign", sign);
        }
    }

    /**
     * Dispatches on the exact uppercase method name. Any other method, or an exception such as a
     * malformed GET URL, yields an empty string, and the exception is logged.
     */
    public static String computeSignature(final String url, final String method, final RequestBody body) {
        try {
            if ("POST".equals(method)) {
                return computeBodySignature(body);
            } else if ("GET".equals(method)) {
                return computeUrlSignature(url);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return "";
    }

    /**
     * A null body, or a body that is neither FormBody nor MultipartBody, signs an empty parameter
     * string.
     */
    public static String computeBodySignature(RequestBody body) {
        StringBuilder stringBuilder = new StringBuilder();
        if (body != null) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0, length = formBody.size(); i < length; ++i) {
                    // Names are taken in their encoded form and only lowercased, while values are
                    // URL-decoded, so a name written as "b%20c" stays encoded.
                    String encodeKey = formBody.encodedName(i);
                    String encodeValue = formBody.encodedValue(i);
                    paramsMap.put(encodeKey.toLowerCase(), URLDecoder.decode(encodeValue));
                }
            } else if (body instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) body;
                if ("multipart".equals(multipartBody.contentType().type())) {
                    for (int i = 0; i < multipartBody.size(); i++) {
                        MultipartBody.Part part = multipartBody.parts().get(i);
                        try {
                            Class partClass = part.getClass();
                            // The part's body is read through reflection on its declared field
                            // named body; any failure here is printed and that part is skipped.
                            Field bodyField = partClass.getDeclaredField("body");
                            bodyField.setAccessible(true);
                            RequestBody partBody = (RequestBody) bodyField.get(part);
                            if (partBody != null) {
                                Buffer okioBuffer = new Buffer();
                                // Only parts whose body has no content type are signed, each under
                                // the fixed key "file", so with several such parts the last one
                                // read wins.
                                if (partBody.contentType() == null) {
                                    partBody.writeTo(okioBuffer);
                                    String file = "file";
                                    String value = okioBuffer.readString(Charset.forName("UTF-8"));
                                    value = URLDecoder.decode(value);
                                    paramsMap.put(file, value);
                                    okioBuffer.clear();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            for (String temp : paramsMap.keySet()) {
                stringBuilder.append(temp).append("=").append(paramsMap.get(temp));
                if (!temp.equals(paramsMap.lastKey())) {
                    stringBuilder.append("&");
                }
            }
        }

        Logger.d("okhttp post params:" + stringBuilder.toString());
        String sign = SignatureEncoder.encode(SignatureGenerator.sign(AppHolder.getApplication(), stringBuilder.toString(),
                String.valueOf(System.currentTimeMillis() + TimestampHolder.getTimestamp()),
                String.valueOf(AppConfig.getInstance().getVersionCode()),
                AppConfig.getInstance().getDeviceId(),
                AppConfig.getInstance().isDebugMode() ? "1" : "0"));
        return sign;
    }

    /**
     * GET-URL counterpart of addGetSignHeader that returns the encoded signature instead of adding
     * a header. An empty URL returns "" without signing, and a malformed URL throws
     * IllegalArgumentException to the caller.
     */
    public static String computeUrlSignature(final String url) {
        if (TextUtils.isEmpty(url)) return "";

        Logger.d("params get url:" + url);

        String urlParams;
        String[] urls = url.split("\\?");
        switch (urls.length) {
            case 1:
                urlParams = "";
                break;
            case 2:
                urlParams = urls[1];
                break;
            default:
                throw new IllegalArgumentException("illegal format url");
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(urlParams)) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            String[] paramsArray = urlParams.split("&");
            for (String param : paramsArray) {
                String[] paramKeyValues = param.split("=");
                if (paramKeyValues.length == 2) {
                    paramsMap.put(paramKeyValues[0].toLowerCase(), URLDecoder.decode(paramKeyValues[1]));
                } else if (paramKeyValues.length == 1) {
                    paramsMap.put(paramKeyValues[0].toLowerCase(), URLDecoder.decode(""));
                } else {
                    throw new IllegalArgumentException("illegal format url");
                }
            }

            for (String temp : paramsMap.keySet()) {
                stringBuilder.append(temp).append("=").append(paramsMap.get(temp));
                if (!temp.equals(paramsMap.lastKey())) {
                    stringBuilder.append("&");
                }
            }
        }

        Logger.d("params get params:" + stringBuilder.toString());

        // The result is returned as produced, even when empty, unlike addGetSignHeader, which
        // drops an empty signature.
        String sign = SignatureEncoder.encode(SignatureGenerator.sign(AppHolder.getApplication(),
                stringBuilder.toString(),
                String.valueOf(System.currentTimeMillis() + TimestampHolder.getTimestamp()),
                String.valueOf(AppConfig.getInstance().getVersionCode()),
                AppConfig.getInstance().getDeviceId(),
                AppConfig.getInstance().isDebugMode() ? "1" : "0"));
        return sign;
    }

}
