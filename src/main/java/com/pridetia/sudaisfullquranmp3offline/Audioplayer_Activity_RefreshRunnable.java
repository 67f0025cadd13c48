package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Activity_RefreshRunnable implements Runnable {
    final Audioplayer_Activity outer;
    final AudioItem item;

    Audioplayer_Activity_RefreshRunnable(Audioplayer_Activity activity, AudioItem item) {

        outer = activity;
        this.item = item;

    }

    @Override
    public final void run() {

        // Fallback when no track info is available. Only the URL and description are filled in,
        // and the other fields are cleared so nothing from an earlier item is shown.
        outer.removeDialog(3);

        Audioplayer_Activity.access$5300(outer);

        Audioplayer_Activity.access$5500(outer);

        outer.infoUrl = item.url;
        outer.infoArtist = "";
        outer.infoTitle = "";
        outer.infoAlbum = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;

        Audioplayer_Activity.access$5100(outer);

        outer.showingTrackInfo = true;
        outer.showDialog(2);

    }

}
