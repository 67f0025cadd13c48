/*
 * Runs File.delete for one path on AsyncTask's background thread and hands the boolean result to a
 * DeleteListener.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.os.AsyncTask;

import java.io.File;

// Deletes a file off the main thread, then tells the listener on the main thread if it went
class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

    interface DeleteListener {
        void onDeleted(boolean success);
    }

    private final DeleteListener listener;

    FileDeleteTask(DeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path is used; the result is also false when no file exists there.
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onDeleted(success);
    }
}
