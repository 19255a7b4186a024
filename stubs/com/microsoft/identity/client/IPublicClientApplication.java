// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {
    /**
     * Only getConfiguration is declared here, unlike MSAL's much larger interface.
     */
    PublicClientApplicationConfiguration getConfiguration();

    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
