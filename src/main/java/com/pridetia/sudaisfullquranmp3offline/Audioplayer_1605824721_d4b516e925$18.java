/*
 * Shows the track dialog for the captured item using only its title and path, with empty subtitle,
 * description, author and source texts.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Shows the track dialog without extra track info.
 */
final class Audioplayer_1605824721_d4b516e925$18 implements Runnable
{

    @Override
    public void run()
    {
        // Dialog 3 is removed first, so it is gone before dialog 2 is shown at the end.
        this$0.removeDialog(3);
        this$0.showTrackInfo();
        this$0.updateDialogTexts();
        this$0.dialogTitleText = val$item.title;
        this$0.dialogSubtitleText = "";
        this$0.dialogDescriptionText = "";
        this$0.dialogAuthorText = "";
        this$0.dialogSourceText = "";
        this$0.dialogImageUri = val$item.path;
        this$0.selectPlayingTrack();
        // Set only once all fields are filled, directly before the dialog is shown.
        this$0.dialogActive = true;
        this$0.showDialog(2);
    }

    final Audioplayer_1605824721_d4b516e925 this$0;

    final AudioItem val$item;

    Audioplayer_1605824721_d4b516e925$18(Audioplayer_1605824721_d4b516e925 d_3, AudioItem audioitem)
    {
        this$0 = d_3;
        val$item = audioitem;
    }
}
