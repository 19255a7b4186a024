// Stand-in for com.google.firebase.database.MutableData (Firebase Realtime Database client): the
// data a transaction handler edits before the local database stores it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MutableData {

    /** holder[0] is the edited tree, shared by this node and the nodes taken from it. */
    private final Object[] holder;
    private final List<String> path;

    MutableData(Object value) {
        this(new Object[] {value}, Collections.emptyList());
    }

    private MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    public Object getValue() {
        return FirebaseDatabase.copyOut(FirebaseDatabase.valueAt(holder[0], path));
    }

    public void setValue(Object value) {
        holder[0] = FirebaseDatabase.with(holder[0], path, 0, FirebaseDatabase.normalize(value));
    }

    public MutableData child(String pathString) {
        return new MutableData(holder, FirebaseDatabase.concat(path, FirebaseDatabase.parsePath(pathString, false)));
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        Object value = FirebaseDatabase.valueAt(holder[0], path);
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(new MutableData(holder, FirebaseDatabase.concat(path, Collections.singletonList((String) key))));
            }
        }
        return children;
    }

    Object root() {
        return holder[0];
    }
}
