package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775562_cd8d3e6773$17 implements TrackInfoListener {

    // Enclosing instance.
    final Audioplayer_1605775562_cd8d3e6773 owner;

    // The audio item the track info belongs to.
    final AudioItem item;

    Audioplayer_1605775562_cd8d3e6773$17(Audioplayer_1605775562_cd8d3e6773 audioplayer, AudioItem audioItem) {
        owner = audioplayer;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is closed whether or not track info arrived.
        owner.removeDialog(3);
        Audioplayer_1605775562_cd8d3e6773.access$5300(owner);
        // Store the item title.
        owner.enqueueTitle = item.title;
        // A null result gives empty strings rather than null, so later readers of these fields
        // never see null.
        if (trackInfo != null) {
            // Store the reciter, tag and category strings.
            owner.enqueueReciter = trackInfo.artist;
            owner.enqueueTag = trackInfo.album;
            owner.enqueueCategory = trackInfo.year;
        } else {
            // Reset all track info fields.
            owner.enqueueReciter = "";
            owner.enqueueTag = "";
            owner.enqueueCategory = "";
        }
        // The description is always cleared, even when track info is present.
        owner.enqueueDescription = "";
        owner.enqueueUrl = item.path;
        Audioplayer_1605775562_cd8d3e6773.access$5100(owner);
        owner.enqueueRequested = true;
        Audioplayer_1605775562_cd8d3e6773.access$5500(owner);
        // All enqueue fields are set before dialog 2 is shown.
        owner.showDialog(2);
    }
}
