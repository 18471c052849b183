/*
 * Generic list helpers that take small callback interfaces for sorting by key, filtering, matching
 * and mapping. Each helper builds a new collection, except anyMatch, which stops at the first
 * element that passes.
 */
package com.dorronex.v3.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtils {

    /**
     * Sorts a copy, so the input list is untouched; Collections.sort is stable, so elements with
     * equal keys keep their input order.
     */
    public static <T, K extends Comparable> List<T> sortedBy(List<T> list, KeyExtractor<T, K> extractor) {
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new KeyComparator(extractor));
        return sorted;
    }

    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        List<T> filtered = new ArrayList<>();
        for (T t : list) {
            if (predicate.test(t)) {
                filtered.add(t);
            }
        }

        return filtered;
    }

    public static <T, K extends Comparable> List<T> sortedBy(Collection<T> collection, KeyExtractor<T, K> extractor) {
        // Copies the collection to a list first, so its iteration order decides the order of equal
        // keys.
        return sortedBy(new ArrayList<>(collection), extractor);
    }

    public static <T> boolean anyMatch(List<T> list, Predicate<T> predicate) {
        for (T t : list) {
            if (predicate.test(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equal mapped values collapse in the HashSet, so the set can be smaller than the input.
     */
    public static <T, K> Set<K> mapToSet(Collection<T> collection, Mapper<T, K> mapper) {
        Set<K> set = new HashSet<>();
        for (T t : collection) {
            set.add(mapper.map(t));
        }
        return set;
    }

    public static <T, K> List<K> mapToList(Collection<T> collection, Mapper<T, K> mapper) {
        List<K> list = new ArrayList<>();
        for (T t : collection) {
            list.add(mapper.map(t));
        }
        return list;
    }

    public interface KeyExtractor<T, K extends Comparable> {
        K get(T object);
    }

    public interface Predicate<T> {
        boolean test(T value);
    }

    public interface Mapper<T, K> {
        K map(T value);
    }

}
