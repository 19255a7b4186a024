/*
 * Gives MSAL's IPublicClientApplication a local interface name without adding any methods.
 */
package msal;

import com.microsoft.identity.client.IPublicClientApplication;

public interface PublicClient extends IPublicClientApplication {
}
