// Stand-in for com.google.firebase.auth.OAuthProvider (Firebase Authentication client). Sign-in
// through a provider's web page is not available locally (see FirebaseAuth).
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Its builder here sets no OAuth scopes, unlike the library's builder, which can.
 */
public class OAuthProvider {

    final String providerId;
    final Map<String, String> customParameters;

    private OAuthProvider(String providerId, Map<String, String> customParameters) {
        this.providerId = providerId;
        this.customParameters = customParameters;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;
        private final Map<String, String> customParameters = new HashMap<>();

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder addCustomParameter(String name, String value) {
            customParameters.put(name, value);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, new HashMap<>(customParameters));
        }
    }
}
