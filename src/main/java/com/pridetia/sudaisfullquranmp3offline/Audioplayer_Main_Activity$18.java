package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Main_Activity$18
  implements Runnable
{
  final Audioplayer_Main_Activity activity;
  final AudioItem item;

  Audioplayer_Main_Activity$18(Audioplayer_Main_Activity paramActivity, AudioItem paramAudioItem)
  {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audioplayer_Main_Activity.stopTrackInfoProgress(this.activity);
    // This is the same outcome as a null TrackInfo result, except that the dialog is reset before
    // the fields are filled rather than after.
    Audioplayer_Main_Activity.resetTrackInfoDialog(this.activity);
    this.activity.trackTitle = this.item.title;
    this.activity.trackArtist = "";
    this.activity.trackAlbum = "";
    this.activity.trackYear = "";
    this.activity.trackComment = "";
    this.activity.trackLocation = this.item.location;
    Audioplayer_Main_Activity.updateTrackInfoViews(this.activity);
    this.activity.trackInfoLoaded = true;
    this.activity.showDialog(2);
  }
}
