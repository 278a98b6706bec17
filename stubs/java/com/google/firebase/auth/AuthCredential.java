/*
 * Stand-in for Firebase Auth's credential (Google's sign-in service, which can't be had here): the
 * Google account's id token and access token.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
