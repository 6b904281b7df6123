package com.bralazo.getsongs.information;

import java.util.Date;

/**
 * The Class SupportingSongData.
 */
public class SupportingSongData {
	/**
	 * Plain holder. All fields are strings except createdDate, which is a Date.
	 */
	public String strName;
	public String strDisplayName;
	public String strTitle;
	public String strArtist;
	public String strDuration;
	public String strSongId;
	public Date createdDate;
	public String strPath;
	public String strAlbumArt;	
}
