// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client;

import java.util.List;

public final class AcquireTokenSilentParameters {
    private final String authority;
    private final List<String> scopes;
    private final IAccount account;
    private final AuthenticationCallback callback;

    private AcquireTokenSilentParameters(String authority, List<String> scopes, IAccount account,
                                         AuthenticationCallback callback) {
        this.authority = authority;
        this.scopes = scopes;
        this.account = account;
        this.callback = callback;
    }

    /**
     * Only the callback can be read back, and only within this package, while MSAL's parameters
     * also expose authority, scopes and account through public getters.
     */
    AuthenticationCallback getCallback() {
        return callback;
    }

    public static final class Builder {
        private String authority;
        private List<String> scopes;
        private IAccount account;
        private AuthenticationCallback callback;

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder forAccount(IAccount account) {
            this.account = account;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(authority, scopes, account, callback);
        }
    }
}
