/*
 * Shows the track info dialog for an item with only its title and path, clearing artist, album,
 * year and comment. It removes dialog 3, runs the outer access methods and sets showingTrackInfo
 * before showing dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774593_441d568a03$18 implements Runnable
{

    final Audioplayer_1605774593_441d568a03 outer;
    final AudioItem item;

    Audioplayer_1605774593_441d568a03$18(Audioplayer_1605774593_441d568a03 outer, AudioItem item1)
    {
        this.outer = outer;
        this.item = item1;
    }

    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1605774593_441d568a03.access$5300(outer);
        // Runs before the info fields are filled and before showingTrackInfo is set, the reverse
        // of the order in the track info listener.
        Audioplayer_1605774593_441d568a03.access$5500(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoYear = "";
        outer.infoComment = "";
        outer.infoPath = item.path;
        Audioplayer_1605774593_441d568a03.access$5100(outer);
        outer.showingTrackInfo = true;
        outer.showDialog(2);
    }
}
