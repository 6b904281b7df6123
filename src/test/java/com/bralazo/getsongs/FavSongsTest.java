/*
 * Robolectric tests of the favourites flow. They add songs through LocalSong's dialog, then check
 * that LocalFavSongs lists them, removes them from the list and the database, and starts FavSongs.
 * FavSongs must start on the tapped song, move on with Next, wrap with one song and go back with
 * Back. Each test builds its favourites afresh from the same four library songs.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.getsongs.information.InfoAbtSong;
import com.bralazo.infodata.FixedData;
import com.bralazo.mp3.data.DatabaseHelpingClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My Favorites: filled from the song list's dialog, listed, removed and played. */
@RunWith(RobolectricTestRunner.class)
public class FavSongsTest {

	/** Of the phone's four songs, adds those at these positions as LocalSong's dialog does. */
	private LocalFavSongs favourites(int... positions) {
		// Each row is id, artist, title, path, file name and duration in milliseconds; title and
		// artist are the ones the player shows.
		MediaLibrary.give(new String[] { "1", "Ann", "Alpha", "/music/a.mp3", "a.mp3", "185000" },
				new String[] { "2", "Ben", "Beta-Mix", "/music/b.mp3", "b.mp3", "62000" },
				new String[] { "3", "Cy", "Gamma", "/music/c.mp3", "c.mp3", "240000" },
				new String[] { "4", "Di", "-Intro", "/music/d.mp3", "d.mp3", "30000" });
		// This field is static and outlives a single test, so it is reset before LocalSong is
		// built.
		FixedData.strFav = "";
		LocalSong local = Robolectric.setupActivity(LocalSong.class);
		ListView list = local.findViewById(R.id.List);
		// Creates the row views, so the clicks below reach real rows.
		shadowOf(list).populateItems();
		for (int i : positions) {
			shadowOf(list).performItemClick(i);
			// On a song that is not yet a favourite, this button adds it.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_AddToMyFav).performClick();
		}
		// Built after the adds, so the screen reads the finished favourites when it is created.
		return Robolectric.setupActivity(LocalFavSongs.class);
	}

	private static View row(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.List);
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void assertPlaying(Activity player, String title, String artist) {
		assertTrue(FixedData.mp.isPlaying());
		assertEquals(title, text(player.getWindow().getDecorView(), R.id.tv_SongName));
		assertEquals(artist, text(player.getWindow().getDecorView(), R.id.tv_Artist));
	}

	@Test
	public void listsTheAddedFavouritesWithTitleArtistAndTime() {
		// Adds Gamma and then Alpha. They are listed in the order they were added, so Gamma is row
		// 0, and its 240000 ms is shown as "4:00".
		LocalFavSongs fav = favourites(2, 0);
		assertEquals(2, ((ListView) fav.findViewById(R.id.List)).getCount());
		assertEquals("Alpha", text(row(fav, 1), R.id.tv_SongName));
		View first = row(fav, 0);
		assertEquals("Gamma", text(first, R.id.tv_SongName));
		assertEquals("Cy", text(first, R.id.tv_AlbumName));
		assertEquals("4:00", text(first, R.id.tv_Time));
	}

	@Test
	public void removeTakesTheSongOffTheListAndTheDatabase() throws Exception {
		LocalFavSongs fav = favourites(2, 0);
		ListView list = fav.findViewById(R.id.List);
		shadowOf(list).performItemClick(0);
		// In LocalFavSongs the same button removes the tapped favourite, which here is Gamma.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_AddToMyFav).performClick();
		assertEquals(1, list.getCount());
		assertEquals("Alpha", text(row(fav, 0), R.id.tv_SongName));
		// A new helper reads the table, proving the removal reached the database and not only the
		// list.
		List<InfoAbtSong> stored = new DatabaseHelpingClass(fav).getMyFavList();
		assertEquals(1, stored.size());
		assertEquals("Alpha", stored.get(0).strTitle);
	}

	@Test
	public void theDialogCutsTheTitleAtItsDash() {
		// Adds "Beta-Mix" and "-Intro". The title is cut at its dash, so the second, whose dash
		// comes first, gives an empty title.
		LocalFavSongs fav = favourites(1, 3);
		String[] titles = { "Beta", "" };
		for (int i = 0; i < 2; i++) {
			shadowOf((ListView) fav.findViewById(R.id.List)).performItemClick(i);
			assertEquals(titles[i], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvSongTitleTop)).getText().toString());
		}
	}

	/** Plays the tapped favourite through LocalFavSongs' dialog. */
	private FavSongs play(LocalFavSongs fav, int position) {
		shadowOf((ListView) fav.findViewById(R.id.List)).performItemClick(position);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Play).performClick();
		Intent next = shadowOf(fav).getNextStartedActivity();
		assertEquals(FavSongs.class.getName(), next.getComponent().getClassName());
		// The player is built from the intent LocalFavSongs started, so it gets the same extras
		// the app would send.
		return Robolectric.buildActivity(FavSongs.class, next).setup().get();
	}

	@Test
	public void playStartsTheTappedFavouriteNextMovesOnAndBackReturns() {
		// Favourites are Gamma, Alpha and Beta. Row 1 is Alpha, so Next moves to index 2, Beta.
		LocalFavSongs fav = favourites(2, 0, 1);
		FavSongs player = play(fav, 1);
		Intent started = player.getIntent();
		assertEquals(1, started.getIntExtra("songIndex", -1));
		assertEquals("/music/a.mp3", started.getStringExtra("file_path"));
		assertEquals("Alpha", started.getStringExtra("file_name"));
		assertPlaying(player, "Alpha", "Ann");

		player.findViewById(R.id.imgBtn_Next).performClick();
		assertPlaying(player, "Beta", "Ben");

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LocalFavSongs.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSingleFavouriteWrapsOntoItselfBothWays() {
		// With one favourite, Next and Previous both land on index 0 again. Pausing first makes
		// isPlaying prove that each click started the song again.
		LocalFavSongs fav = favourites(1);
		FavSongs player = play(fav, 0);
		for (int button : new int[] { R.id.imgBtn_Next, R.id.imgBtn_Previous }) {
			FixedData.mp.pause();
			player.findViewById(button).performClick();
			assertPlaying(player, "Beta", "Ben");
		}
	}
}
