package com.pridetia.sudaisfullquranmp3offline;

final class ItemDownloadListener implements Downloader.DownloadListener {
    final AudioItem audioItem;
    final Audioplayer_1605775217_013ef1c753 activity;

    ItemDownloadListener(Audioplayer_1605775217_013ef1c753 sudaisfullquranaudio, AudioItem item) {
        activity = sudaisfullquranaudio;
        audioItem = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        // Every result is passed on unchanged, along with the item this listener was made for.
        Audioplayer_1605775217_013ef1c753.access$3300(activity, audioItem, result);
    }

    @Override
    public final void onDownloadMessage(String s, int i) {
        // Only codes -3 and -1 keep the message; all other codes are ignored.
        if (i == -3 || i == -1) {
            activity.downloadErrorMessage = s;
        }
    }
}
