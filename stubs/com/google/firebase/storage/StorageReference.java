package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Part of the Firebase Storage replacement (see FirebaseStorage): one object, a file.
 */
public class StorageReference {

    private final File object;

    StorageReference(File object) {
        this.object = object;
    }

    /** The object's file Uri, or a failure when there is no such object. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        if (object.isFile()) {
            // Firebase gives an https download URL instead.
            source.setResult(Uri.fromFile(object));
        } else {
            source.setException(new FileNotFoundException("Object does not exist: " + object.getName()));
        }
        return source.getTask();
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(object, destination);
    }
}
