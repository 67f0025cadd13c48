/*
 * Builds a screen with one preference in code, hosts it in a bare activity, and returns the title
 * view of the first list row. Both the printout here and CustomCheckboxPreferenceTest inspect that
 * same view. The example test prints the title and whether its line count is unlimited.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: a CustomCheckboxPreference with a long title in a
 * PreferenceFragmentCompat; its title wraps. Run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckboxPreferenceExample {

    static final String LONG_TITLE = "Keep downloaded recitations on this device so that they play"
            + " without a network connection";

    public static class Settings extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getContext());
            CustomCheckboxPreference preference = new CustomCheckboxPreference(getContext());
            preference.setKey("keep_offline");
            preference.setTitle(LONG_TITLE);
            screen.addPreference(preference);
            setPreferenceScreen(screen);
        }
    }

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // PreferenceFragmentCompat takes its preference theme from the activity's theme, so
            // the theme is set before super.onCreate.
            setTheme(R.style.PreferenceExampleTheme);
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Settings(), "settings").commitNow();
        }
    }

    static TextView showTitle() {
        Host host = Robolectric.setupActivity(Host.class);
        Settings settings = (Settings) host.getSupportFragmentManager().findFragmentByTag("settings");
        // Row 0 of the fragment's list is the view of the only preference on the screen.
        return settings.getListView().getChildAt(0).findViewById(android.R.id.title);
    }

    @Test
    public void example() {
        TextView title = showTitle();
        System.out.println(title.getText() + "\nmax lines: "
                + (title.getMaxLines() == Integer.MAX_VALUE ? "no limit (wraps)" : title.getMaxLines()));
    }
}
