// Stand-in for com.google.firebase.storage.FileDownloadTask (Firebase Cloud Storage client): only
// its TaskSnapshot, the result type of a file download task.
package com.google.firebase.storage;

public class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        public TaskSnapshot() {
        }
    }
}
