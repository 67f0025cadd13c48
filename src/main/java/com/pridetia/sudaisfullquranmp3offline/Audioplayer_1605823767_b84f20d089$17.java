/*
 * Track-info callback that removes dialog 3 and fills the player's track fields from one audio
 * item and the received TrackInfo, then marks the info as shown and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823767_b84f20d089$17

	implements TrackInfoListener {
	
		
	Audioplayer_1605823767_b84f20d089$17(Audioplayer_1605823767_b84f20d089 player, AudioItem audioItem){
		outer = player;
		item = audioItem;
		}

		final Audioplayer_1605823767_b84f20d089 outer;
		final AudioItem item;
	
		@Override
		public final void onTrackInfo(TrackInfo trackInfo){
			outer.removeDialog(3);
			Audioplayer_1605823767_b84f20d089.access$5300(outer);															
			outer.trackTitle = item.title;
			// A null TrackInfo blanks artist, album and genre instead of keeping the previous
			// track's values; the title and path come from the item in both cases.
			if (trackInfo != null){
				outer.trackArtist = trackInfo.artist;
				outer.trackAlbum = trackInfo.album;
				outer.trackGenre = trackInfo.genre;
			} else {
				outer.trackArtist = "";
				outer.trackAlbum = "";
				outer.trackGenre = "";
			}
			outer.trackComment = "";
			outer.trackPath = item.path;
			Audioplayer_1605823767_b84f20d089.access$5100(outer);
			outer.trackInfoShown = true;
			Audioplayer_1605823767_b84f20d089.access$5500(outer);
			outer.showDialog(2);
		}
	}
