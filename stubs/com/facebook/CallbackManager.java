// Stand-in for the Facebook SDK's com.facebook.CallbackManager (Facebook login is not on the
// class path here). It only ties a login button's callback to the screen that created it: no
// Facebook screen is ever opened, so no result ever comes back to route.
package com.facebook;

public interface CallbackManager {
    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
