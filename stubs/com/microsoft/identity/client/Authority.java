// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client;

import java.net.URL;

public final class Authority {
    private final URL authorityURL;

    Authority(URL authorityURL) {
        this.authorityURL = authorityURL;
    }

    public URL getAuthorityURL() {
        return authorityURL;
    }
}
