package com.bralazo.mp3.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralazo.getsongs.information.InfoAbtSong;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The favourites, kept in a local SQLite database that is made on first use. Each method opens
 * the database when it is closed, so callers may call close() after a change.
 */
public class DatabaseHelpingClass extends SQLiteOpenHelper {

	private static final String DB_NAME = "getsongs.db";
	private static final String TABLE_FAV = "favourites";

	public DatabaseHelpingClass(Context context) throws IOException {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FAV + " (id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
				+ " duration TEXT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void opendatabase() {
		getWritableDatabase();
	}

	/** True when a favourite has this title and path. */
	public boolean checkFavStatus(String title, String path, String songId) {
		Cursor cursor = getWritableDatabase().query(TABLE_FAV, new String[] { "id" },
				"title = ? AND path = ?", new String[] { title, path }, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/** The highest id in use, as text; null while there is no favourite. */
	public String getMaxAvailableId() {
		Cursor cursor = getWritableDatabase().rawQuery("SELECT MAX(id) FROM " + TABLE_FAV, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void addFavSong(int id, InfoAbtSong song) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", song.strTitle);
		values.put("artist", song.strArtist);
		values.put("duration", song.strDuration);
		values.put("path", song.strPath);
		getWritableDatabase().insert(TABLE_FAV, null, values);
	}

	public void removeFavStatus(String title, String path) {
		getWritableDatabase().delete(TABLE_FAV, "title = ? AND path = ?", new String[] { title, path });
	}

	/** The favourites in the order they were added. */
	public ArrayList<InfoAbtSong> getMyFavList() {
		ArrayList<InfoAbtSong> favSongs = new ArrayList<InfoAbtSong>();
		Cursor cursor = getWritableDatabase().query(TABLE_FAV,
				new String[] { "id", "title", "artist", "duration", "path" }, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				InfoAbtSong song = new InfoAbtSong();
				song.strSongId = cursor.getString(0);
				song.strTitle = cursor.getString(1);
				song.strArtist = cursor.getString(2);
				song.strDuration = cursor.getString(3);
				song.strPath = cursor.getString(4);
				favSongs.add(song);
			}
		} finally {
			cursor.close();
		}
		return favSongs;
	}
}
