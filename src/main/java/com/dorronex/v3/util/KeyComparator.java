/*
 * Orders two elements by calling compareTo on the keys the extractor returns; a null first key
 * throws.
 */
package com.dorronex.v3.util;

import java.util.Comparator;

class KeyComparator implements Comparator {

    final CollectionUtils.KeyExtractor extractor;

    KeyComparator(CollectionUtils.KeyExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public int compare(Object first, Object second) {
        return extractor.get(first).compareTo(extractor.get(second));
    }
}
