/*
 * Holds a description, a label and a limit through plain getters and setters, with no parsing.
 */
package com.jaltelio.QDReader.component.entity;

public class HongBaoConfig {
    public String description;
    public String label;
    public int limit;

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public int getLimit() {
        return limit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Accepts any int, including negative values; nothing here checks the range.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

}
