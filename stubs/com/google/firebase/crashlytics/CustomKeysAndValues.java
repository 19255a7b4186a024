// Stand-in for com.google.firebase.crashlytics.CustomKeysAndValues (Firebase crash reporting): keys
// logged with a recorded exception.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder takes only booleans; the library's also takes strings and numbers.
 */
public class CustomKeysAndValues {

    final Map<String, String> values;

    private CustomKeysAndValues(Map<String, String> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder putBoolean(String key, boolean value) {
            values.put(key, Boolean.toString(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(new LinkedHashMap<>(values));
        }
    }
}
