/*
 * Opens the launcher on two screen configurations and compares the grid's span count, expecting
 * more columns on the wider screen.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static int spanCountOn(String qualifiers) {
        // The qualifiers must be set before the activity is built, so that its layout reads the
        // new width, for example 320dp against 360dp.
        RuntimeEnvironment.setQualifiers(qualifiers);
        RecyclerView players = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.players);
        // Each configuration must still list all 114 players.
        assertEquals(114, players.getAdapter().getItemCount());
        return ((GridLayoutManager) players.getLayoutManager()).getSpanCount();
    }

    @Test
    public void listsEveryPlayerInAGridWhoseSpanCountFollowsTheWidth() {
        int narrow = spanCountOn("w320dp-h480dp-port-mdpi");
        int wide = spanCountOn("w360dp-h640dp-port-xxhdpi");
        assertTrue(narrow + " columns on the narrow screen, " + wide + " on the wide one", wide > narrow);
    }
}
