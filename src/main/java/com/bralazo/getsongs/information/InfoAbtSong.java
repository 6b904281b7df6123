package com.bralazo.getsongs.information;

/**
 * The Class InfoAbtSong.
 */
public class InfoAbtSong {
	
	/** The str name. */
	public String strName;
	
	/** The str display name. */
	public String strDisplayName;
	
	/** The str title. */
	public String strTitle;
	
	/** The str artist. */
	public String strArtist;
	
	/** The str duration. */
	public String strDuration;
	
	/** The str song id. */
	public String strSongId;
	
	
	/** The str path. */
	public String strPath;
	
	/** The Is favourited. */
	public String isFavourited;
}
