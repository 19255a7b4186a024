// Stand-in for Kiota's AllowedHostsValidator (com.microsoft.kiota.authentication): keeps the hosts it is given.
package com.microsoft.kiota.authentication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AllowedHostsValidator {
    private final Set<String> allowedHosts;

    public AllowedHostsValidator(String... allowedHosts) {
        this.allowedHosts = new HashSet<>(Arrays.asList(allowedHosts));
    }
}
