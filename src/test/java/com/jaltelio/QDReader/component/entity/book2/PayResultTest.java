/*
 * Checks that PayResult splits a semicolon-joined key={value} string into fields and drops the
 * braces, so {} gives an empty string.
 */
package com.jaltelio.QDReader.component.entity.book2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void readsStatusAndMemoOfTheSdkResult() {
        PayResult result = new PayResult("resultStatus={6001};memo={cancelled};result={}");

        assertEquals("6001", result.resultStatus);
        assertEquals("cancelled", result.message);
        assertEquals("", result.result);
    }
}
