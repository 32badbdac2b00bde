package com.jaltelio.QDReader.helper;

/** A password may be sent when it is not empty. */
public class PasswordValidator {

    private PasswordValidator() {
    }

    public static boolean isValid(String password) {
        return password != null && password.trim().length() > 0;
    }
}
