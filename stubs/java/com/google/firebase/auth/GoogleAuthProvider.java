/*
 * Stand-in for Firebase Auth's Google provider (Google's sign-in service, which can't be had
 * here): it turns a Google account's tokens into a credential.
 */
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}
