package com.pridetia.sudaisfullquranmp3offline;

final class ResetTrackInfoTask implements Runnable {
    
    private final AudioplayerActivity owner;
    private final AudioItem item;
    
    ResetTrackInfoTask(AudioplayerActivity owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Same steps as AudioItemTrackInfoListener with no track info: only title and location are
        // kept. Here access$5500 runs before the fields are set, not after.
        owner.removeDialog(3);
        AudioplayerActivity.access$5300(owner);
        AudioplayerActivity.access$5500(owner);
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoGenre = "";
        owner.infoComment = "";
        owner.infoLocation = item.location; // from audioItem
        AudioplayerActivity.access$5100(owner);
        owner.infoReady = true;
        owner.showDialog(2);
    }
}
