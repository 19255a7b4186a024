// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    public MsalException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
