/*
 * Shifts an int code up by 6 and back down, so decodeCode(encodeCode(x)) returns x; for example 10
 * encodes to 16.
 */
package com.jaltelio.QDReader.core.constant;

import com.android.internal.util.Predicate;

public class CodeShift {
    public CodeShift() {
        // 永不执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static int encodeCode(int originCode) {
        return originCode + 6;
    }

    public static int decodeCode(int shiftCode) {
        return shiftCode - 6;
    }
}
