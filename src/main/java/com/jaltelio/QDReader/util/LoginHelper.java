package com.jaltelio.QDReader.util;

public class LoginHelper {
}
