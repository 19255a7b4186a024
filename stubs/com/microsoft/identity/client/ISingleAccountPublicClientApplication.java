// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {
    /**
     * Unlike MSAL's version, this declares no InterruptedException or MsalException.
     */
    ICurrentAccountResult getCurrentAccount();

    void signIn(SignInParameters parameters);

    void acquireTokenSilentAsync(AcquireTokenSilentParameters parameters);

    void signOut(SignOutCallback callback);

    interface SignOutCallback {
        void onSignOut();

        void onError(MsalException exception);
    }
}
