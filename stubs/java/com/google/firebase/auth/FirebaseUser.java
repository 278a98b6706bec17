/*
 * Stand-in for Firebase Auth's signed-in user (Google's service, which can't be had here). The
 * code reads the user through its implementation, c.e.c.j.b0.a0.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
