package com.jaltelio.QDReader.component.entity.book2;

/**
 * 标签
 */
public class TagInfo {

    public String label; //标签名
    public String key; //键名
    public String value; //值
    public String hint; //提示
    /**
     * Defaults to 0, and the strings to null, until assigned.
     */
    public int level;
}
