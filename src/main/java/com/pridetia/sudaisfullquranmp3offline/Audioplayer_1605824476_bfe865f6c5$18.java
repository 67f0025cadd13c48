/*
 * Fallback task for one AudioItem when no track info is available. It closes dialog 3 and stops
 * the info progress. It then fills the activity's track fields with only the item's title and
 * path, rebuilds the info views and shows dialog 2 with everything else blank.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824476_bfe865f6c5$18
  implements Runnable
{
  final Audioplayer_1605824476_bfe865f6c5 activity;
  final AudioItem item;

  Audioplayer_1605824476_bfe865f6c5$18(Audioplayer_1605824476_bfe865f6c5 paramActivity, AudioItem paramAudioItem)
  {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    Audioplayer_1605824476_bfe865f6c5.stopTrackInfoProgress(this.activity);
    // This is the same outcome as a null TrackInfo result, except that the dialog is reset before
    // the fields are filled rather than after.
    Audioplayer_1605824476_bfe865f6c5.resetTrackInfoDialog(this.activity);
    this.activity.trackTitle = this.item.title;
    this.activity.trackArtist = "";
    this.activity.trackAlbum = "";
    this.activity.trackYear = "";
    this.activity.trackComment = "";
    // The location is the item's path, the same value the listener stores.
    this.activity.trackLocation = this.item.path;
    Audioplayer_1605824476_bfe865f6c5.updateTrackInfoViews(this.activity);
    this.activity.trackInfoLoaded = true;
    this.activity.showDialog(2);
  }
}
