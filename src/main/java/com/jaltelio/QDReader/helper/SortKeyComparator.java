/*
 * Orders ChannelInfo objects by their code string. "☆" comes before every other code, "#" comes
 * after every other code, and the rest follow String.compareTo order. For example, codes B, #, ☆,
 * A sort as ☆, A, B, #.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChannelInfo;

import java.util.Comparator;

/**
 * “☆”排在最前，“#”排在最后，其余按代码排序
 */
public class SortKeyComparator implements Comparator {
    public SortKeyComparator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Uses the raw Comparator signature, so any argument that is not a ChannelInfo throws
        // ClassCastException.
        return compareCodes((ChannelInfo) o1, (ChannelInfo) o2);
    }

    public int compareCodes(ChannelInfo a, ChannelInfo b) {
        // Equal codes are tested first, so two "☆" or two "#" entries compare as 0 instead of
        // hitting the special cases.
        if (a.getCode().equals(b.getCode())) {
            return 0;
        } else if ((a.getCode().equals("☆")) || (b.getCode().equals("#"))) {
            return -1;
        } else if ((a.getCode().equals("#")) || (b.getCode().equals("☆"))) {
            return 1;
        } else {
            return a.getCode().compareTo(b.getCode());
        }
    }
}
