package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes download events for one AudioItem back to its AudioplayerActivity.
 */
final class AudioItemDownloadListener implements Downloader.DownloadListener {
    
    private final AudioplayerActivity owner;
    private final AudioItem item;
    
    AudioItemDownloadListener(AudioplayerActivity owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener#onUpdate(com.pridetia.sudaisfullquranmp3offline.DownloadResult)
     */
    @Override
    public final void onUpdate(DownloadResult dlResult) {
    	AudioplayerActivity.access$3300(owner,item, dlResult);
    }

    /* (non-Javadoc)
     * @see com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener#onProgressUpdate(java.lang.String, int)
     */
    @Override
    public final void onProgressUpdate(String destFileName, int progressPercent) {
        // Only the values -3 and -1 record the destination file name on the activity. Every other
        // value, including ordinary percentages, is ignored here.
        if (progressPercent == -3) {
            owner.downloadFileName = destFileName;
        } else if (progressPercent == -1) {
            owner.downloadFileName = destFileName;
        }
    }
}
