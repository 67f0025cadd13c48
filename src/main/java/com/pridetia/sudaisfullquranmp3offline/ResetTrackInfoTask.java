/*
 * Fills the owner's info fields from one AudioItem alone, leaving artist, album, genre and comment
 * blank, then swaps dialog 3 for dialog 2. Unlike the listener path, access$5500 runs here before
 * the fields are filled rather than after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ResetTrackInfoTask implements Runnable {
    
    private final Audioplayer_1605768618_1189a7c660 owner;
    private final AudioItem item;
    
    ResetTrackInfoTask(Audioplayer_1605768618_1189a7c660 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1605768618_1189a7c660.access$5300(owner);
        Audioplayer_1605768618_1189a7c660.access$5500(owner);
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoGenre = "";
        owner.infoComment = "";
        owner.infoLocation = item.path; // from audioItem
        Audioplayer_1605768618_1189a7c660.access$5100(owner);
        owner.infoReady = true;
        owner.showDialog(2);
    }
}
