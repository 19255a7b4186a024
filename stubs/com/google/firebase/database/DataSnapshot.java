// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database client): the
// data of one location of the local database at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DataSnapshot {

    private final DatabaseReference ref;
    /** Stored form (see FirebaseDatabase.normalize); never changed. */
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** Map (with String keys), String, Long, Double, Boolean, or null when there is no data. */
    public Object getValue() {
        return FirebaseDatabase.copyOut(value);
    }

    public <T> T getValue(Class<T> valueType) {
        Object v = getValue();
        if (v == null) return null;
        Class<?> type = boxed(valueType);
        if (type.isInstance(v)) return (T) v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Long.class) return (T) Long.valueOf(n.longValue());
            if (type == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (type == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class) return (T) Float.valueOf(n.floatValue());
        }
        throw new DatabaseException("Failed to convert value of type " + v.getClass().getName()
                + " to " + type.getName());
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.parsePath(path, false);
        return new DataSnapshot(ref.child(path), FirebaseDatabase.valueAt(value, keys));
    }

    /** The children in the order of the query the snapshot came from (key order otherwise). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == int.class) return Integer.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        return type;
    }
}
