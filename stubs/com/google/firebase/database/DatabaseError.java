package com.google.firebase.database;

/**
 * Part of the Firebase Realtime Database replacement (see FirebaseDatabase): given to onCancelled
 * when the tree cannot be read.
 */
public class DatabaseError {

    /**
     * Holds no code or message, unlike Firebase's DatabaseError.
     */
    DatabaseError() {
    }
}
