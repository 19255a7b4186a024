// Stand-in for Kiota's AccessTokenProvider (com.microsoft.kiota.authentication), the token source of the Graph client.
package com.microsoft.kiota.authentication;

import java.net.URI;
import java.util.Map;

public interface AccessTokenProvider {
    String getAuthorizationToken(URI uri, Map<String, Object> additionalAuthenticationContext);

    AllowedHostsValidator getAllowedHostsValidator();
}
