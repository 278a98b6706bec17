/*
 * Stand-in for Firebase Auth's sign-in result (Google's sign-in service, which can't be had here).
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
