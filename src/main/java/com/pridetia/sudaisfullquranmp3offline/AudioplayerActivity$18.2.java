package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerActivity$18 implements Runnable {
  final AudioplayerActivity owner;
  final AudioItem audioItem;

  AudioplayerActivity$18(AudioplayerActivity owner, AudioItem audioItem) {
    this.owner = owner;
    this.audioItem = audioItem;
  }
  
  @Override
  public final void run() {
    // This is the same path as the track info listener, but without any metadata: only the title
    // and url come from the item.
    this.owner.removeDialog(3);
    AudioplayerActivity.access$5300(this.owner);
    AudioplayerActivity.access$5500(this.owner);
    this.owner.infoTitle = this.audioItem.title;
    this.owner.infoArtist = "";
    this.owner.infoAlbum = "";
    this.owner.infoGenre = "";
    this.owner.infoComment = "";
    this.owner.infoUrl = this.audioItem.url;
    AudioplayerActivity.access$5100(this.owner);
    this.owner.showingTrackInfo = true;
    this.owner.showDialog(2);
  }
}
