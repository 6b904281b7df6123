package com.bralazo.getsongs.information;

import java.util.Date;

/**
 * The Class SupportingSongData.
 */
public class SupportingSongData {
	/**
	 * Plain holder. All fields are strings except strCreatedDate, which is a Date despite its
	 * name.
	 */
	public String strName;
	public String strDisplayName;
	public String strTitle;
	public String strArtist;
	public String strDuration;
	public String strSongId;
	public Date strCreatedDate;
	public String strPath;
	public String strAlbumArt;	
}
