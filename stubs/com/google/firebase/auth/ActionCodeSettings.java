// Stand-in for com.google.firebase.auth.ActionCodeSettings (Firebase Authentication client): the
// settings of a verification mail, which the local sign-in does not send (see FirebaseUser).
package com.google.firebase.auth;

/**
 * Keeps only the URL, in-app flag, package name and bundle id, and nothing here ever sends them.
 */
public class ActionCodeSettings {

    final String url;
    final boolean handleCodeInApp;
    final String androidPackageName;
    final String iosBundleId;

    private ActionCodeSettings(Builder builder) {
        url = builder.url;
        handleCodeInApp = builder.handleCodeInApp;
        androidPackageName = builder.androidPackageName;
        iosBundleId = builder.iosBundleId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private boolean handleCodeInApp;
        private String androidPackageName;
        private String iosBundleId;

        private Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHandleCodeInApp(boolean status) {
            this.handleCodeInApp = status;
            return this;
        }

        /**
         * Ignores installIfNotAvailable and minimumVersion, which the library's builder keeps.
         */
        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable,
                String minimumVersion) {
            this.androidPackageName = packageName;
            return this;
        }

        public Builder setIOSBundleId(String iOSBundleId) {
            this.iosBundleId = iOSBundleId;
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(this);
        }
    }
}
