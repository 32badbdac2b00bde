/*
 * Holds one category of book-list tags parsed from JSON and tracks which tag, if any, is selected
 * by position. The constructor reads the category id and name, then passes each label object
 * through addLabel, which stamps the tag with this category's id and drops tags whose name is
 * empty. All selection and lookup calls check positions against that filtered list, so an index
 * refers to a kept tag and not to the raw JSON array position. The value -1 stands for "no
 * selection" throughout.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookCategory {
    public String id;
    private int categoryId;
    private String categoryName;
    private List<BookListTag> labels;
    private int selectedIndex;

    public BookCategory(JSONObject json) {
        if (json != null) {
            this.categoryId = json.optInt("categoryId", -1);
            this.categoryName = json.optString("categoryName", "");
            // Nothing is selected after parsing; -1 is the value every selection method uses for
            // that state.
            this.selectedIndex = -1;
            JSONArray labelArray = json.optJSONArray("labels");
            // When "labels" is missing or not an array, labels stays null, and the count, lookup
            // and selection methods all treat null as an empty list.
            if (labelArray != null) {
                for (int i = 0; i < labelArray.length(); i++) {
                    addLabel(labelArray.optJSONObject(i));
                }
            }
        } else {
            resetFields();
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getLabelCount() {
        return this.labels == null ? 0 : this.labels.size();
    }

    public String getLabelName(int i) {
        BookListTag label = getLabel(i);
        return label == null ? "" : label.getName();
    }

    /**
     * Negative or out-of-range positions, and any position while labels is null, are stored as -1
     * instead of the bad value.
     */
    public void setSelectedIndex(int i) {
        if (!isValidIndex(i)) {
            i = -1;
        }
        this.selectedIndex = i;
    }

    public int getSelectedIndex() {
        return isValidIndex(this.selectedIndex) ? this.selectedIndex : -1;
    }

    public void clearSelection() {
        this.selectedIndex = -1;
    }

    /**
     * Compares the raw field, so isSelected(-1) is true when nothing is selected.
     */
    public boolean isSelected(int i) {
        return this.selectedIndex == i;
    }

    /**
     * The first label with a matching id wins; if none matches, or there are no labels, the
     * selection is cleared to -1.
     */
    public void selectById(long id) {
        if (this.labels != null) {
            for (int i = 0; i < this.labels.size(); i++) {
                if (this.labels.get(i).getId() == id) {
                    this.selectedIndex = i;
                    return;
                }
            }
        }
        this.selectedIndex = -1;
    }

    public BookListTag getSelectedLabel() {
        return getLabel(this.selectedIndex);
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    private void resetFields() {
        this.categoryId = -1;
        this.categoryName = "";
        this.labels = new ArrayList();
        this.selectedIndex = -1;
    }

    private void addLabel(JSONObject json) {
        if (json != null) {
            ensureLabels();
            BookListTag tag = new BookListTag(json);
            // Overrides whatever categoryId the label's own JSON carried with this category's id.
            tag.setCategoryId(this.categoryId);
            // A tag with an empty name is dropped, which shifts later positions; for example,
            // labels [A, (empty), B] are kept as 0 = A and 1 = B.
            if (!StringUtil.isEmpty(tag.getName())) {
                this.labels.add(tag);
            }
        }
    }

    private void ensureLabels() {
        if (this.labels == null) {
            this.labels = new ArrayList();
        }
    }

    private boolean isValidIndex(int i) {
        return this.labels != null && i > -1 && i < this.labels.size();
    }

    private BookListTag getLabel(int i) {
        return isValidIndex(i) ? this.labels.get(i) : null;
    }

    /**
     * Reads the group of the first kept label, or -1 when there are none.
     */
    public int getFirstGroupId() {
        return getLabelCount() > 0 ? this.labels.get(0).getGroupId() : -1;
    }

    /** Selects the i-th label and gives back its name. */
    public String selectLabel(int i) { setSelectedIndex(i); return getLabelName(i); }
}
