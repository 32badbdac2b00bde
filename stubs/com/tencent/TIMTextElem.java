// Stand-in for the IM SDK text element (com.tencent.TIMTextElem), not served by any registry.
package com.tencent;

/**
 * A text part of a message.
 */
public class TIMTextElem extends TIMElem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
