// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database client): a location
// of the local database (see FirebaseDatabase), optionally ordered by a child.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** The child path the children are ordered by, or null for key order. */
    final String orderChild;

    Query(FirebaseDatabase database, List<String> path, String orderChild) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
    }

    public Query orderByChild(String path) {
        FirebaseDatabase.parsePath(path, false);
        return new Query(database, this.path, path);
    }

    /** Called once with the current data, then after every change, on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, null, true);
    }

    /** Called with every current child as added, then with each added, changed, moved or removed one. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(this, listener);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(ref(), database.view(this)));
    }

    DatabaseReference ref() {
        return new DatabaseReference(database, path);
    }
}
