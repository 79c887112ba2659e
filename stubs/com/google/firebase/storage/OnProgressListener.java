package com.google.firebase.storage;

/**
 * Part of the Firebase Storage replacement (see FirebaseStorage).
 */
public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}
