// Stand-in for Kiota's BaseBearerTokenAuthenticationProvider (com.microsoft.kiota.authentication): holds the
// token provider; the local Graph stand-in sends no requests, so no token is fetched.
package com.microsoft.kiota.authentication;

public class BaseBearerTokenAuthenticationProvider {
    private final AccessTokenProvider accessTokenProvider;

    public BaseBearerTokenAuthenticationProvider(AccessTokenProvider accessTokenProvider) {
        this.accessTokenProvider = accessTokenProvider;
    }
}
