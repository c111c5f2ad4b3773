/*
 * Static helpers for lists of strings and of expense records. One is a binary search that finds
 * where a key falls in a sorted string list; the others are date-then-time comparators and a
 * sortList switch between them.
 */
package com.cyvonix.quickmoneyrecorder.expenselist;

import android.text.TextUtils;

import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class RootNodeUtils {

    /**
     * Expects items sorted ascending. Returns the index of the last item less than or equal to
     * key, 0 when the key is below every item, and -1 for a null list, an empty key or an empty
     * list. For example, with [a, c, e, g] and key d, the middle sample c is lower, the range
     * search returns 2, and the backward scan skips e and returns 1.
     */
    public static int getNearestOf(List<String> items, String key) {
        if (items == null || TextUtils.isEmpty(key)) return -1;

        int size = items.size();
        // A single item is returned as index 0 without being compared to the key.
        if (size == 0) return -1;
        else if (size == 1) return 0;

        int indexSample = size / 2 - 1;
        String sampe = items.get(indexSample);
        int diff = key.compareTo(sampe);
        if (diff == 0) return indexSample;
        else {
            final int index;
            if (diff < 0) {         //key is lower
                index = getNearestOf(items, key,0, indexSample);
            } else {                //key is higher
                index = getNearestOf(items, key, indexSample + 1, size);
            }
            int result = 0;
            for (int i = index; i >= 0; i--) {
                if(items.get(i).compareTo(key) <= 0) {
                    result = i;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Narrows the half-open range [start, end) around a sample just below its midpoint. It returns
     * an index near the key, not necessarily the final answer, and the caller's backward scan
     * settles it.
     */
    private static int getNearestOf(List<String> items, String key, int start, int end) {
        if (start == end) return start;
        else if (start == end - 1) return start;

        int indexSample = start + (end - start)/2 - 1;
        String sample = items.get(indexSample);

        int diff = key.compareTo(sample);
        if (diff == 0) return indexSample;
        else {
            if (diff < 0) {         //key is lower
                return getNearestOf(items, key, start, indexSample);
            } else {                //key is higher
                return getNearestOf(items, key, indexSample + 1, end);
            }
        }
    }

    public static class SortAsc implements Comparator<CategoriesDetails> {

        /**
         *
         * @param lhs Sort as Date ASC & Time ASC
         * @param rhs Sort as Date ASC & Time ASC
         */
        @Override
        public int compare(CategoriesDetails lhs, CategoriesDetails rhs) {
            //DATE ASC
            int diffDate = lhs.getDate().compareTo(rhs.getDate());
            if (diffDate==0) {
                return lhs.getTime().compareTo(rhs.getTime());
            } else {
                return diffDate;
            }
        }
    }

    public static class SortDesc implements Comparator<CategoriesDetails> {

        /**
         *
         * @param lhs Sort as Date DESC & Time DESC
         * @param rhs Sort as Date DESC & Time DESC
         */
        @Override
        public int compare(CategoriesDetails lhs, CategoriesDetails rhs) {
            //DATE DESC
            int diffDate = rhs.getDate().compareTo(lhs.getDate());
            if (diffDate==0) {
                return rhs.getTime().compareTo(lhs.getTime());
            } else {
                return diffDate;
            }
        }
    }

    public static void sortList(String order, List<CategoriesDetails> list) {
        // Only the exact string desc gives newest first; any other value sorts oldest first, and
        // order must not be null.
        if (order.equals("desc")) {
            Collections.sort(list, new RootNodeUtils.SortDesc());
        } else {
            Collections.sort(list, new RootNodeUtils.SortAsc());
        }
    }
}
