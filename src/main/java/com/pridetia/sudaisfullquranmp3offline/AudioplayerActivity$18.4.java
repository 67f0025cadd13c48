package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerActivity$18 implements Runnable {
	final AudioItem item;
	final AudioplayerActivity activity;


	AudioplayerActivity$18(AudioplayerActivity activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}


	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.finishTrackInfoRequest();
		activity.prepareTrackInfoDialog();

		activity.trackInfoTitle = item.title;
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoComment = "";
		activity.trackInfoDescription = item.description;

		activity.updateTrackInfo();
		activity.showingTrackInfo = true;

		activity.showDialog(2);
	}
}
