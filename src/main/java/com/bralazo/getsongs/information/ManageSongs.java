package com.bralazo.getsongs.information;

import com.bralazo.infodata.FixedData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the .mp3 files of the app's song folder.
 */
public class ManageSongs {

	/**
	 * One map a song, with its title (the file name less ".mp3") under "songTitle" and its path
	 * under "songPath". Empty when the folder is missing.
	 */
	public ArrayList<HashMap<String, String>> getPlayList() {
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		File[] files = new File(FixedData.strSongFolder).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && name.toLowerCase().endsWith(".mp3")) {
					HashMap<String, String> song = new HashMap<String, String>();
					song.put("songTitle", name.substring(0, name.length() - 4));
					song.put("songPath", file.getPath());
					songsList.add(song);
				}
			}
		}
		return songsList;
	}
}
