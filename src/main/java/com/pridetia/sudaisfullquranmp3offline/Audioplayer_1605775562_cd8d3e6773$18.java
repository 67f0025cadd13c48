package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775562_cd8d3e6773$18 implements Runnable {

    // Enclosing instance.
    final Audioplayer_1605775562_cd8d3e6773 owner;

    // The audio item whose details are shown.
    final AudioItem item;

    Audioplayer_1605775562_cd8d3e6773$18(Audioplayer_1605775562_cd8d3e6773 audioplayer, AudioItem audioItem) {
        owner = audioplayer;
        item = audioItem;
    }

    @Override
    public final void run() {
        // Dialog 3 is closed first, as in the track info listener.
        owner.removeDialog(3);
        Audioplayer_1605775562_cd8d3e6773.access$5300(owner);
        Audioplayer_1605775562_cd8d3e6773.access$5500(owner);
        owner.enqueueTitle = item.title;
        // No track info is available, so the track info fields stay empty.
        owner.enqueueReciter = "";
        owner.enqueueTag = "";
        owner.enqueueCategory = "";
        owner.enqueueDescription = "";
        owner.enqueueUrl = item.path;
        Audioplayer_1605775562_cd8d3e6773.access$5100(owner);
        owner.enqueueRequested = true;
        owner.showDialog(2);
    }
}
