// Stand-in for the IM SDK message element (com.tencent.TIMElem), not served by any registry.
package com.tencent;

/**
 * One part of a message; its type tells which subclass it is.
 */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
