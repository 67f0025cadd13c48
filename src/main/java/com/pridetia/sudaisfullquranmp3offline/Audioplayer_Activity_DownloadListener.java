package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Activity_DownloadListener implements Downloader.DownloadListener {
    final Audioplayer_Activity outer;
    final AudioItem item;

    Audioplayer_Activity_DownloadListener(Audioplayer_Activity activity, AudioItem item) {

        outer = activity;
        this.item = item;

    }

    @Override
    public final void onDownloaded(DownloadResult downloadresult) {

        Audioplayer_Activity.access$3300(outer, item, downloadresult);

    }

    @Override
    public final void onStatusChanged(String s, int i) {

        // Only codes -3 and -1 store the message. Any other code leaves the earlier message in
        // place.
        if (i == -3 || i == -1) {

            outer.downloadErrorMessage = s;

        }

    }

}
