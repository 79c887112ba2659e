package com.google.firebase.database;

/**
 * Part of the Firebase Realtime Database replacement (see FirebaseDatabase): a location in the
 * tree, its children in key order.
 */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null, null);
    }

    public DatabaseReference child(String name) {
        // Unlike Firebase, invalid key characters pass unchecked.
        return new DatabaseReference(path + "/" + name);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The replacement reads the file on every listener, so there is no copy to keep. */
    public void keepSynced(boolean keepSynced) {
    }
}
