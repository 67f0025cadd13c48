/*
 * Walks every id in the players array in order and opens each player from the launcher. For each
 * one it checks the activity class name, the first playlist row and the saved playlist file. The
 * n-th id must show "Chapter n" as its first row, so the array order is tied to the playlists'
 * contents. Each player then runs its track-info action three times: with the network up, on a
 * file the host lacks, and with the network down. After that the player is finished and its
 * started services are destroyed. The audio host is started once for the whole class.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Every player opens from the launcher, expands and saves its playlist through its own
 * PlaylistManager, and reaches its own four helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AllPlayersTest {

    @BeforeClass
    public static void startAudioHost() throws Exception {
        AudioHost.start();
    }

    @AfterClass
    public static void stopAudioHost() {
        AudioHost.stop();
    }

    @Test
    public void everyPlayerRunsItsPlaylistAndItsHelpers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        String[] ids = app.getResources().getStringArray(R.array.players);
        // n starts at 1 so that ids[n - 1] pairs with "Chapter n"; for example, ids[0] must show
        // "Chapter 1" as row 0.
        for (int n = 1; n <= ids.length; n++) {
            String id = ids[n - 1];
            String chapter = "Chapter " + n;
            // the item's title, or its description where a player shows that in its place
            String ofItem = "(?is).*chapter " + n + "\\b.*";
            // Each player gets a freshly created cache service, registered so that the player's
            // bind receives it.
            PlayerActivityTest.bindCache(app);
            StartedServices started = new StartedServices();
            PlayerActivity player = PlayerActivityTest.open(id, started);
            assertEquals(id, "Audioplayer_" + id, player.getClass().getSimpleName());
            assertEquals(id, chapter, ((ListView) player.findViewById(R.id.tracks)).getAdapter().getItem(0));
            assertTrue(id, app.getFileStreamPath("playlist_" + id + ".json").exists());

            // $16 hands the downloaded file on, $17 shows its tag
            PlayerActivityTest.longClickAction(player, 3);
            String info = PlayerActivityTest.awaitInfoDialog();
            assertTrue(id + ": " + info, info.matches(ofItem) && (info.contains("Stand-in reciter") || info.contains("Stand-in recitation")));

            // $16 keeps the host's message, $19 toasts
            int toasts = ShadowToast.shownToastCount();
            player.requestTrackInfo(new AudioItem("Missing", "missing.mp3", "", "audio/mpeg"));
            // Waits for the toast count to grow rather than for any toast, because earlier players
            // in the loop may already have shown one.
            StartedServices.await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(id, app.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
            assertEquals(id, "HTTP 404: " + app.getString(R.string.base_url) + "missing.mp3",
                    ((TextView) player.findViewById(R.id.status)).getText().toString());

            // $18: no network, the item's own fields
            shadowOf(connectivity).setActiveNetworkInfo(null);
            PlayerActivityTest.longClickAction(player, 3);
            info = PlayerActivityTest.awaitInfoDialog();
            assertTrue(id + ": " + info, info.matches(ofItem) && !info.contains("Stand-in"));
            shadowOf(connectivity).setActiveNetworkInfo(network);

            // Finishing the player and destroying its started services leaves nothing running into
            // the next id's iteration.
            player.finish();
            started.destroyAll();
        }
    }
}
