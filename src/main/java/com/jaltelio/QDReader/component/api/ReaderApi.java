/*
 * Static entry points for user-profile requests. Each builds a fresh QDHttpClient, fills in form
 * values and sends asynchronously, leaving the reply to a callback class in this package or to the
 * caller's HttpCallback. File upload instead runs FileUploadTask on a thread pool and returns
 * results through a Handler. parseTasks is shared with TaskListCallback to turn the task array
 * into ProgressInfo objects.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ProgressInfo;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderApi
{
    public ReaderApi()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public static void updateGender(Context context, String gender, boolean debug, UserLoginListener listener)
    {
        // Cookies are enabled here and in fetchSettings and fetchRandom, but not for the nickname,
        // upload or task-list requests.
        QDHttpClient client = (new HttpClientBuilder()).setDebug(debug).setCookieEnabled(true).build();
        ContentValues values = new ContentValues();
        values.put("gender", gender);
        client.postAsyncWithValues(context.toString(), Urls.getUserCenterUrl(), values, new GenderUpdateCallback(listener, context));
    }

    public static void uploadFile(String filePath, UploadListener listener)
    {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. Listener callbacks then run on that thread.
        Handler handler = new Handler();
        FileUploadTask task = new FileUploadTask(filePath, handler, listener);
        ThreadPool.getInstance(0).submit(task);
    }

    public static void loadTaskList(Context context, TaskListListener listener)
    {
        (new HttpClientBuilder()).build().postAsyncWithValues(context.toString(), Urls.getUserTaskListUrl(), new ContentValues(), new TaskListCallback(listener));
    }

    /**
     * Maps each element's fields onto a ProgressInfo as they stand: MajorTaskId to progress,
     * TaskId to total, TaskName to title, RewardContent to subtitle and Status to status. A null
     * array gives an empty list, and missing fields default to 0 or an empty string.
     */
    static List<ProgressInfo> parseTasks(JSONArray tasks)
    {
        List<ProgressInfo> list = new ArrayList<>();
        if (tasks != null)
        {
            for (int i = 0; i < tasks.length(); i++)
            {
                JSONObject json = tasks.optJSONObject(i);
                ProgressInfo progressInfo = new ProgressInfo();
                progressInfo.setProgress(json.optInt("MajorTaskId"));
                progressInfo.setSubtitle(json.optString("RewardContent"));
                progressInfo.setTotal(json.optInt("TaskId"));
                progressInfo.setTitle(json.optString("TaskName"));
                progressInfo.setStatus(json.optInt("Status"));
                list.add(progressInfo);
            }

        }
        return list;
    }

    public static void updateNickname(Context context, String nickname, NicknameListener listener)
    {
        QDHttpClient client = (new HttpClientBuilder()).build();
        ContentValues values = new ContentValues();
        values.put("nc", nickname);
        client.postAsyncWithValues(context.toString(), Urls.getModifyNickNameUrl(), values, new NicknameCallback(listener));
    }

    public static void fetchSettings(Context context, boolean debug, HttpCallback callback)
    {
        (new HttpClientBuilder()).setDebug(debug).setCookieEnabled(true).build().sendAsync(context.toString(), Urls.getPersonalFileUrl(), callback);
    }

    public static void fetchRandom(Context context, boolean debug, HttpCallback callback)
    {
        QDHttpClient client = (new HttpClientBuilder()).setCookieEnabled(true).setDebug(debug).build();
        ContentValues values = new ContentValues();
        // Reuses the head-image URL that FileUploadTask posts to, sending israndom=1 and no file.
        values.put("israndom", Integer.valueOf(1));
        client.postAsyncWithValues(context.toString(), Urls.getSetHeadImageUrl(), values, callback);
    }
}
