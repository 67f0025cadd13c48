/*
 * Uses the shared example screen to check that the long title shows in full and that its TextView
 * has no line limit, which it reports as Integer.MAX_VALUE.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomCheckboxPreferenceTest {

    @Test
    public void longTitleWrapsOntoSeveralLines() {
        TextView title = CheckboxPreferenceExample.showTitle();
        assertEquals(CheckboxPreferenceExample.LONG_TITLE, title.getText().toString());
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
    }
}
