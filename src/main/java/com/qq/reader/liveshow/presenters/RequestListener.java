/*
 * Wraps an OkHttp callback so that the subclass's three abstract hooks run on the Android main
 * thread, with successful bodies parsed by Gson into the subclass's type argument. The network
 * thread reads the body in onResponse or gets onFailure, then posts one message to a main-looper
 * Handler, which dispatches by message code to onSuccess, onError or onFailure. The target class
 * is read once per instance from the generic superclass and is shared by the Gson adapter and the
 * parse call.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.internal.util.Predicate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.qq.reader.liveshow.utils.SxbLog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class RequestListener<T> implements Callback {
    private static final int MSG_REQUEST_FAILURE = 0;
    private static final int MSG_REQUEST_ERROR = 1;
    private static final int MSG_REQUEST_SUCCESS_OBJ = 2;

    public abstract void onSuccess(int httpCode, T response);
    public abstract void onError(int httpCode, String response);
    public abstract void onFailure(Exception e);

    /**
     * Works only when the instance's direct superclass is RequestListener with a concrete type
     * argument, as with an anonymous subclass; otherwise getGenericSuperclass is not a
     * ParameterizedType and construction throws ClassCastException. It must stay above the gson
     * field, which reads it during field initialisation.
     */
    Class<T> clazz = (Class<T>)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread; arg1 carries the HTTP code for error and success, and obj
            // carries the exception, raw body text or parsed object.
            switch (msg.what) {
                case MSG_REQUEST_FAILURE:
                    onFailure((Exception)msg.obj);
                    break;
                case MSG_REQUEST_ERROR:
                    onError(msg.arg1,(String)msg.obj);
                    break;
                case MSG_REQUEST_SUCCESS_OBJ:
                    onSuccess(msg.arg1, (T)msg.obj);
                    break;
            }
        }
    };

    /**
     * The adapter parses with a fresh Gson that has no adapter for clazz, which keeps it from
     * recursing into itself.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(clazz, new JsonDeserializer<T>() {
        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            T o = null;
            try {
                o = new Gson().<T>fromJson(json, typeOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Fall back to a default instance when parsing gives nothing
            if (o == null) {
                try {
                    // Needs an accessible no-arg constructor; if the call throws, the printed
                    // exceptions leave the result null.
                    o = clazz.newInstance();
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
            return o;
        }
    }).create();

    public RequestListener() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        // Transport failures such as timeouts or no connection take this path.
        mHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
    }

    @Override
    public final void onResponse(Call call, Response response){
        String result = "";
        try {
            // The body can be read only once, so it is kept here as a string for both the log and
            // the parse.
            result = response.body().string();
            SxbLog.v("OKHTTP", response.toString() + "   ---->   result = " + result);
        } catch (Exception e) {
            // Returning here still runs the finally block, so the body is closed on this path as
            // well.
            mHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
            return;
        }
        finally {
            response.body().close();
        }

        try {
            if (response.isSuccessful()){
                T object = gson.fromJson(result,clazz);
                // arg2 (1 here, 0 on error) is not read by the handler.
                mHandler.obtainMessage(MSG_REQUEST_SUCCESS_OBJ,response.code(),1,object).sendToTarget();
            }else{
                // Non-2xx responses deliver the raw body text, not a parsed object.
                mHandler.obtainMessage(MSG_REQUEST_ERROR,response.code(),0,result).sendToTarget();
            }
        }  catch (JsonSyntaxException e) {
            SxbLog.e("OKHTTP", e.getMessage());
            mHandler.obtainMessage(MSG_REQUEST_FAILURE, e).sendToTarget();
        }
    }
}
