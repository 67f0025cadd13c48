/*
 * Keeps per-URI download state (path, status, saved flag, size) in insertion order. Once maxItems
 * is exceeded, it evicts the oldest item and deletes its file. Every write goes through item(), so
 * setting any field of an unknown URI creates that item and may evict another. The loader, saver
 * and updater services move the map to and from a private file with writeTo and readFrom. Status
 * changes go to statusListener and deletions to deleteListener.
 */
package com.pridetia.sudaisfullquranmp3offline;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

// An audio cache: items by source URI, their files in one folder of the app's private storage.
// Its methods are synchronized, as the saver and updater read it off the main thread.
public class AudioCacheMap {

    // Told whether the file of an item the map dropped was deleted
    public interface DeleteListener {
        void onDeleted(String fromUri, String toPath, boolean success);
    }

    /**
     * With maxItems 0, any item a setter adds is evicted at once by removeEldestEntry, so this map
     * stays empty and its getters return empty items.
     */
    static final AudioCacheMap emptyMap = new AudioCacheMap(0, null);

    /**
     * The folder of the downloaded files, set by AudioApplication when the app starts.
     */
    static String directory = "";

    /**
     * Null in the maps that the loader and updater build, so their deletions happen with no
     * notice.
     */
    DeleteListener deleteListener;
    StatusListener statusListener;

    private final Map<String, CacheItem> items;

    /**
     * Holds at most maxItems items. Adding one more drops the oldest and deletes its file.
     */
    AudioCacheMap(final int maxItems, DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        // The map keeps insertion order, not access order: putting an existing URI again keeps its
        // place, so an item's age counts from its first insertion.
        items = new LinkedHashMap<String, CacheItem>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
                // Runs after each put. For example, with maxItems 2, a third distinct URI makes
                // the size 3, so the first URI's file is deleted and its entry removed.
                if (size() <= maxItems) return false;
                deleteFile(eldest.getKey(), eldest.getValue().path);
                return true;
            }
        };
    }

    private void deleteFile(String fromUri, String path) {
        final File file = new File(path);
        // An empty path or a file that no longer exists skips both the delete and the listener
        // call.
        if ((path.length() > 0) && file.exists()) {
            final boolean success = file.delete();
            if (deleteListener != null) deleteListener.onDeleted(fromUri, path, success);
        }
    }

    /**
     * The item of the URI, added when missing.
     */
    private CacheItem item(String fromUri) {
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = new CacheItem();
            items.put(fromUri, item);
        }
        return item;
    }

    /**
     * An empty item when the URI has none.
     */
    synchronized CacheItem getItem(String fromUri) {
        final CacheItem item = items.get(fromUri);
        return (item != null) ? item : CacheItem.empty();
    }

    synchronized boolean hasItem(String fromUri) {
        return items.containsKey(fromUri);
    }

    CacheItem.CacheStatus getStatus(String fromUri) {
        return getItem(fromUri).status;
    }

    boolean isDownloaded(String fromUri) {
        return getItem(fromUri).saved;
    }

    String getPath(String fromUri) {
        return getItem(fromUri).path;
    }

    String getFileName(String fromUri) {
        return new File(getPath(fromUri)).getName();
    }

    String getDirectory() {
        return directory;
    }

    /**
     * A file in the folder named after the whole URI, so tracks of the same name on different
     * paths don't meet.
     */
    String createPath(String fromUri) {
        // For example, the URI a/b c.mp3 gives the name a_b_c.mp3: each run of characters other
        // than letters, digits and dots becomes one underscore.
        return new File(directory, fromUri.replaceAll("[^A-Za-z0-9.]+", "_")).getPath();
    }

    synchronized void setPath(String fromUri, String path) {
        item(fromUri).path = path;
    }

    synchronized void setSaved(String fromUri, boolean saved) {
        item(fromUri).saved = saved;
    }

    synchronized void setSize(String fromUri, int size) {
        item(fromUri).size = size;
    }

    /**
     * Every status set is told to statusListener, outside the lock.
     */
    void setStatus(String fromUri, CacheItem.CacheStatus status) {
        synchronized (this) {
            item(fromUri).status = status;
        }
        // The listener is called after the lock is released, so it can call back into this map or
        // block without holding the map's monitor.
        if (statusListener != null) statusListener.onStatusChanged(fromUri, status);
    }

    /**
     * The two steps take the lock separately, so another thread can see the new size before the
     * new status.
     */
    void setSizeAndStatus(String fromUri, int size, CacheItem.CacheStatus status) {
        setSize(fromUri, size);
        setStatus(fromUri, status);
    }

    /**
     * The other map's items replace the items here of the same URI.
     */
    synchronized void mergeFrom(AudioCacheMap other) {
        synchronized (other) {
            // Each put can evict: items new to this map join as the youngest, and any overflow
            // deletes the files of this map's oldest items.
            items.putAll(other.items);
        }
    }

    /**
     * The item count, then per item, oldest first: URI, path, status name, saved flag, size.
     */
    synchronized void writeTo(OutputStream stream) throws IOException {
        // The wrapper is flushed but not closed, so the caller still owns and closes the stream.
        final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream));
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            final CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeUTF(item.path);
            out.writeUTF(item.status.name());
            out.writeBoolean(item.saved);
            out.writeInt(item.size);
        }
        out.flush();
    }

    /**
     * Adds the items written by writeTo.
     */
    synchronized void readFrom(InputStream stream) throws IOException {
        final DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        // A count of zero or less reads no items. A status name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        for (int count = in.readInt(); count > 0; count--) {
            final CacheItem item = item(in.readUTF());
            item.path = in.readUTF();
            item.status = CacheItem.CacheStatus.valueOf(in.readUTF());
            item.saved = in.readBoolean();
            item.size = in.readInt();
        }
    }
}
