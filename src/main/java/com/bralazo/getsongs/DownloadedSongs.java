package com.bralazo.getsongs;

import android.os.Bundle;

import com.bralazo.getsongs.information.SupportingSongData;
import com.bralazo.infodata.FixedData;

import java.util.ArrayList;

/**
 * Plays the downloaded songs, FixedData.arrDownloadSongs, from the one tapped in GetAct, as
 * PlaySongs plays all songs. Back returns to GetAct.
 */
public class DownloadedSongs extends PlaySongs {

	/**
	 * Reads the extras under the names GetAct puts them; the album art is the tapped song's.
	 */
	@Override
	protected void readExtras(Bundle extras) {
		super.readExtras(extras);
		strFile = extras.getString("FILE PATH");
		strFileName = extras.getString("FILE_NAME");
		strFileArt = songs().get(currentSongIndex).strAlbumArt;
	}

	@Override
	protected ArrayList<SupportingSongData> songs() {
		return FixedData.arrDownloadSongs;
	}

	@Override
	protected Class<?> backScreen() {
		return GetAct.class;
	}
}
