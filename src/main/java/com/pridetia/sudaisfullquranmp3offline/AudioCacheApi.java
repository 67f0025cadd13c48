/*
 * The operations a bound client calls on the audio cache service. Apart from the first two methods
 * and getCacheDirectory, each one names its item by source URI, the same key AudioCacheMap uses.
 */
package com.pridetia.sudaisfullquranmp3offline;

// What a bound client asks of AudioCacheService: which cache is current, and the downloads in it
public interface AudioCacheApi {

    /**
     * Takes a file name, not a URI.
     */
    void setCurrentCache(String currentFileName);

    void requestLoad(String currentFileName);

    boolean download(String fromUri);

    void cancelDownload(String fromUri);

    boolean deleteCacheItem(String fromUri);

    String getCacheDirectory();

    CacheItem getItem(String fromUri);

    boolean hasItem(String fromUri);

    boolean isDownloaded(String fromUri);

    String getItemPath(String fromUri);

    String getItemFileName(String fromUri);

    /**
     * The item setters mirror those of AudioCacheMap, keyed the same way.
     */
    void setItemSize(String fromUri, int sizeInBytes);

    void setItemSaved(String fromUri, boolean bool);

    void setItemSizeAndStatus(String fromUri, int sizeInBytes, CacheItem.CacheStatus status);

    void setItemStatus(String fromUri, CacheItem.CacheStatus status);
}
