/*
 * Does the same as the $17 track-info callback but without track info: title and path come from
 * the item, and artist, album, description and comment are left empty. Here access$5500 runs
 * before any field is filled in and before miniPlayerShown is set.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
        * Fills in the mini player details from the audio item alone and shows the dialog
        */
final class Audioplayer_1605793233_8f4afdcc09$18 implements Runnable {

    final AudioItem item;
    Audioplayer_1605793233_8f4afdcc09$18(Audioplayer_1605793233_8f4afdcc09 player, AudioItem item) {
        this.player = player; this.item = item;
    }
    final Audioplayer_1605793233_8f4afdcc09 player;

    @Override
    public final void run() {

        player.removeDialog(3);

        Audioplayer_1605793233_8f4afdcc09.access$5300(player);
        Audioplayer_1605793233_8f4afdcc09.access$5500(player);

        // Every text field is assigned, so nothing is left over from an earlier dialog.
        player.dialogTitle = item.title;
        player.dialogArtist = "";
        player.dialogAlbum = "";
        player.dialogDescription = "";
        player.dialogComment = "";
        player.dialogPath = item.path;
        Audioplayer_1605793233_8f4afdcc09.access$5100(player);
        player.miniPlayerShown = true;
        player.showDialog(2);

    }
}
