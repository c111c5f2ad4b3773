package com.cyvonix.quickmoneyrecorder.utilities;

import com.cyvonix.quickmoneyrecorder.objects.Label;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class LabelUtils {

    /**
     * True when both lists hold the same labels (by id, in any order); null counts as no labels.
     * MyListReceipt keeps a shared label only while this stays true for every item.
     */
    public static boolean compare(ArrayList<Label> first, ArrayList<Label> second) {
        return labelIds(first).equals(labelIds(second));
    }

    private static Set<Integer> labelIds(ArrayList<Label> labels) {
        Set<Integer> ids = new HashSet<>();
        if (labels != null) {
            for (Label label : labels) {
                if (label != null) {
                    ids.add(label.id);
                }
            }
        }
        return ids;
    }
}
