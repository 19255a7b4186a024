// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Authentication client): the
// local sign-in issues no token, so it carries nothing.
package com.google.firebase.auth;

public class GetTokenResult {
    GetTokenResult() {
    }
}
