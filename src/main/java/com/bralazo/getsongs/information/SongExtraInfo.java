package com.bralazo.getsongs.information;

/**
 * One parsed table row. Every field is raw cell text, or a built link, and stays null for cells
 * the row lacks. The parsers keep a row only if SongDownloadLink is set.
 */
public class SongExtraInfo {
	
	/** The row count. */
	public String RowCount;
	
	/** The song name. */
	public String SongName;
	
	/** The singer. */
    public String Singer;
    
    /** The album. */
    public String Album;
    
    /** The lyrics. */
    public String  Lyrics;
    
    /** The add. */
    public String Add;
    
    /** The song download link. */
    public String SongDownloadLink;
     
    /** The lyrics2. */
    public String Lyrics2;
    
    /** The size. */
    public String Size;
    
    /** The format. */
    public String Format;
    
    /** The plays. */
    public String Plays;

}
