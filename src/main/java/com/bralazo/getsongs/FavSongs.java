package com.bralazo.getsongs;

import android.graphics.Bitmap;

import com.bralazo.getsongs.information.InfoAbtSong;
import com.bralazo.getsongs.information.SupportingSongData;
import com.bralazo.infodata.FixedData;

import java.util.ArrayList;

/**
 * Plays the favourites, FixedData.arrFavSongs, from the one tapped in LocalFavSongs, as PlaySongs
 * plays all songs. Back returns to LocalFavSongs.
 */
public class FavSongs extends PlaySongs {

	private ArrayList<SupportingSongData> favSongs;

	@Override
	protected ArrayList<SupportingSongData> songs() {
		if (favSongs == null) {
			favSongs = new ArrayList<SupportingSongData>();
			for (InfoAbtSong fav : FixedData.arrFavSongs) {
				SupportingSongData song = new SupportingSongData();
				song.strTitle = fav.strTitle;
				song.strArtist = fav.strArtist;
				song.strDuration = fav.strDuration;
				song.strPath = fav.strPath;
				favSongs.add(song);
			}
		}
		return favSongs;
	}

	/**
	 * A favourite keeps no album id, so the player shows its default picture.
	 */
	@Override
	public Bitmap GetThumbnailForFile(long imageID) {
		return null;
	}

	@Override
	protected Class<?> backScreen() {
		return LocalFavSongs.class;
	}
}
