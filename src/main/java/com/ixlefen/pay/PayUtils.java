/*
 * A final class with no members and no behavior.
 */
package com.ixlefen.pay;

public final class PayUtils {
}
