// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login is not on the
// class path here). Sign-in through Facebook is never completed here (see LoginButton), so no
// Facebook session is ever open and logging out has nothing to close.
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
