/*
 * Callback that takes the item's source URI and its new cache status.
 */
package com.pridetia.sudaisfullquranmp3offline;

// Told of each status set on an item of an audio cache
public interface StatusListener {

    void onStatusChanged(String fromUri, CacheItem.CacheStatus status);
}
