// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database client):
// reads and writes a location of the local database (see FirebaseDatabase).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, Collections.unmodifiableList(path), null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.concat(path, FirebaseDatabase.parsePath(pathString, false)));
    }

    /** A child with a new key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, Collections.emptyList());
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonList(path), Collections.singletonList(FirebaseDatabase.normalize(value)));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Each key is a path under this location ("a/b/c"); a null value deletes. Written as one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            paths.add(FirebaseDatabase.concat(path, FirebaseDatabase.parsePath(entry.getKey(), false)));
            values.add(FirebaseDatabase.normalize(entry.getValue()));
        }
        database.write(paths, values);
        return Tasks.forResult(null);
    }

    /** Runs the handler on the current data and writes its result; onComplete follows on the main looper. */
    public void runTransaction(Transaction.Handler handler) {
        database.transaction(this, handler);
    }

    @Override
    public String toString() {
        return "local:/" + String.join("/", path);
    }
}
