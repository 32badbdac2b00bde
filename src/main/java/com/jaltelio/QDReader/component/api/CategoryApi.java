/*
 * Loads and saves the user's reading-preference category ids, each call with a fresh client that
 * has cookies off, debug off and retry on failure. Responses are parsed in place: the Result field
 * chooses between success, auth failure (Result -2 or HTTP 401), a server message error, or a
 * network error. The outcome is delivered to a ReadingPreferenceListener or a
 * CategoryUpdateListener. parseIdList turns the two category arrays of a load response into id
 * lists. With a null listener, both callbacks do nothing.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpClient;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryApi {

    public CategoryApi() {
        // never executed; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void requestCategories(Context context, final ReadingPreferenceListener listener) {
        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).setRetryOnFailure(true).build();

        // No form values are sent; the request is defined by its URL alone.
        client.postAsync(context.toString(), Urls.getUserReadingPreferenceUrl(), new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp response) {
                if (listener != null) {
                    JSONObject json = null;
                    if (response != null && (json = response.getJson()) != null) {
                        // A missing Result defaults to -1, so a response without it takes the
                        // error path, not success.
                        int result = json.optInt("Result", -1);
                        String message = json.optString("Message", "");
                        if (result != 0) {
                            if (result != -2) {
                                // An error Result with an empty message is reported as a network
                                // error carrying the raw response, e.g. {"Result":3} with no
                                // Message goes to onNetworkError(response).
                                if (StringUtil.isEmpty(message)) {
                                    listener.onNetworkError(response);
                                } else {
                                    listener.onError(message);
                                }
                            } else {
                                listener.onAuthFailed();
                            }
                            return;
                        }
                        JSONObject data = null;
                        // Result 0 without a Data object falls through to onNetworkError below.
                        if ((data = json.optJSONObject("Data")) != null) {
                            JSONArray maleJson = data.optJSONArray("CategoryListMale");
                            JSONArray femaleJson = data.optJSONArray("CategoryListFemale");
                            // Missing arrays yield empty lists, so onSuccess always receives two
                            // non-null lists.
                            ArrayList<Long> maleIds = parseIdList(maleJson);
                            ArrayList<Long> femaleIds = parseIdList(femaleJson);
                            listener.onSuccess(maleIds, femaleIds);
                            return;
                        }
                    }
                    // Reached for a null response, a body that is not JSON, or Result 0 without
                    // Data; response may be null here.
                    listener.onNetworkError(response);
                }
            }

            @Override
            public void onFailure(QDHttpResp error) {
                if (listener != null) {
                    if (error == null) {
                        // error is null on this branch, so the listener receives null.
                        listener.onNetworkError(error);
                    } else {
                        if (error.getCode() == 401) {
                            listener.onAuthFailed();
                        } else {
                            listener.onNetworkError(error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns an empty list for a null or empty array. optLong coerces each entry, so [3,"7",true]
     * gives [3, 7, 0], with 0 standing in for anything that is not a number.
     */
    static ArrayList<Long> parseIdList(JSONArray json) {
        ArrayList<Long> ids = new ArrayList<Long>();
        if (json != null && json.length() > 0) {
            for (int i = 0; i < json.length(); i++) {
                ids.add(json.optLong(i));
            }
        }
        return ids;
    }

    public static void saveCategories(Context context, String categoryIds, final CategoryUpdateListener listener) {

        final QDHttpClient client = new HttpClientBuilder().setCookieEnabled(false).setDebug(false).setRetryOnFailure(true).build();
        ContentValues values = new ContentValues();
        // All whitespace is stripped, e.g. " 1, 2 ,3" is sent as "1,2,3"; null is sent as an empty
        // string.
        values.put("categoryIds", categoryIds == null ? "" : categoryIds.replaceAll("\\s+", ""));

        client.postAsyncWithValues(context.toString(), Urls.getSetUserReadingPreferenceUrl(), values, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp response) {
                if (listener != null) {
                    JSONObject json = null;
                    if (response != null && (json = response.getJson()) != null) {
                        // As in requestCategories, a missing Result defaults to -1 and counts as
                        // failure.
                        int result = json.optInt("Result", -1);
                        String message = json.optString("Message", "");
                        if (result == 0) {
                            listener.onSuccess();
                            return;
                        } else if (result == -2) {
                            listener.onAuthFailed();
                            return;
                        } else {
                            if (StringUtil.isEmpty(message)) {
                                listener.onNetworkError(response);
                            } else {
                                listener.onError(message);
                            }
                            return;

                        }
                    }
                    // Only a null response or a body that is not JSON gets here, since every
                    // Result value returns above.
                    listener.onNetworkError(response);
                }
            }

            @Override
            public void onFailure(QDHttpResp error) {
                if (listener != null) {
                    if (error == null) {
                        listener.onNetworkError(error);
                    } else {
                        if (error.getCode() == 401) {
                            listener.onAuthFailed();
                        } else {
                            listener.onNetworkError(error);
                        }
                    }
                }
            }
        });
    }
}
