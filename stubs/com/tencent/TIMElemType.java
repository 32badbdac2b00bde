// Stand-in for the IM SDK element types (com.tencent.TIMElemType), not served by any registry.
package com.tencent;

/**
 * What an element of a message holds.
 */
public enum TIMElemType {
    Invalid, Text, Custom
}
