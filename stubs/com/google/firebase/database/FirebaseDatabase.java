// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database client).
// No server can be reached here, so this is a small local database: one JSON-like tree kept in
// memory (maps, String, Long, Double, Boolean), saved to a file in the app's files folder after
// each write when persistence is on, with value/child listeners called on the main looper.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
public class FirebaseDatabase {

    private static final String FILE_NAME = "firebase_database.json";
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final int[] lastPushRandom = new int[12];
    private long lastPushTime = -1;
    private boolean persistenceEnabled;
    private boolean started;
    /** The tree. Maps in it are never changed once stored: a write builds new maps on its path. */
    private Object root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    /** One database per FirebaseApp: a new app (a new process) reads the saved tree again. */
    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (started) {
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any "
                    + "other usage of FirebaseDatabase instance.");
        }
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        start();
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        start();
        return new DatabaseReference(this, parsePath(path, true));
    }

    // ---- tree access ----

    synchronized Object read(List<String> path) {
        start();
        // Only .info/connected exists here, and it is always true; Firebase reports the live
        // connection state there and offers other entries such as serverTimeOffset.
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            Map<String, Object> info = new TreeMap<>(KEY_ORDER);
            info.put("connected", Boolean.TRUE);
            return valueAt(info, path.subList(1, path.size()));
        }
        return valueAt(root, path);
    }

    /** Applies the writes (path, normalized value) in order, saves, and queues the events. */
    synchronized void write(List<List<String>> paths, List<Object> values) {
        start();
        for (List<String> path : paths) {
            if (!path.isEmpty() && path.get(0).equals(".info")) {
                throw new DatabaseException("Invalid write location: " + String.join("/", path));
            }
        }
        Object newRoot = root;
        for (int i = 0; i < paths.size(); i++) {
            newRoot = with(newRoot, paths.get(i), 0, values.get(i));
        }
        root = newRoot;
        save();
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration reg : new ArrayList<>(registrations)) {
            if (affects(paths, reg.query.path)) {
                Object view = view(reg.query);
                if (reg.childListener != null) {
                    childEvents.addAll(childEvents(reg, reg.last, view));
                } else if (!Objects.equals(reg.last, view)) {
                    valueEvents.add(valueEvent(reg, view));
                }
                reg.last = view;
            }
        }
        for (Runnable event : childEvents) mainHandler.post(event);
        for (Runnable event : valueEvents) mainHandler.post(event);
    }

    /** The value at the query's location, its children in the query's order. */
    synchronized Object view(Query query) {
        Object value = read(query.path);
        if (query.orderChild == null || !(value instanceof Map)) {
            return value;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        List<String> childPath = parsePath(query.orderChild, false);
        entries.sort((a, b) -> {
            int byValue = compareValues(valueAt(a.getValue(), childPath), valueAt(b.getValue(), childPath));
            return byValue != 0 ? byValue : KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) ordered.put(entry.getKey(), entry.getValue());
        return ordered;
    }

    /** The handler sees the current value; a successful result is written as one change. */
    synchronized void transaction(DatabaseReference ref, Transaction.Handler handler) {
        // The handler runs once, on the calling thread, while this lock is held; Firebase may call
        // doTransaction several times, starting from locally cached data and retrying when the
        // server value differs.
        MutableData data = new MutableData(read(ref.path));
        DatabaseError error = null;
        boolean committed = false;
        try {
            MutableData result = handler.doTransaction(data).data;
            write(Collections.singletonList(ref.path), Collections.singletonList(result.root()));
            committed = true;
        } catch (RuntimeException e) {
            error = DatabaseError.fromException(e);
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        DataSnapshot snapshot = error == null ? new DataSnapshot(ref, read(ref.path)) : null;
        mainHandler.post(() -> handler.onComplete(finalError, finalCommitted, snapshot));
    }

    // ---- listeners ----

    synchronized void register(Query query, ValueEventListener valueListener,
            ChildEventListener childListener, boolean once) {
        Registration reg = new Registration(query, valueListener, childListener, once);
        reg.last = view(query);
        registrations.add(reg);
        if (childListener != null) {
            for (Runnable event : childEvents(reg, null, reg.last)) mainHandler.post(event);
        } else {
            mainHandler.post(valueEvent(reg, reg.last));
        }
    }

    synchronized void unregister(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration reg = it.next();
            // A registration is matched on listener and path alone, so one made on an ordered
            // query at the same location is removed too; Firebase matches the whole query,
            // ordering included.
            if ((reg.valueListener == listener || reg.childListener == listener)
                    && reg.query.path.equals(query.path)) {
                reg.active = false;
                it.remove();
            }
        }
    }

    private synchronized void drop(Registration reg) {
        reg.active = false;
        registrations.remove(reg);
    }

    private Runnable valueEvent(Registration reg, Object view) {
        DataSnapshot snapshot = new DataSnapshot(reg.query.ref(), view);
        return () -> {
            if (!reg.active) return;
            if (reg.once) drop(reg);
            reg.valueListener.onDataChange(snapshot);
        };
    }

    /** Removed, then added, moved and changed children, each added or moved with its previous sibling. */
    private List<Runnable> childEvents(Registration reg, Object oldView, Object newView) {
        Map<String, Object> before = oldView instanceof Map ? (Map<String, Object>) oldView : Collections.emptyMap();
        Map<String, Object> after = newView instanceof Map ? (Map<String, Object>) newView : Collections.emptyMap();
        DatabaseReference ref = reg.query.ref();
        ChildEventListener listener = reg.childListener;
        List<Runnable> removed = new ArrayList<>();
        List<Runnable> added = new ArrayList<>();
        List<Runnable> moved = new ArrayList<>();
        List<Runnable> changed = new ArrayList<>();
        for (Map.Entry<String, Object> entry : before.entrySet()) {
            if (!after.containsKey(entry.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                removed.add(() -> listener.onChildRemoved(snapshot));
            }
        }
        List<String> commonBefore = new ArrayList<>();
        for (String key : before.keySet()) if (after.containsKey(key)) commonBefore.add(key);
        List<String> commonAfter = new ArrayList<>();
        String previous = null;
        for (Map.Entry<String, Object> entry : after.entrySet()) {
            String key = entry.getKey();
            String previousKey = previous;
            DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
            if (!before.containsKey(key)) {
                added.add(() -> listener.onChildAdded(snapshot, previousKey));
            } else {
                commonAfter.add(key);
                if (!Objects.equals(before.get(key), entry.getValue())) {
                    int at = commonAfter.size() - 1;
                    int was = commonBefore.indexOf(key);
                    String predecessorNow = at > 0 ? commonAfter.get(at - 1) : null;
                    String predecessorWas = was > 0 ? commonBefore.get(was - 1) : null;
                    if (reg.query.orderChild != null && !Objects.equals(predecessorNow, predecessorWas)) {
                        moved.add(() -> listener.onChildMoved(snapshot, previousKey));
                    }
                    changed.add(() -> listener.onChildChanged(snapshot, previousKey));
                }
            }
            previous = key;
        }
        List<Runnable> events = new ArrayList<>(removed);
        events.addAll(added);
        events.addAll(moved);
        events.addAll(changed);
        List<Runnable> guarded = new ArrayList<>();
        for (Runnable event : events) {
            guarded.add(() -> {
                if (reg.active) event.run();
            });
        }
        return guarded;
    }

    private static boolean affects(List<List<String>> written, List<String> watched) {
        for (List<String> path : written) {
            int n = Math.min(path.size(), watched.size());
            if (path.subList(0, n).equals(watched.subList(0, n))) return true;
        }
        return false;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        volatile boolean active = true;
        Object last;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener,
                boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    // ---- push keys: 8 characters of time, then 12 random ones counted up within one millisecond ----

    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) lastPushRandom[i] = random.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) lastPushRandom[i--] = 0;
            if (i >= 0) lastPushRandom[i]++;
        }
        lastPushTime = now;
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        return new String(key);
    }

    // ---- persistence ----

    private synchronized void start() {
        if (started) return;
        started = true;
        File file = file();
        if (file == null || !file.exists()) return;
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            root = normalize(new JSONObject(json));
        } catch (IOException | JSONException e) {
            throw new DatabaseException("Could not read " + file + ": " + e.getMessage());
        }
    }

    private void save() {
        File file = file();
        if (file == null) return;
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            Object json = toJson(root);
            out.write((json instanceof JSONObject ? json : new JSONObject()).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DatabaseException("Could not save " + file + ": " + e.getMessage());
        }
        if (!temp.renameTo(file)) {
            throw new DatabaseException("Could not save " + file);
        }
    }

    private File file() {
        if (!persistenceEnabled) return null;
        Context context = app.getApplicationContext();
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private static Object toJson(Object value) {
        if (!(value instanceof Map)) return value;
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                object.put(entry.getKey(), toJson(entry.getValue()));
            }
        } catch (JSONException e) {
            throw new DatabaseException(e.getMessage());
        }
        return object;
    }

    // ---- values ----

    /**
     * Firebase order of keys: keys that are 32-bit integers first, by number, then the others as
     * strings.
     */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static Integer intKey(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Order of child values: null, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    /** Turns what the app writes into the stored form; maps without children become null. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value == JSONObject.NULL) return null;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid number: " + d);
            }
            boolean integral = d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15;
            return integral ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putChild(map, String.valueOf(i), list.get(i));
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                putChild(map, key, object.opt(key));
            }
        } else {
            // Any other object is rejected here, whereas Firebase turns a plain class into a map
            // through its public fields and getters.
            throw new DatabaseException("Values of type " + value.getClass().getName() + " can't be stored");
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        checkKey(key);
        Object child = normalize(value);
        if (child != null) map.put(key, child);
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of the tree with value at path (null removes it and any parents left empty). */
    static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = with(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** The value as the app reads it: maps come out as new HashMaps. */
    static Object copyOut(Object value) {
        // Maps keyed 0, 1, 2 and so on stay maps here; Firebase gives such array-like data back as
        // a List.
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            copy.put(entry.getKey(), copyOut(entry.getValue()));
        }
        return copy;
    }

    static List<String> parsePath(String path, boolean allowInfo) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (!(allowInfo && keys.isEmpty() && key.equals(".info"))) checkKey(key);
            keys.add(key);
        }
        return keys;
    }

    private static void checkKey(String key) {
        // No length limit is checked here; Firebase rejects keys longer than 768 bytes in UTF-8.
        if (key.isEmpty() || key.indexOf('/') >= 0) {
            throw new DatabaseException("Invalid key: '" + key + "'");
        }
        for (char c : key.toCharArray()) {
            if (c < 32 || c == 127 || ".#$[]".indexOf(c) >= 0) {
                throw new DatabaseException("Invalid key: '" + key
                        + "'. Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
        }
    }

    static List<String> concat(List<String> path, List<String> more) {
        List<String> all = new ArrayList<>(path);
        all.addAll(more);
        return Collections.unmodifiableList(all);
    }
}
