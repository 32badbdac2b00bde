/*
 * Plain volume holder: code, name, tag, kind and a list of ChargeInfo units.
 */
package com.jaltelio.QDReader.component.entity.book2;

import java.util.ArrayList;

public class VolumeGroup {

    public String code; //编号
    public String name; //卷名
    public String tag;
    public int kind; //卷类型
    public ArrayList<ChargeInfo> units;

    public VolumeGroup() {
    }
}
