/*
 * Sorts rows of any class that has a public no-argument getSortLetters, reading it through
 * reflection.
 */
package com.dorrafen.psa.widgets.telephone;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders contact rows by their sort letter (getSortLetters()): "@" first, "#" (no letter) last,
 * letters alphabetically.
 */
public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        String letter1 = sortLetters(o1);
        String letter2 = sortLetters(o2);
        // Trace: '@' vs '#' gives -1, '#' vs '#' gives 0, 'B' vs '#' gives -1, '#' vs 'A' gives 1,
        // and 'B' vs 'A' falls through to compareTo and gives 1.
        if (letter1.equals("@") || letter2.equals("#")) {
            return letter1.equals(letter2) ? 0 : -1;
        } else if (letter1.equals("#") || letter2.equals("@")) {
            return 1;
        } else {
            return letter1.compareTo(letter2);
        }
    }

    private String sortLetters(Object item) {
        if (item == null) {
            return "#";
        }
        // A null row, a null value, a missing method or any thrown exception all count as '#'.
        try {
            Method method = item.getClass().getMethod("getSortLetters");
            Object value = method.invoke(item);
            return value == null ? "#" : value.toString();
        } catch (Exception e) {
            return "#";
        }
    }
}
