/*
 * Prints every visible text on the launcher screen, or, when the player property is set, opens
 * that player through the PlayerActivityTest helpers and runs each listed action on its first
 * track. AudioHost is started once before the class runs and stopped after it. The services the
 * app starts go through one StartedServices, which runs them and delivers their main-thread work
 * after each action. After that the playing state and the screen are printed.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * The app's start in its host, Robolectric: launches the launcher activity and prints the texts
 * its screen shows, with the stand-in audio host running for it. With -Dplayer=<ID> it taps that
 * player, which opens with its playlist, then runs on its first track each of -Dactions (play, stop,
 * download, cancel, delete, info; restart leaves the app and opens the player again) in turn,
 * printing the screen after each. Run by the README's start
 * command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startAudioHost() throws Exception {
        AudioHost.start();
    }

    @AfterClass
    public static void stopAudioHost() {
        AudioHost.stop();
    }

    @Test
    public void start() throws Exception {
        String id = System.getProperty("player");
        if (id == null) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            printTexts(activity.getWindow().getDecorView());
            return;
        }
        // the host's media player knows every file as two seconds of audio
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // leave() hands back a new cache, which replaces this one on every restart.
        AudioCacheService cache = PlayerActivityTest.bindCache(RuntimeEnvironment.getApplication());
        StartedServices started = new StartedServices();
        PlayerActivity player = PlayerActivityTest.open(id, started);
        printTexts(player.getWindow().getDecorView());
        ListView tracks = player.findViewById(R.id.tracks);
        // With no actions property the split yields one empty string, which the next line skips.
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.isEmpty()) continue;
            System.out.println("-- " + action);
            // Position 0 is the first track of the list.
            if (action.equals("play")) tracks.performItemClick(null, 0, 0);
            else if (action.equals("stop")) player.findViewById(R.id.stop).performClick();
            else if (action.equals("restart")) {
                cache = PlayerActivityTest.leave(player, cache, started);
                // Re-fetches the list, because the earlier view belongs to the player that was
                // left.
                player = PlayerActivityTest.open(id, started);
                tracks = player.findViewById(R.id.tracks);
            }
            else PlayerActivityTest.longClickAction(player, Arrays.asList("download", "cancel", "delete", "info").indexOf(action));
            started.runAll();
            // The condition is always true, so this only delivers pending main-thread work once
            // more before printing.
            StartedServices.await(() -> true);
            if (action.equals("info")) System.out.println("[track info] " + PlayerActivityTest.awaitInfoDialog().replace("\n", " | "));
            for (ServiceController<?> service : started.services) {
                if (service.get() instanceof AudioService) {
                    // Prints whether the AudioService currently holds a media player.
                    System.out.println("[playing] " + (((AudioService) service.get()).mediaPlayer != null));
                }
            }
            printTexts(player.getWindow().getDecorView());
        }
    }

    static void printTexts(View view) {
        // isShown is false when this view or any of its ancestors is hidden, so the whole subtree
        // is skipped.
        if (!view.isShown()) return;
        // Texts print depth-first in child order, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
