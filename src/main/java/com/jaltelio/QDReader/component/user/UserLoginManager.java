package com.jaltelio.QDReader.component.user;

public class UserLoginManager {
}
