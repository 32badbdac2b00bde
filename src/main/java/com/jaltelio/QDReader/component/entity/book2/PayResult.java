/*
 * Splits the raw text on ';', then each part at its first '='. It keeps only the three known keys,
 * and a repeated key ends with its last value.
 */
package com.jaltelio.QDReader.component.entity.book2;

/**
 * The result text of the Alipay SDK, "resultStatus={9000};memo={...};result={...}": status
 * "9000" is a payment done; memo is the message to show.
 */
public class PayResult {
    public String resultStatus;
    public String message;
    public String result;

    /**
     * A null raw leaves all three fields null.
     */
    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            // Parts with no '=' are skipped.
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // Braces come off only when both ends have them, so "memo={ok}" gives "ok", but "{ok"
            // stays as it is.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                message = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }
}
