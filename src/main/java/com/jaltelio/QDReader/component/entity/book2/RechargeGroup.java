/*
 * Named group with an id that holds a list of recharge items.
 */
package com.jaltelio.QDReader.component.entity.book2;

import java.util.List;

/**
 * 充值
 *
 */
public class RechargeGroup {

    public String groupName;
    public String groupId;
    public List<RechargeItem> charges;
}
