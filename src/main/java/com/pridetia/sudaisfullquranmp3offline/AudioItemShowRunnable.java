/*
 * Fills an audio player's info fields from one AudioItem and shows dialog 2. Dialog 3 is removed
 * first, the title and path come from the item, and the other text fields are cleared.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioItemShowRunnable implements Runnable
{
    final Audioplayer_1605774745_bf2d0cb314 owner;
    final AudioItem item;
    AudioItemShowRunnable(final Audioplayer_1605774745_bf2d0cb314 op, final AudioItem it)
    {
        this.owner = op;
        this.item = it;
    }
    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1605774745_bf2d0cb314.access$5300(owner);
        Audioplayer_1605774745_bf2d0cb314.access$5500(owner);
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoYear = "";
        owner.infoComment = "";
        owner.infoUrl = item.path;
        Audioplayer_1605774745_bf2d0cb314.access$5100(owner);
        // Set before showDialog(2), so the flag already reads true while that call runs.
        owner.infoLoaded = true;
        owner.showDialog(2);
    }
}
