/*
 * Reads orientation and width from the resources' current configuration on every call, so nothing
 * is cached and results follow rotation or resizing; the class has only static methods and a
 * private constructor.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts read from the current configuration.
 */
final class ScreenUtils {

    private ScreenUtils() {
    }

    static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The screen width in dp.
     */
    static int getScreenWidth(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }
}
