// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication client): a local
// account kept by FirebaseAuth; every change goes through FirebaseAuth's account store.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseUser implements UserInfo {

    private static final String FIREBASE_PROVIDER_ID = "firebase";

    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return FIREBASE_PROVIDER_ID;
    }

    @Override
    public String getEmail() {
        return auth.account(uid).optString("email", null);
    }

    /** Local accounts have no profile name. */
    @Override
    public String getDisplayName() {
        return null;
    }

    /** Local accounts have no profile photo. */
    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    /** An account that has neither a password nor a linked provider. */
    public boolean isAnonymous() {
        JSONObject account = auth.account(uid);
        return !account.has("hash") && account.optJSONObject("providers").length() == 0;
    }

    /** This user's own entry, then one for the password and each linked provider. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        JSONObject account = auth.account(uid);
        String email = getEmail();
        if (account.has("hash")) data.add(new Entry(EmailAuthProvider.PROVIDER_ID, email, email));
        JSONObject providers = account.optJSONObject("providers");
        for (Iterator<String> it = providers.keys(); it.hasNext(); ) {
            String provider = it.next();
            data.add(new Entry(provider, providers.optString(provider), null));
        }
        return data;
    }

    public FirebaseUserMetadata getMetadata() {
        return new FirebaseUserMetadata(auth.account(uid).optLong("created"));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(uid, credential);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return auth.reauthenticate(uid, credential);
    }

    public Task<Void> updatePassword(String password) {
        return auth.updatePassword(uid, password);
    }

    /**
     * The settings argument is ignored here and the new address goes straight to the account
     * store, unlike Firebase, which mails a verification link to that address and changes the
     * email only after the link is followed.
     */
    public Task<Void> verifyBeforeUpdateEmail(String email, ActionCodeSettings settings) {
        return auth.updateEmail(uid, email);
    }

    public Task<Void> delete() {
        return auth.delete(uid);
    }

    /** The local account needs no server token; the result says only that the account exists. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored here.
        return auth.getUid() != null && auth.getUid().equals(uid)
                ? Tasks.forResult(new GetTokenResult())
                : Tasks.forException(new FirebaseAuthInvalidUserException("The user is not signed in."));
    }

    private static final class Entry implements UserInfo {
        private final String providerId;
        private final String uid;
        private final String email;

        Entry(String providerId, String uid, String email) {
            this.providerId = providerId;
            this.uid = uid;
            this.email = email;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getDisplayName() {
            return null;
        }

        @Override
        public Uri getPhotoUrl() {
            return null;
        }
    }
}
