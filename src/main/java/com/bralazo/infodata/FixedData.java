package com.bralazo.infodata;

import android.media.MediaPlayer;

import com.bralazo.getsongs.information.InfoAbtSong;
import com.bralazo.getsongs.information.SupportingSongData;

import java.util.ArrayList;

/**
 * State shared by the screens: the song lists they fill and play, the one media player, and the
 * settings of the song folder and the two song sites.
 */
public class FixedData {

	/** The phone's music, as LocalSong lists it and PlaySongs plays it. */
	public static ArrayList<SupportingSongData> arrAllSongs = new ArrayList<SupportingSongData>();

	/** The downloaded songs, newest first, as GetAct lists them and DownloadedSongs plays them. */
	public static ArrayList<SupportingSongData> arrDownloadSongs = new ArrayList<SupportingSongData>();

	/** The favourites, as LocalFavSongs lists them and FavSongs plays them. */
	public static ArrayList<InfoAbtSong> arrFavSongs = new ArrayList<InfoAbtSong>();

	/** The player of the song playing now, null when none is. */
	public static MediaPlayer mp;

	/** Compared with "123", so it is never null. */
	public static String strFav = "";

	/** Set when a song is sent to the player. */
	public static boolean boolPlaySong;

	/** The folder that songs are downloaded into. */
	public static String strSongFolder = "/mnt/sdcard/Mp3Song/";

	/** The two song sites that FindActivity searches and ParseHtml builds links from. */
	public static String strFirstSite = "http://mp3.sogou.com";
	public static String strSecondSite = "http://mp3.youdao.com";
}
