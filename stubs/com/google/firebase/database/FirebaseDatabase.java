package com.google.firebase.database;

/**
 * Small working replacement of the Firebase Realtime Database client and server (not served by any
 * registry). The tree is the JSON file that the system property "firebase.database.json" names;
 * every listener reads it afresh.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
