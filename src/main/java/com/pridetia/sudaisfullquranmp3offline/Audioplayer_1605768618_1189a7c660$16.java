/*
 * Adapts the downloader's callbacks for one item to the owning activity. A finished download is
 * handed to the activity's onTrackInfoFileReady through its static helper access$3300. The error
 * codes -3 and -1 store a file name, which the activity later returns from
 * getDownloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes download events for one AudioItem back to its AudioplayerActivity.
 */
final class Audioplayer_1605768618_1189a7c660$16 implements Downloader.DownloadListener {
    
    /**
     * The activity is held strongly for as long as the listener lives.
     */
    private final Audioplayer_1605768618_1189a7c660 owner;
    /**
     * The item these events concern, passed back with each finished result.
     */
    private final AudioItem item;
    
    Audioplayer_1605768618_1189a7c660$16(Audioplayer_1605768618_1189a7c660 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener#onUpdate(com.pridetia.sudaisfullquranmp3offline.DownloadResult)
     */
    @Override
    public final void onDownloadFinished(DownloadResult dlResult) {
    	Audioplayer_1605768618_1189a7c660.access$3300(owner,item, dlResult);
    }

    /* (non-Javadoc)
     * @see com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener#onProgressUpdate(java.lang.String, int)
     */
    @Override
    public final void onError(String destFileName, int progressPercent) {
        // Only the values -3 and -1 record the destination file name on the activity. Every other
        // value, including ordinary percentages, is ignored here.
        if (progressPercent == -3) {
            owner.downloadFileName = destFileName;
        } else if (progressPercent == -1) {
            owner.downloadFileName = destFileName;
        }
    }
}
