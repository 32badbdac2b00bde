/*
 * Holds an ImageView together with a long tag and an optional JSON object set after construction;
 * only the view and the JSON can be read back.
 */
package com.jaltelio.QDReader.animation;

import android.widget.ImageView;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class ViewData {
    private ImageView view;
    private long tag;
    /**
     * Null until setJson is called.
     */
    private JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public ViewData(ImageView view, long tag) {
        super();
        this.view = view;
        this.tag = tag;
        // Never runs; only references Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public ImageView getView() {
        return view;
    }
}
