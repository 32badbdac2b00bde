/*
 * Receives admin add and remove requests from the admin list rows.
 */
package com.jaltelio.QDReader.ui.adapter;

import com.jaltelio.QDReader.component.entity.UserInfo;

public interface DiscussAdminListener {
    void onRemoveAdmin(UserInfo userInfo);
    void onAddAdmin();
}
