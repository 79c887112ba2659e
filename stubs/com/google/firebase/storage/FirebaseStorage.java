package com.google.firebase.storage;

import java.io.File;

/**
 * Small working replacement of Firebase Storage (not served by any registry): the object
 * gs://bucket/path is the file bucket/path under the folder that the system property
 * "firebase.storage.dir" names.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        // Unlike Firebase, a malformed url is not rejected here.
        String location = url.substring("gs://".length());
        int slash = location.indexOf('/');
        File bucket = new File(System.getProperty("firebase.storage.dir"), slash < 0 ? location : location.substring(0, slash));
        return new StorageReference(slash < 0 ? bucket : new File(bucket, location.substring(slash + 1)));
    }
}
