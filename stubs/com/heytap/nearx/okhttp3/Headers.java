// Stand-in for the HTTP client library's Headers (OkHttp-shaped): the header lines of a request or
// response, in order, names compared without case.
package com.heytap.nearx.okhttp3;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class Headers {
    private final String[] namesAndValues;

    /** Takes alternating names and values. */
    Headers(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues.toArray(new String[0]);
    }

    /** The last value given for the name, or null. */
    String get(String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) {
                return namesAndValues[i + 1];
            }
        }
        return null;
    }

    int size() {
        return namesAndValues.length / 2;
    }

    String name(int index) {
        return namesAndValues[index * 2];
    }

    String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** The distinct names, sorted without case. */
    public Set<String> names() {
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < size(); i++) {
            names.add(name(i));
        }
        return Collections.unmodifiableSet(names);
    }
}
