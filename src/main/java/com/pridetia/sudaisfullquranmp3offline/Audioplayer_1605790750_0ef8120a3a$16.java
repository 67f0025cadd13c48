package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download listener that passes download results for an audio item to the player.
 */
final class Audioplayer_1605790750_0ef8120a3a$16 implements Downloader.DownloadListener {

    final AudioItem val$item;

    /**
     * Holds the player and the item so each callback reports on that item.
     */
    Audioplayer_1605790750_0ef8120a3a$16(Audioplayer_1605790750_0ef8120a3a audioplayer, AudioItem audioitem) {
        outer = audioplayer;
        val$item = audioitem;
    }

    /**
     * Hands the download result for the item to the player.
     * @param downloadResult the download result
     */
    @Override
    public final void onDownloadFinished (final DownloadResult downloadResult) {
        Audioplayer_1605790750_0ef8120a3a.access$3300 (outer, val$item, downloadResult);
    }

    /**
     * Keeps the message in the player when the code is -3 or -1.
     * @param downloadResult the message
     * @param errorTag the code
     */
    @Override
    public final void onError (final String downloadResult, final int errorTag) {
    	if (errorTag == -3 || errorTag == -1) {
    		// A newer message replaces the earlier one; codes other than -3 and -1 leave it
    		// unchanged.
    		outer.downloadErrorMessage = downloadResult;
    	}
    }

    final Audioplayer_1605790750_0ef8120a3a outer;
}
