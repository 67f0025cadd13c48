/*
 * Runnable that fills the owner's info fields for one item with only its title and path, blanking
 * the artist, album, year and comment. It then opens dialog 2 after closing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerTrackInfoRunnable implements Runnable
{
  private final Audioplayer_1605774419_200c6d27bf owner;
  private final AudioItem item;

  AudioplayerTrackInfoRunnable(Audioplayer_1605774419_200c6d27bf activity, AudioItem item)
  {
    this.owner = activity;
    this.item = item;
  }

  public final void run()
  {
    owner.removeDialog(3);

    Audioplayer_1605774419_200c6d27bf.access$5300(owner);

    // Unlike the listener, access$5500 runs here before the fields are set, not after access$5100.
    Audioplayer_1605774419_200c6d27bf.access$5500(owner);

    this.owner.infoTitle = this.item.title;
    this.owner.infoArtist = "";
    this.owner.infoAlbum = "";
    this.owner.infoYear = "";
    this.owner.infoComment = "";
    this.owner.infoPath = this.item.path;

    Audioplayer_1605774419_200c6d27bf.access$5100(owner);
    this.owner.showingTrackInfo = true;

    this.owner.showDialog(2);
  }
}
