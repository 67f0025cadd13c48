/*
 * Runnable that fills the player's track fields from the audio item alone, with artist, album,
 * genre and comment left blank, then opens dialog 2; it differs from the null-TrackInfo path of
 * $17 only in calling access$5500 before setting the fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823767_b84f20d089$18

	implements Runnable {
	
		
	Audioplayer_1605823767_b84f20d089$18(Audioplayer_1605823767_b84f20d089 player, AudioItem audioItem){
		outer = player;
		item = audioItem;
		}

		final Audioplayer_1605823767_b84f20d089 outer;
		final AudioItem item;
	
		@Override
		public final void run(){
			outer.removeDialog(3);
			Audioplayer_1605823767_b84f20d089.access$5300(outer);
			Audioplayer_1605823767_b84f20d089.access$5500(outer);
			outer.trackTitle = item.title;
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackGenre = "";
			outer.trackComment = "";
			outer.trackPath = item.path;
			Audioplayer_1605823767_b84f20d089.access$5100(outer);
			outer.trackInfoShown = true;
			outer.showDialog(2);
		}
	}
