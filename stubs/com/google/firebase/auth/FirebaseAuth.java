package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt): the types that Home
 * declares; it signs nobody in.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
    }
}
