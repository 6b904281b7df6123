package com.bralazo.getsongs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media library, filled with songs that a test makes: it answers every query with
 * them, and keeps what the app inserts. As in the host's library, a path is held by one row only,
 * so inserting a song's path fails until its row is deleted. Each song's path plays in the host's
 * media player.
 */
public class MediaLibrary extends ContentProvider {

	static final List<Object[]> songs = new ArrayList<Object[]>();
	static final List<ContentValues> inserted = new ArrayList<ContentValues>();

	/**
	 * Each song is {id, artist, title, path, display name, duration in ms or null}, in album 1.
	 */
	static void give(String[]... rows) {
		songs.clear();
		inserted.clear();
		for (String[] song : rows) {
			songs.add(new Object[] { song[0], song[1], song[2], song[3], song[4], song[5], "1" });
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[3]),
					new ShadowMediaPlayer.MediaInfo(song[5] == null ? 0 : Integer.parseInt(song[5]), 0));
		}
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM_ID });
		for (Object[] song : songs) {
			cursor.addRow(song);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		for (Object[] song : songs) {
			if (song[3].equals(values.getAsString(MediaStore.MediaColumns.DATA))) {
				return null;
			}
		}
		inserted.add(values);
		return ContentUris.withAppendedId(uri, 100 + inserted.size());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int before = songs.size();
		songs.removeIf(song -> song[3].equals(selectionArgs[0]));
		return before - songs.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
