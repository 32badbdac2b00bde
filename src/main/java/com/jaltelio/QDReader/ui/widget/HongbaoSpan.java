/*
 * Clickable span that forwards taps to its host TextViewForDisHB's listener, if one is set.
 */
package com.jaltelio.QDReader.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class HongbaoSpan extends ClickableSpan {
    final TextViewForDisHB host;

    HongbaoSpan(TextViewForDisHB a)
    {
        host=a;
    }

    @Override
    public void onClick(View widget) 
    {
    	if(host.listener!=null)
    	{
    		host.listener.onAction();
    	}
    }

    @Override
    public void updateDrawState(TextPaint ds) 
    {
    	// Not calling super leaves the text without ClickableSpan's default underline.
    	ds.setColor(ds.linkColor);
    }
}
