/*
 * Settings row that inflates its own layout and shows a label, a shortened value, an optional
 * bottom line, an optional arrow, and either the value text or a switch. XML attributes are read
 * once in the constructor into fields, then setUpView pushes them to the child views. setContent
 * and setCanNav update a field and its view together.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.qq.reader.liveshow.R;

public class LineControllerView extends LinearLayout {

    private String name;
    private boolean isBottom;
    private boolean canNav;
    private boolean isSwitch;
    private String content;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);

        // The typed array is recycled in finally even if reading or setup throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            name = typedArray.getString(R.styleable.LineControllerView_name);
            isBottom = typedArray.getBoolean(R.styleable.LineControllerView_isBottom, false);
            canNav = typedArray.getBoolean(R.styleable.LineControllerView_canNav, false);
            isSwitch = typedArray.getBoolean(R.styleable.LineControllerView_isSwitch, false);
            content = typedArray.getString(R.styleable.LineControllerView_lcontent);

            setUpView();
        } finally {
            typedArray.recycle();
        }
    }

    private void setUpView() {
        TextView textView = (TextView) findViewById(R.id.name);
        textView.setText(name);
        textView = (TextView) findViewById(R.id.content);
        textView.setText(getShortenStr(content));
        View view = findViewById(R.id.bottomLine);
        view.setVisibility(isBottom ? View.VISIBLE : View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.rightArrow);
        imageView.setVisibility(canNav ? View.VISIBLE : View.GONE);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentText);
        // isSwitch picks one of the two: either the value text block or the switch is shown, never
        // both.
        linearLayout.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        Switch v = (Switch) findViewById(R.id.btnSwitch);
        v.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        this.content = content;
        TextView textView = (TextView) findViewById(R.id.content);
        textView.setText(getShortenStr(content));
    }

    /**
     * Returns the displayed text, so a value longer than 23 characters comes back shortened with
     * the dots rather than as the content passed in.
     */
    public String getContent() {
        TextView textView = (TextView) findViewById(R.id.content);
        return textView.getText().toString();
    }

    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        ImageView imageView = (ImageView) findViewById(R.id.rightArrow);
        imageView.setVisibility(canNav ? View.VISIBLE : View.GONE);
    }

    /**
     * Null becomes empty; longer than 23 characters keeps the first 23 and appends three dots, so
     * a 30-character value shows as 26 characters.
     */
    private String getShortenStr(String string){
        if(string == null) string = "";
        else if (string.length() > 23){
            string = string.substring(0,23);
            string += "...";
        }
        return string;
    }
}
