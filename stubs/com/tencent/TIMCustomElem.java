// Stand-in for the IM SDK custom element (com.tencent.TIMCustomElem), not served by any registry.
package com.tencent;

/**
 * An app-defined part of a message: raw data (e.g. a JSON command) and a description.
 */
public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
