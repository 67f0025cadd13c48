/*
 * Tests one player with a fixed ID from end to end: the launcher tap, expanding and saving the
 * playlist, reloading the saved file, a broken saved file, tap to download and play, the
 * long-press actions and the track-info dialog. The static helpers open, leave, longClickAction
 * and awaitInfoDialog are shared with AllPlayersTest, so their assumptions about queued intents
 * and dialog order hold there too. A cache service is created and registered for binding before
 * each test. After each test the started services are destroyed and the player's cache map is
 * cleared.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * One player, opened from the launcher, against the stand-in audio host.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * The player under test; its first row is "Chapter 2", and its first track's file is 002.mp3.
     */
    static final String ID = "1605773805_c9f31f232a";
    private final StartedServices started = new StartedServices();
    private Application app;
    private AudioCacheService cache;
    private String trackUri;

    @BeforeClass
    public static void startAudioHost() throws Exception {
        AudioHost.start();
    }

    @AfterClass
    public static void stopAudioHost() {
        AudioHost.stop();
    }

    /** The system's part: binding hands the player the cache service. */
    static AudioCacheService bindCache(Application app) {
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
                cache.onBind(new Intent(app, AudioCacheService.class)));
        return cache;
    }

    @Before
    public void bindCache() {
        app = RuntimeEnvironment.getApplication();
        cache = bindCache(app);
        // The URI of the file behind row 0; tests use it to look up the track's cache path.
        trackUri = app.getString(R.string.base_url) + "002.mp3";
    }

    @After
    public void stop() {
        started.destroyAll();
        // a new test is a new process: no cache in memory
        AudioCacheService.registerCacheMap("audiocache_" + ID, null);
    }

    /** Taps the player's label on the launcher and opens what that starts. */
    static <T extends Activity> T open(String id, StartedServices started) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView players = main.findViewById(R.id.players);
        String[] ids = main.getResources().getStringArray(R.array.players);
        // The id must be in the players array; otherwise indexOf gives -1 and no view holder is
        // found.
        int position = java.util.Arrays.asList(ids).indexOf(id);
        players.scrollToPosition(position);
        // Scrolling only requests a layout; idling the main looper lays the row out, so a view
        // holder exists at that position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        players.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the started intent; its component names the player class, which
        // is then built from that intent and taken through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked") Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T player = Robolectric.buildActivity(type, intent).setup().get();
        // Robolectric records the binding to the cache among the started services
        assertEquals(AudioCacheService.class.getName(), started.next().getComponent().getClassName());
        // Runs whatever the player queued while starting, such as loading its playlist, so the
        // list is filled before the player is returned.
        started.runAll();
        return player;
    }

    /**
     * The app goes, saving its cache, and comes back as a new process with nothing in memory;
     * returns the cache service that the next binding hands over.
     */
    static AudioCacheService leave(PlayerActivity player, AudioCacheService cache, StartedServices started) throws Exception {
        // The id is the class's simple name minus the Audioplayer_ prefix; for example,
        // Audioplayer_X gives X.
        String id = player.getClass().getSimpleName().substring("Audioplayer_".length());
        player.finish();
        // Destroying the cache service lets it save, and runAll runs whatever that queued before
        // the in-memory state is cleared.
        cache.onDestroy();
        started.runAll();
        AudioCacheService.registerCacheMap("audiocache_" + id, null);
        // The manager class is found by name as the player's class name plus _PlaylistManager, and
        // its static current playlist is cleared by reflection, since leave accepts any player
        // type.
        Class.forName(player.getClass().getName() + "_PlaylistManager")
                .getDeclaredMethod("setCurrentPlaylist", Playlist.class).invoke(null, (Object) null);
        return bindCache(player.getApplication());
    }

    private static String row(PlayerActivity player, int position) {
        // Rows are read from the adapter item's toString, for example "Chapter 2" or "Chapter 2
        // (downloaded)".
        return ((ListView) player.findViewById(R.id.tracks)).getAdapter().getItem(position).toString();
    }

    static void longClickAction(PlayerActivity player, int action) {
        ListView list = player.findViewById(R.id.tracks);
        // Long-presses row 0 by calling the listener directly, then picks an action dialog entry
        // by index; in these tests 0 downloads, 2 deletes and 3 asks for track info.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    static String awaitInfoDialog() throws InterruptedException {
        // dialog 2: shown, neither the progress dialog 3 nor the list of track actions
        StartedServices.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() == null);
        // Returns the dialog's message text; the fallback message puts title and description on
        // separate lines, for example "Untagged\nNo tag".
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsItsPlaylistAndLoadsTheSavedOneNextTime() throws Exception {
        Audioplayer_1605773805_c9f31f232a player = open(ID, started);
        // The first open expands the playlist and saves it as playlist_ plus the id plus .json in
        // app files.
        assertEquals("Chapter 2", row(player, 0));
        assertTrue(app.getFileStreamPath("playlist_" + ID + ".json").exists());

        player.finish();
        // Clearing the manager's current playlist makes the second open load the saved file, which
        // it reports as FRESH.
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(null);
        Audioplayer_1605773805_c9f31f232a again = open(ID, started);
        assertEquals(PlaylistStatus.FRESH, Audioplayer_1605773805_c9f31f232a_PlaylistManager.readStatus(again));
        assertEquals("Chapter 2", row(again, 0));
    }

    @Test
    public void aBrokenSavedPlaylistIsExpandedAgainAndLeavingWhileBusyCancels() throws Exception {
        // The saved file is not valid JSON, yet the player must still list its tracks and end with
        // the playlist SAVED.
        try (java.io.OutputStream out = app.openFileOutput("playlist_" + ID + ".json", Context.MODE_PRIVATE)) {
            out.write("{broken".getBytes("UTF-8"));
        }
        Audioplayer_1605773805_c9f31f232a player = open(ID, started);
        assertEquals("Chapter 2", row(player, 0));
        assertEquals(PlaylistStatus.SAVED, Audioplayer_1605773805_c9f31f232a_PlaylistManager.readStatus(player));

        // A second player is set up without a launcher intent, sharing the same manager.
        org.robolectric.android.controller.ActivityController<Audioplayer_1605773805_c9f31f232a> leaving =
                Robolectric.buildActivity(Audioplayer_1605773805_c9f31f232a.class).setup();
        // The first queued intent is skipped; the one after it must be the manager's load request.
        started.next();
        assertEquals(Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_LOAD, started.next().getAction());
        // the manager is loading when the player goes
        app.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager",
                Context.MODE_PRIVATE).edit().putString("STATUS", "LOADING").commit();
        // With the stored status forced to LOADING, destroying the player must queue ACTION_CANCEL
        // next.
        leaving.destroy();
        assertEquals(Audioplayer_1605773805_c9f31f232a_PlaylistManager.ACTION_CANCEL, started.next().getAction());
    }

    @Test
    public void aTapDownloadsThenPlaysAndACachedTrackPlaysAtOnce() throws Exception {
        PlayerActivity player = open(ID, started);
        ListView list = player.findViewById(R.id.tracks);
        list.performItemClick(null, 0, 0);
        // The path is taken from the player's registered cache map before the download runs, so
        // the media info can be added for it in advance.
        String path = AudioCacheService.getCacheMap("audiocache_" + ID).getPath(trackUri);
        // the host's media player is told of the file that the download makes
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        started.runAll();
        AudioService service = null;
        // The AudioService is picked out of the started controllers by type, since other services
        // run too.
        for (Object controller : started.services) {
            Object s = ((org.robolectric.android.controller.ServiceController<?>) controller).get();
            if (s instanceof AudioService) service = (AudioService) s;
        }
        assertTrue(new File(path).exists());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mediaPlayer).getState());
        assertEquals("Chapter 2 (downloaded)", row(player, 0));

        // The second tap finds the track cached, so the next queued service plays the cached path
        // at once.
        list.performItemClick(null, 0, 0);
        AudioService again = started.run(started.next());
        assertEquals(DataSource.toDataSource(path), shadowOf(again.mediaPlayer).getDataSource());
        assertTrue(again.mediaPlayer.isPlaying());
        player.findViewById(R.id.stop).performClick();
        // Stop goes through the same queued service, which is left with no media player.
        AudioService stopped = started.run(started.next());
        assertNull(stopped.mediaPlayer);
    }

    @Test
    public void aFailedTapShowsTheHostsMessageAndDownloadsAreMarkedAfterARestart() throws Exception {
        try (java.io.OutputStream out = app.openFileOutput("playlist_" + ID + ".json", Context.MODE_PRIVATE)) {
            // The saved playlist puts gone.mp3, which the host lacks, at row 0 and Chapter 2 at
            // row 1.
            out.write(("{\"id\": \"" + ID + "\", \"timestamp\": 1, \"tracks\": [{\"title\": \"Gone\", \"path\": \"gone.mp3\"},"
                    + " {\"title\": \"Chapter 2\", \"path\": \"002.mp3\"}]}").getBytes("UTF-8"));
        }
        Audioplayer_1605773805_c9f31f232a player = open(ID, started);
        ListView list = player.findViewById(R.id.tracks);
        list.performItemClick(null, 0, 0);
        started.runAll();
        // The host's 404 reaches the status line as "HTTP 404: " followed by the full URL.
        assertEquals("HTTP 404: " + app.getString(R.string.base_url) + "gone.mp3",
                ((TextView) player.findViewById(R.id.status)).getText().toString());

        // A long-press on row 1, then action 0, downloads Chapter 2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        started.runAll();
        assertEquals("Chapter 2 (downloaded)", row(player, 1));

        // leave saves the cache and clears memory, so after reopening, the downloaded mark must
        // come from the saved cache file.
        cache = leave(player, cache, started);
        Audioplayer_1605773805_c9f31f232a again = open(ID, started);
        assertEquals("Chapter 2 (downloaded)", row(again, 1));
    }

    @Test
    public void downloadsAndDeletesATrack() throws Exception {
        PlayerActivity player = open(ID, started);
        longClickAction(player, 0);
        started.runAll();
        assertEquals("Chapter 2 (downloaded)", row(player, 0));
        // The file path comes from the service's own map for trackUri.
        File file = new File(cache.getItemPath(trackUri));
        assertTrue(file.exists());

        longClickAction(player, 2);
        // Deletion is confirmed by polling until the row loses its downloaded suffix.
        StartedServices.await(() -> row(player, 0).equals("Chapter 2"));
        assertFalse(file.exists());
    }

    @Test
    public void trackInfoShowsTheTagOfTheTracksFile() throws Exception {
        PlayerActivity player = open(ID, started);
        longClickAction(player, 3);
        // The progress dialog shows immediately; awaitInfoDialog then waits for the info dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        String info = awaitInfoDialog();
        // The message must include text read from the file's tag, including the year.
        assertTrue(info, info.contains("Stand-in reciter") && info.contains("Stand-in recitation") && info.contains("2020"));
    }

    @Test
    public void trackInfoOfAnUntaggedFileOfNoNetworkAndOfAHostError() throws Exception {
        Audioplayer_1605773805_c9f31f232a player = open(ID, started);
        // A file with no tag falls back to the item's title and description, one per line.
        player.requestTrackInfo(new AudioItem("Untagged", "untagged.mp3", "No tag", "audio/mpeg"));
        assertEquals("Untagged\nNo tag", awaitInfoDialog());

        player.requestTrackInfo(new AudioItem("Missing", "missing.mp3", "Not on the host", "audio/mpeg"));
        // Waits for any toast; the failure also stores the host's message in downloadErrorMessage
        // and shows it in the status line.
        StartedServices.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
        String message = "HTTP 404: " + app.getString(R.string.base_url) + "missing.mp3";
        assertEquals(message, player.downloadErrorMessage);
        assertEquals(message, ((TextView) player.findViewById(R.id.status)).getText().toString());

        // With no active network, the dialog shows the item's own title and description.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        player.requestTrackInfo(new AudioItem("Offline", "003.mp3", "No network", "audio/mpeg"));
        assertEquals("Offline\nNo network", awaitInfoDialog());
    }
}
