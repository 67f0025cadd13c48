/*
 * Prepares app-wide static state when the process starts, before the cache classes need it.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.Application;

import java.io.File;

// Sets up, when the app starts, what the cache classes read without a context of their own
public class AudioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkUtils.init(this);
        // Set before any activity or service of the app is created, so createPath builds paths
        // inside this folder.
        AudioCacheMap.directory = new File(getFilesDir(), "audio").getPath();
    }
}
