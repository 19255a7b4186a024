// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.List;

/**
 * Only activity, scopes and callback; MSAL's builder also takes a login hint and prompt.
 */
public final class SignInParameters {
    /**
     * Unread, like scopes: this stub's sign-in just cancels.
     */
    private final Activity activity;
    private final List<String> scopes;
    private final AuthenticationCallback callback;

    private SignInParameters(Activity activity, List<String> scopes, AuthenticationCallback callback) {
        this.activity = activity;
        this.scopes = scopes;
        this.callback = callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    AuthenticationCallback getCallback() {
        return callback;
    }

    public static final class Builder {
        private Activity activity;
        private List<String> scopes;
        private AuthenticationCallback callback;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public SignInParameters build() {
            return new SignInParameters(activity, scopes, callback);
        }
    }
}
