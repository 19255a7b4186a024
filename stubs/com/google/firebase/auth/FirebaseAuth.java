// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication client). Sign-in is
// local: accounts (e-mail, salted password hash, uid, linked providers) are kept on the device in
// SharedPreferences of the FirebaseApp context, and no remote call is made. Results come through
// Tasks; auth-state listeners are called on the main looper.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one instance per FirebaseApp. Every call works synchronously, so each returned Task is
 * already complete, while the library's tasks complete after a round trip to the server.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String PREFS = "firebase_auth_accounts";
    private static final String CURRENT = "current";
    private static final String ACCOUNT = "account:";

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        this.prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        String uid = getUid();
        return uid == null ? null : new FirebaseUser(this, uid);
    }

    public synchronized String getUid() {
        String uid = prefs.getString(CURRENT, null);
        return uid != null && prefs.contains(ACCOUNT + uid) ? uid : null;
    }

    /** The listener is called once with the current state, then on every sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String uid;
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            uid = findByEmail(credential.id);
            if (uid == null) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record "
                        + "corresponding to this identifier. The user may have been deleted."));
            }
            if (!passwordMatches(account(uid), credential.secret)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The password is invalid or the user does not have a password."));
            }
        } else {
            if (credential.id == null || credential.id.isEmpty()) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The supplied auth credential is malformed or has expired."));
            }
            uid = findByProvider(credential.provider, credential.id);
            if (uid == null) {
                // An unknown provider token creates a new account at once, whereas the library
                // first has the provider verify the token.
                uid = newAccount();
                JSONObject account = account(uid);
                put(account.optJSONObject("providers"), credential.provider, credential.id);
                save(uid, account);
            }
        }
        signIn(uid);
        return Tasks.forResult(new AuthResult(null));
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        signIn(newAccount());
        return Tasks.forResult(new AuthResult(null));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Exception problem = checkEmail(email, null);
        if (problem == null) problem = checkPassword(password);
        if (problem != null) return Tasks.forException(problem);
        String uid = newAccount();
        JSONObject account = account(uid);
        setPassword(account, email, password);
        save(uid, account);
        signIn(uid);
        return Tasks.forResult(new AuthResult(null));
    }

    /**
     * Lists only the password method, because provider-only accounts store no e-mail; the library
     * also reports the other providers linked to the address.
     */
    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        List<String> methods = findByEmail(email) != null
                ? Collections.singletonList(EmailAuthProvider.PROVIDER_ID)
                : Collections.emptyList();
        return Tasks.forResult(new SignInMethodQueryResult(methods));
    }

    /** No mail is sent here: an e-mail with a local account succeeds, any other fails. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return findByEmail(email) != null ? Tasks.forResult(null)
                : Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record for this email."));
    }

    /** No sign-in through a browser is ever pending here. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    /** Sign-in through a provider's web page needs its server, so it fails here. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new FirebaseAuthException("Sign-in with " + provider.providerId
                + " is not available on this device."));
    }

    public synchronized void signOut() {
        prefs.edit().remove(CURRENT).apply();
        notifyListeners();
    }

    // ---- used by FirebaseUser ----

    synchronized JSONObject account(String uid) {
        try {
            return new JSONObject(prefs.getString(ACCOUNT + uid, "{\"providers\":{}}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Task<AuthResult> link(String uid, AuthCredential credential) {
        JSONObject account = account(uid);
        if (credential.provider.equals(EmailAuthProvider.PROVIDER_ID)) {
            Exception problem = checkEmail(credential.id, uid);
            if (problem == null) problem = checkPassword(credential.secret);
            if (problem != null) return Tasks.forException(problem);
            setPassword(account, credential.id, credential.secret);
        } else {
            String owner = findByProvider(credential.provider, credential.id);
            if (owner != null && !owner.equals(uid)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "This credential is already associated with a different user account."));
            }
            // Overwrites any id already linked for this provider, where the library rejects
            // linking a provider that the user already has.
            put(account.optJSONObject("providers"), credential.provider, credential.id);
        }
        save(uid, account);
        return Tasks.forResult(new AuthResult(null));
    }

    synchronized Task<Void> reauthenticate(String uid, AuthCredential credential) {
        JSONObject account = account(uid);
        boolean matches = credential.provider.equals(EmailAuthProvider.PROVIDER_ID)
                ? email(credential.id).equals(account.optString("email"))
                        && passwordMatches(account, credential.secret)
                : credential.id != null
                        && credential.id.equals(account.optJSONObject("providers").optString(credential.provider, null));
        return matches ? Tasks.forResult(null) : Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The password is invalid or the user does not have a password."));
    }

    /**
     * Never demands a recent sign-in, where the library may fail with
     * FirebaseAuthRecentLoginRequiredException.
     */
    synchronized Task<Void> updatePassword(String uid, String password) {
        Exception problem = checkPassword(password);
        if (problem != null) return Tasks.forException(problem);
        JSONObject account = account(uid);
        setPassword(account, account.optString("email", null), password);
        save(uid, account);
        return Tasks.forResult(null);
    }

    /** No mail can be sent from here, so the address is changed at once. */
    synchronized Task<Void> updateEmail(String uid, String email) {
        Exception problem = checkEmail(email, uid);
        if (problem != null) return Tasks.forException(problem);
        JSONObject account = account(uid);
        put(account, "email", email(email));
        save(uid, account);
        return Tasks.forResult(null);
    }

    /**
     * Removes only the local record with no recent-sign-in check, where the library deletes on the
     * server and may demand a fresh sign-in.
     */
    synchronized Task<Void> delete(String uid) {
        prefs.edit().remove(ACCOUNT + uid).apply();
        if (uid.equals(prefs.getString(CURRENT, null))) signOut();
        return Tasks.forResult(null);
    }

    // ---- accounts ----

    private void signIn(String uid) {
        prefs.edit().putString(CURRENT, uid).apply();
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            mainHandler.post(() -> {
                if (listeners.contains(listener)) listener.onAuthStateChanged(this);
            });
        }
    }

    private String newAccount() {
        String uid = UUID.randomUUID().toString().replace("-", "");
        JSONObject account = new JSONObject();
        put(account, "created", System.currentTimeMillis());
        put(account, "providers", new JSONObject());
        save(uid, account);
        return uid;
    }

    private void save(String uid, JSONObject account) {
        prefs.edit().putString(ACCOUNT + uid, account.toString()).apply();
    }

    private List<String> uids() {
        List<String> uids = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(ACCOUNT)) uids.add(entry.getKey().substring(ACCOUNT.length()));
        }
        return uids;
    }

    private String findByEmail(String email) {
        String wanted = email(email);
        for (String uid : uids()) {
            JSONObject account = account(uid);
            if (account.has("hash") && wanted.equals(account.optString("email"))) return uid;
        }
        return null;
    }

    private String findByProvider(String provider, String key) {
        for (String uid : uids()) {
            if (key.equals(account(uid).optJSONObject("providers").optString(provider, null))) return uid;
        }
        return null;
    }

    private Exception checkEmail(String email, String ownUid) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
        }
        String owner = findByEmail(email);
        if (owner != null && !owner.equals(ownUid)) {
            return new FirebaseAuthUserCollisionException("The email address is already in use by another account.");
        }
        return null;
    }

    private static Exception checkPassword(String password) {
        if (password == null || password.length() < 6) {
            return new FirebaseAuthWeakPasswordException(
                    "The given password is invalid. [ Password should be at least 6 characters ]");
        }
        return null;
    }

    private static void setPassword(JSONObject account, String email, String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.getEncoder().encodeToString(salt);
        if (email != null) put(account, "email", email(email));
        put(account, "salt", saltText);
        put(account, "hash", hash(saltText, password));
    }

    private static String email(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean passwordMatches(JSONObject account, String password) {
        return account.has("hash") && password != null
                && account.optString("hash").equals(hash(account.optString("salt"), password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
