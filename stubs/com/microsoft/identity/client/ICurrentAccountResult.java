// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client;

public interface ICurrentAccountResult {
    IAccount getCurrentAccount();
}
