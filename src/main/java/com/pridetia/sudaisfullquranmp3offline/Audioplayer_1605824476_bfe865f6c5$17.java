/*
 * Turns a track-info lookup for one AudioItem into the activity's track info dialog. It writes the
 * item's title and path, and any artist, album and year from the lookup, into the activity's track
 * fields. It then rebuilds the info views, resets dialog 2 and shows it. Every field is written
 * before updateTrackInfoViews is called, so anything that call reads from the activity already
 * holds this item's values.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824476_bfe865f6c5$17
  implements TrackInfoListener
{
  final Audioplayer_1605824476_bfe865f6c5 activity;
  final AudioItem item;

  Audioplayer_1605824476_bfe865f6c5$17(Audioplayer_1605824476_bfe865f6c5 paramActivity, AudioItem paramAudioItem)
  {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    // Dialog 3 is removed and progress stopped before dialog 2 is shown.
    this.activity.removeDialog(3);
    Audioplayer_1605824476_bfe865f6c5.stopTrackInfoProgress(this.activity);
    // The title and location always come from the item, never from the looked-up track info.
    this.activity.trackTitle = this.item.title;
    // Null track info leaves the title and location from the item, with artist, album and year
    // empty.
    if (paramTrackInfo != null)
    {
      // Values are copied as given, so a non-null TrackInfo with null members leaves those fields
      // null.
      this.activity.trackArtist = paramTrackInfo.artist;
      this.activity.trackAlbum = paramTrackInfo.album;
      this.activity.trackYear = paramTrackInfo.year;
    }
    else
    {
      this.activity.trackArtist = "";
      this.activity.trackAlbum = "";
      this.activity.trackYear = "";
    }
    // The comment is always cleared, whatever the track info holds.
    this.activity.trackComment = "";
    this.activity.trackLocation = this.item.path;
    Audioplayer_1605824476_bfe865f6c5.updateTrackInfoViews(this.activity);
    // This flag is set after the views are updated and before the dialog is reset and shown.
    this.activity.trackInfoLoaded = true;
    Audioplayer_1605824476_bfe865f6c5.resetTrackInfoDialog(this.activity);
    this.activity.showDialog(2);
  }
}
