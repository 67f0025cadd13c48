/*
 * Drives the playlist manager service under Robolectric by handing intents straight to one service
 * instance, then checks the local broadcasts it sent back, the static current playlist and the
 * persisted status. The @Before step registers a receiver for every result action and clears the
 * static current playlist, because that static field outlives each service instance and each test.
 * run() turns every collected broadcast into "ACTION STATUS" text, so the tests compare plain
 * string lists. The tests cover the expand, save and load round trip, the load failures, missing
 * preconditions, cancelling, and the status helpers.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One PlaylistManager, driven the way a player drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Expand saves to this name and load reads it back; the broken-file test writes the same name
     * with openFileOutput, so load reads the app's private files.
     */
    private static final String FILE = "playlist_1605773805_c9f31f232a.json";
    /**
     * Filled by the receiver and drained by run(), so each run() call reports only the broadcasts
     * its own intents caused.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter();
        // An IntentFilter rejects an intent that carries a category the filter lacks, so the
        // default category is listed to let such broadcasts match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String action : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED", "ERROR"}) {
            // The full action is the prefix plus "broadcast." plus the name; run() later cuts
            // everything up to the last dot, leaving only the name.
            filter.addAction(Audioplayer_1605773805_c9f31f232a_PlaylistManager.getActionPrefix() + "broadcast." + action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // The current playlist is static, so clearing it keeps one test's playlist out of the
        // next.
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(null);
    }

    /** Runs the intents through one service instance; returns the broadcast actions, shortened. */
    private List<String> run(Intent... intents) {
        // Each call builds a fresh instance, but the static playlist carries over between calls;
        // the round-trip test relies on that between expanding and loading.
        Audioplayer_1605773805_c9f31f232a_PlaylistManager service = Robolectric
                .buildIntentService(Audioplayer_1605773805_c9f31f232a_PlaylistManager.class).create().get();
        for (Intent intent : intents) {
            // a CANCEL takes effect as it arrives; the other actions run on the worker
            if (Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
                service.onStartCommand(intent, 0, 1);
            } else {
                // Calling onHandleIntent directly runs the work on the test thread, so every
                // broadcast is queued before the looper is idled below.
                service.onHandleIntent(intent);
            }
        }
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // only sees the broadcasts once the queue is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = new ArrayList<>();
        for (Intent broadcast : broadcasts) {
            String action = broadcast.getAction();
            String status = broadcast.getStringExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_STATUS);
            // For example, an action ending in ".PLAYLIST_NOT_LOADED" with status "NOT_FOUND"
            // becomes "PLAYLIST_NOT_LOADED NOT_FOUND"; without a status only the name is kept.
            actions.add(action.substring(action.lastIndexOf('.') + 1) + (status == null ? "" : " " + status));
        }
        broadcasts.clear();
        return actions;
    }

    /**
     * Expanding reads the four resource arrays and then saves to the given filename; a null
     * filename makes that save step fail, as the third test checks.
     */
    private Intent expandIntent(String filename) {
        return new Intent(Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_EXPAND)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_FILES_RES_ID, R.array.audioplayer_1605773805_c9f31f232a_files)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_TITLES_RES_ID, R.array.audioplayer_1605773805_c9f31f232a_titles)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, R.array.audioplayer_1605773805_c9f31f232a_descriptions)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, R.array.audioplayer_1605773805_c9f31f232a_track_types)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, true)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_FILENAME, filename);
    }

    /**
     * With a maxAge of 0 the tests see NOT_FOUND and ERROR_LOADING rather than STALE, so 0 does
     * not mark a file as too old in these cases.
     */
    private Intent loadIntent(long maxAge) {
        return Audioplayer_1605773805_c9f31f232a_PlaylistManager.createLoadIntent(context, FILE)
                .putExtra(Audioplayer_1605773805_c9f31f232a_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, maxAge);
    }

    @Test
    public void expandsSavesAndLoadsAPlayersPlaylist() {
        // Expanding keeps this id, title and author and fills in the tracks from the resource
        // arrays.
        Playlist base = new Playlist("1605773805_c9f31f232a", "Chapter 2");
        base.author = "reciter";
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(base);
        assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), run(expandIntent(FILE)));
        Playlist expanded = Audioplayer_1605773805_c9f31f232a_PlaylistManager.getCurrentPlaylist();
        assertEquals("002.mp3", expanded.tracks.get(0).path);

        // Clearing the static field proves that the loaded playlist came from the file and not
        // from memory.
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(null);
        assertEquals(List.of("PLAYLIST_LOADED"),
                run(Audioplayer_1605773805_c9f31f232a_PlaylistManager.createLoadIntent(context, FILE)));
        Playlist loaded = Audioplayer_1605773805_c9f31f232a_PlaylistManager.getCurrentPlaylist();
        // The author was set only on the base playlist, so it has survived expanding, saving and
        // loading.
        assertEquals("reciter", loaded.author);
        assertEquals(expanded.tracks.size(), loaded.tracks.size());
        assertEquals("002.mp3", loaded.tracks.get(0).path);
        assertEquals("Chapter 2", loaded.tracks.get(0).title);
        assertEquals(PlaylistStatus.FRESH, Audioplayer_1605773805_c9f31f232a_PlaylistManager.readStatus(new ContextWrapper(context)));
    }

    @Test
    public void loadReportsMissingBrokenAndStaleFiles() throws Exception {
        // Nothing has been saved yet.
        assertEquals(List.of("PLAYLIST_NOT_LOADED NOT_FOUND"), run(loadIntent(0)));

        try (FileOutputStream out = context.openFileOutput(FILE, Context.MODE_PRIVATE)) {
            out.write("{not json".getBytes("UTF-8"));
        }
        // The file exists but does not parse, which is reported differently from a missing file.
        assertEquals(List.of("PLAYLIST_NOT_LOADED ERROR_LOADING"), run(loadIntent(0)));

        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(new Playlist("id", "title"));
        // Overwrites the broken file with a valid saved playlist.
        run(expandIntent(FILE));
        // Sleeping 20 ms makes the file older than the 5 ms maxAge used next, so the load reports
        // STALE.
        Thread.sleep(20);
        assertEquals(List.of("PLAYLIST_NOT_LOADED STALE"), run(loadIntent(5)));
    }

    @Test
    public void expandAndSaveNeedABasePlaylistAndAFileName() {
        // With no base playlist, expanding fails and the save never runs, so only one ERROR
        // arrives.
        assertEquals(List.of("ERROR ERROR_EXPANDING"), run(expandIntent(FILE)));
        assertEquals(List.of("ERROR ERROR_SAVING"), run(new Intent(Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_SAVE)));

        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(new Playlist("id", "title"));
        // Expanding now succeeds, but the null filename makes the save that follows it fail.
        assertEquals(List.of("PLAYLIST_EXPANDED", "ERROR ERROR_SAVING"), run(expandIntent(null)));
    }

    @Test
    public void cancelWhileBusyDiscardsTheResult() {
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(new Playlist("id", "title"));
        // Saves a valid file first, so any failure below can only come from the cancel.
        run(expandIntent(FILE));
        Intent cancel = new Intent(Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_CANCEL);
        // The CANCEL reaches onStartCommand before the load runs, so the load reports that it was
        // cancelled instead of loading.
        assertEquals(List.of("ERROR CANCELLED_LOADING"), run(cancel, loadIntent(0)));
        assertEquals(List.of("ERROR CANCELLED_EXPANDING"), run(cancel, expandIntent(FILE)));
    }

    @Test
    public void statusHelpersReadThePersistedStatus() {
        ContextWrapper wrapper = new ContextWrapper(context);
        // With nothing persisted, the status reads UNKNOWN.
        assertEquals(PlaylistStatus.UNKNOWN, Audioplayer_1605773805_c9f31f232a_PlaylistManager.readStatus(wrapper));
        // Writes "EXPANDING" under the STATUS key in the same preferences file that readStatus
        // reads.
        context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager",
                Context.MODE_PRIVATE).edit().putString("STATUS", "EXPANDING").commit();
        // The helpers treat the persisted EXPANDING status as expanding, loading and saving all at
        // once.
        assertTrue(Audioplayer_1605773805_c9f31f232a_PlaylistManager.isExpanding(wrapper));
        assertTrue(Audioplayer_1605773805_c9f31f232a_PlaylistManager.isLoading(wrapper));
        assertTrue(Audioplayer_1605773805_c9f31f232a_PlaylistManager.isSaving(wrapper));
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(null);
        run(new Intent(Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_SAVE));
        // The failed save rewrote the persisted status, so it no longer reads as loading or
        // expanding.
        assertFalse(Audioplayer_1605773805_c9f31f232a_PlaylistManager.isLoading(wrapper));
        assertFalse(Audioplayer_1605773805_c9f31f232a_PlaylistManager.isExpanding(wrapper));
        assertNull(Audioplayer_1605773805_c9f31f232a_PlaylistManager.getCurrentPlaylist());
    }
}
