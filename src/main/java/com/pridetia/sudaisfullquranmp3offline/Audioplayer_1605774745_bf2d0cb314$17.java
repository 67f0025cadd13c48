/*
 * Created per item by createTrackInfoListener. The title and path come from the item, and artist,
 * album and year come from trackInfo. The steps run in a fixed order: remove dialog 3,
 * access$5300, fill fields, access$5100, set infoLoaded, access$5500, showDialog(2).
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the owner's info fields for one item from fetched track info, then replaces dialog 3 with
 * dialog 2.
 */
final class Audioplayer_1605774745_bf2d0cb314$17 implements TrackInfoListener
{
    final Audioplayer_1605774745_bf2d0cb314 owner;
    final AudioItem item;
    Audioplayer_1605774745_bf2d0cb314$17(final Audioplayer_1605774745_bf2d0cb314 op, final AudioItem it)
    {
        this.owner = op;
        this.item = it;
    }
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
        owner.removeDialog(3);
        // access$5300 only forwards to clearInfoText, and it runs here before any field is
        // rewritten.
        Audioplayer_1605774745_bf2d0cb314.access$5300(owner);
        owner.infoTitle = item.title;
        if (trackInfo != null)
        {
            owner.infoArtist = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
            owner.infoYear = trackInfo.year;
        }
        else
        {
            // With no track info the fields are cleared, so values from an earlier item are never
            // shown.
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoYear = "";
        }
        owner.infoComment = "";
        // infoUrl takes the item's path, never a value from trackInfo.
        owner.infoUrl = item.path;
        Audioplayer_1605774745_bf2d0cb314.access$5100(owner);
        owner.infoLoaded = true;
        Audioplayer_1605774745_bf2d0cb314.access$5500(owner);
        owner.showDialog(2);
    }
}
