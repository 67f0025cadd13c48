/*
 * Serial download worker: onStartCommand records cancellations at once on the main thread, while
 * onHandleIntent works through queued requests one by one on the worker thread through
 * HttpDownload. The static cancelTimes map links the two and is checked before a download starts
 * and on every progress callback. Every broadcast is local and carries a copy of all the request's
 * extras, FROM_URI and TO_PATH included.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Downloads FROM_URI to TO_PATH for AudioCacheService, one request at a time, broadcasting
// DOWNLOADING, PROGRESS, then DOWNLOADED, CANCELLED or ERROR, each with the request's extras.
// CANCEL stops the download of its URI running now and those asked for before it.
public class FileDownloader extends IntentService {

    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.";
    private static final String EXTRA = "com.pridetia.sudaisfullquranmp3offline.extra.";

    /**
     * The TIMESTAMP of the last CANCEL per URI. A request stamped no later is cancelled.
     */
    private static final Map<String, Long> cancelTimes = new ConcurrentHashMap<>();

    private long lastProgressTime;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * A CANCEL is recorded here, on the main thread, so it reaches the download running on the
     * worker thread and the requests queued for it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_CANCEL.equals(intent.getAction())) {
            // Example: a request stamped 100 still in the queue is cancelled by a CANCEL stamped
            // 150, since 150 >= 100, while a later request stamped 200 still runs.
            cancelTimes.put(intent.getStringExtra(EXTRA + "FROM_URI"), intent.getLongExtra(EXTRA + "TIMESTAMP", 0));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The CANCEL was already recorded in onStartCommand, so its queued copy has nothing left
        // to do.
        if (ACTION_CANCEL.equals(intent.getAction())) return;
        final String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        final long timestamp = intent.getLongExtra(EXTRA + "TIMESTAMP", 0);
        // A request cancelled while it waited is reported CANCELLED without opening a connection.
        if (isCancelled(fromUri, timestamp)) {
            send(message(intent, "CANCELLED"));
            return;
        }
        send(message(intent, "DOWNLOADING"));
        final HttpDownload download = HttpDownload.get(fromUri, new File(intent.getStringExtra(EXTRA + "TO_PATH")),
                intent.getStringExtra(EXTRA + "ACCEPT_HEADER"), intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES"),
                (bytes, total) -> {
                    // At most two a second, as each one updates the notification
                    final long now = System.currentTimeMillis();
                    // lastProgressTime starts at 0 and lives in the service instance, so the first
                    // callback of a new instance always sends, and the 500 ms spacing carries
                    // across downloads handled in a row.
                    if (now - lastProgressTime >= 500) {
                        lastProgressTime = now;
                        send(message(intent, "PROGRESS")
                                .putExtra(EXTRA + "PROGRESS_BYTES", bytes)
                                .putExtra(EXTRA + "TOTAL_BYTES", total));
                    }
                    // Returning true makes HttpDownload stop copying and delete the partial file.
                    return isCancelled(fromUri, timestamp);
                });
        if (download.result == HttpDownload.DONE) send(message(intent, "DOWNLOADED"));
        else if (download.result == HttpDownload.CANCELLED) send(message(intent, "CANCELLED"));
        else send(message(intent, "ERROR").putExtra(EXTRA + "ERROR_MESSAGE", download.message));
    }

    private static boolean isCancelled(String fromUri, long timestamp) {
        final Long cancelTime = cancelTimes.get(fromUri);
        // A missing entry means never cancelled; equal times count as cancelled.
        return (cancelTime != null) && (cancelTime >= timestamp);
    }

    private static Intent message(Intent request, String name) {
        final Intent intent = new Intent(BROADCAST + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtras(request);
        return intent;
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
