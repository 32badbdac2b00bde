package com.jaltelio.QDReader.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import example.novel.AppServer;

/** Shared by the comment, book-list and hongbao screen tests: what a screen shows, what the server got. */
final class SocialScreens {

    private SocialScreens() {
    }

    /** The first shown TextView under view whose text contains text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The first request the server got for path, or null. */
    static AppServer.Request request(AppServer server, String path) {
        for (AppServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }
}
