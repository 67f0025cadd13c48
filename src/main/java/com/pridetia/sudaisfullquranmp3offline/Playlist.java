/*
 * Holds playlist metadata and tracks, with two builders that share LoaderState: PlaylistLoader
 * round-trips a playlist through a JSON file with id, title, metadata, tracks and timestamp, and
 * PlaylistExpander assembles one from parallel arrays. Their state is volatile so a cancel set
 * from another thread is seen, but it is only checked between steps, never inside a read or write.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist: its metadata and its tracks. A PlaylistLoader keeps it in a file in the app's
 * private storage; a PlaylistExpander builds it from the player's string arrays.
 */
public class Playlist {
    String id;
    String title;
    String description;
    String author;
    String category;
    String artwork;
    List<AudioItem> tracks = new ArrayList<>();

    Playlist(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Loads a playlist from a file or saves one to it. The file holds the time of the save, read
     * back as the timestamp. Setting the state to CANCELLED stops a load that has not finished.
     */
    public static class PlaylistLoader {
        public enum LoaderState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

        /**
         * Package-visible and volatile, so a cancel written by another thread is seen by the next
         * isCancelled check.
         */
        volatile LoaderState state = LoaderState.PENDING;
        /**
         * The save time in milliseconds, set by save and by a successful parse in load.
         */
        long timestamp;
        private Playlist playlist;

        PlaylistLoader() {
        }

        PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /**
         * A missing file throws FileNotFoundException, a broken one IOException.
         */
        void load(Context context, String filename) throws IOException {
            // A loader cancelled before starting never opens the file.
            if (isCancelled()) return;
            state = LoaderState.RUNNING;
            try (InputStream in = context.openFileInput(filename)) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // The whole file is read into memory before parsing, then decoded as UTF-8, the
                // charset save writes.
                for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
                JSONObject json = new JSONObject(text.toString("UTF-8"));
                // id, tracks, each path and timestamp are required, so a missing one throws
                // JSONException and ends as IOException; other fields default to "" through
                // optString.
                Playlist loaded = new Playlist(json.getString("id"), json.optString("title"));
                loaded.description = json.optString("description");
                loaded.author = json.optString("author");
                loaded.category = json.optString("category");
                loaded.artwork = json.optString("artwork");
                JSONArray tracks = json.getJSONArray("tracks");
                for (int i = 0; i < tracks.length(); i++) {
                    JSONObject track = tracks.getJSONObject(i);
                    loaded.tracks.add(new AudioItem(track.optString("title"), track.getString("path"),
                            track.optString("description"), track.optString("trackType")));
                }
                timestamp = json.getLong("timestamp");
                // Assigned only after every field parsed, so a broken file leaves any earlier
                // playlist in place.
                playlist = loaded;
            } catch (JSONException e) {
                state = LoaderState.FAILED;
                throw new IOException("broken playlist file " + filename, e);
            } catch (IOException e) {
                state = LoaderState.FAILED;
                throw e;
            }
            // A cancel during the read keeps CANCELLED, though playlist already holds the parsed
            // result.
            if (!isCancelled()) state = LoaderState.DONE;
        }

        Playlist getPlaylist(Context context) throws IOException {
            // A loader made without a playlist and never loaded successfully has none to give.
            if (playlist == null) throw new IOException("no playlist loaded");
            return playlist;
        }

        /**
         * Needs a playlist, from the constructor or an earlier load; unlike load, it does not
         * check for a cancel.
         */
        void save(Context context, String filename) throws IOException {
            state = LoaderState.RUNNING;
            try (OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                JSONArray tracks = new JSONArray();
                for (AudioItem item : playlist.tracks) {
                    tracks.put(new JSONObject().put("title", item.title).put("path", item.path)
                            .put("description", item.description).put("trackType", item.trackType));
                }
                // Written into the file, so a later load sets timestamp to this same value.
                timestamp = System.currentTimeMillis();
                // org.json drops a key whose value is null, so a null author is not written and
                // loads back as "".
                JSONObject json = new JSONObject().put("id", playlist.id).put("title", playlist.title)
                        .put("description", playlist.description).put("author", playlist.author)
                        .put("category", playlist.category).put("artwork", playlist.artwork)
                        .put("tracks", tracks).put("timestamp", timestamp);
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                state = LoaderState.FAILED;
                throw new IOException("unable to write playlist file " + filename, e);
            } catch (IOException e) {
                state = LoaderState.FAILED;
                throw e;
            }
            // Reached only when the write and the close both succeeded.
            state = LoaderState.DONE;
        }

        boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        boolean hasFailed() {
            return state == LoaderState.FAILED;
        }

        boolean isPending() {
            return state == LoaderState.PENDING;
        }

        boolean isRunning() {
            return state == LoaderState.RUNNING;
        }
    }

    /**
     * Builds a playlist from the four string arrays of a player: one track per file.
     */
    public static class PlaylistExpander {
        String description;
        String author;
        String category;
        String artwork;
        private final String id;
        private final String title;
        private final List<AudioItem> tracks = new ArrayList<>();
        private volatile PlaylistLoader.LoaderState state = PlaylistLoader.LoaderState.PENDING;

        PlaylistExpander(String id, String title) {
            this.id = id;
            this.title = title;
        }

        PlaylistExpander expand(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            // Only a pending expander moves to RUNNING, so CANCELLED or DONE is kept; another call
            // to expand appends further tracks.
            if (isPending()) state = PlaylistLoader.LoaderState.RUNNING;
            for (int i = 0; i < files.length && !isCancelled(); i++) {
                // titles, descriptions and trackTypes must be at least as long as files; entry i
                // of each forms one track, e.g. files[2] with titles[2].
                tracks.add(new AudioItem(titles[i], files[i], descriptions[i], trackTypes[i]));
            }
            return this;
        }

        /**
         * Returns null once cancelled.
         */
        Playlist build() {
            // After a cancel the tracks collected so far are discarded.
            if (isCancelled()) return null;
            Playlist playlist = new Playlist(id, title);
            playlist.description = description;
            playlist.author = author;
            playlist.category = category;
            playlist.artwork = artwork;
            // Copies the references into the playlist's own list, so a later expand doesn't change
            // a playlist already built.
            playlist.tracks.addAll(tracks);
            state = PlaylistLoader.LoaderState.DONE;
            return playlist;
        }

        void cancel() {
            state = PlaylistLoader.LoaderState.CANCELLED;
        }

        boolean isCancelled() {
            return state == PlaylistLoader.LoaderState.CANCELLED;
        }

        boolean isPending() {
            return state == PlaylistLoader.LoaderState.PENDING;
        }

        boolean isRunning() {
            return state == PlaylistLoader.LoaderState.RUNNING;
        }
    }
}
