/*
 * Robolectric tests of LocalSong. They use a three-song library in which two songs share a title
 * and file name but lie in different folders. The tests check the cut titles and times on the
 * rows, that favourites are added and removed by title and path, and that Set As makes the song
 * the default tone. Deleting a song, a song without a duration, and the Edit Tag and Share buttons
 * are covered too.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The phone's songs as LocalSong lists them, and the dialog a tapped song opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalSongTest {

	/**
	 * The third song matches the first in title and file name but not in path or artist, so
	 * marking row 0 must not light row 2.
	 */
	static void give() {
		MediaLibrary.give(new String[] { "1", "Band-One", "Alpha - Live", "/sdcard/Music/alpha.mp3", "alpha.mp3", "65000" },
				new String[] { "2", "Solo", "Beta (Remix)", "/sdcard/Music/beta.mp3", "beta.mp3", "125000" },
				new String[] { "3", "Trio", "Alpha - Live", "/sdcard/Other/alpha.mp3", "alpha.mp3", "9000" });
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private LocalSong songs;
	private ListView list;

	private String text(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private boolean lit(int row) {
		shadowOf(list).populateItems();
		ImageView heart = list.getChildAt(row).findViewById(R.id.iv_Favorite);
		// A lit heart is one whose picture was made from favorite_on.
		return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favorite_on;
	}

	/** Starts LocalSong on the library's songs. */
	private void open() {
		songs = Robolectric.setupActivity(LocalSong.class);
		list = songs.findViewById(R.id.List);
		shadowOf(list).populateItems();
	}

	/** Taps a song and, when button is not 0, clicks it in the song's dialog. */
	private Dialog tap(int row, int button) {
		// Loads the default library only on a test's first tap, so tests that give their own
		// library open the screen first.
		if (songs == null) {
			give();
			open();
		}
		shadowOf(list).performItemClick(row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (button != 0) {
			dialog.findViewById(button).performClick();
			// Every dialog button tested here closes its dialog.
			assertFalse(dialog.isShowing());
		}
		// Gives the newest dialog, which is the one the button opened, such as the Set As or Edit
		// Tag choices, or else the tapped song's own dialog.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsCutTitlesArtistsAndTimes() {
		TextView top = tap(0, 0).findViewById(R.id.tvSongTitleTop);
		// "Alpha - Live" is cut to "Alpha " and "Beta (Remix)" to "Beta ", and the artist
		// "Band-One" becomes "Band-". Times are mm:ss, e.g. 65000 ms gives "01:05" and 9000 gives
		// "00:09".
		String[][] rows = { { "Alpha ", "Band-", "01:05" }, { "Beta ", "Solo", "02:05" }, { "Alpha ", "Trio", "00:09" } };
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(rows[i], new String[] { text(i, R.id.tv_SongName), text(i, R.id.tv_AlbumName), text(i, R.id.tv_Time) });
		}
		assertEquals("Alpha ", top.getText().toString());
	}

	@Test
	public void favouritesAreAddedByTitleAndPathAndRemoved() {
		tap(0, R.id.btn_AddToMyFav);
		tap(1, R.id.btn_AddToMyFav);
		assertTrue(lit(0));
		assertTrue(lit(1));
		// Row 2 has the same title as row 0 but a different path, so it stays unlit.
		assertFalse(lit(2));
		Button label = tap(0, 0).findViewById(R.id.btn_AddToMyFav);
		// For a favourite, the same button offers removal, and clicking it unlights only that row.
		assertEquals("Remove from my favorites", label.getText().toString());
		label.performClick();
		assertFalse(lit(0));
		assertTrue(lit(1));
	}

	@Test
	public void setAsMakesTheSongTheDefaultTone() {
		int[][] kinds = { { R.id.btn_RingTone, RingtoneManager.TYPE_RINGTONE },
				{ R.id.btn_Notification, RingtoneManager.TYPE_NOTIFICATION }, { R.id.btn_Alarm, RingtoneManager.TYPE_ALARM } };
		for (int[] kind : kinds) {
			tap(1, R.id.btn_SetAs).findViewById(kind[0]).performClick();
			int n = MediaLibrary.inserted.size();
			assertEquals("/sdcard/Music/beta.mp3", MediaLibrary.inserted.get(n - 1).getAsString(MediaStore.MediaColumns.DATA));
			// Each choice adds a library row for the song's path, and that row becomes the default
			// for its kind. Its id is expected to be 100 plus the number of rows added so far.
			assertEquals(100 + n, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(songs, kind[1])));
		}
	}

	@Test
	public void aSongWithNoDurationIsListed() {
		MediaLibrary.give(new String[] { "4", "Solo", "Gamma", "/sdcard/Music/gamma.mp3", "gamma.mp3", null });
		open();
		assertEquals("Gamma", text(0, R.id.tv_SongName));
		// A missing duration is shown as zero.
		assertEquals("00:00", text(0, R.id.tv_Time));
	}

	@Test
	public void deleteRemovesTheSongFileAndItsRow() throws Exception {
		// A real file, so the test can check that the delete removed it.
		File song = dir.newFile("gamma.mp3");
		MediaLibrary.give(new String[] { "4", "Solo", "Gamma", song.getPath(), "gamma.mp3", "1000" });
		open();
		tap(0, R.id.btn_Delete);
		assertFalse(song.exists());
		assertTrue(MediaLibrary.songs.isEmpty());
		assertTrue(MediaLibrary.inserted.isEmpty());
		// The delete also drops the library row and leaves no default notification tone.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(songs, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals("Song is deleted !", ShadowToast.getTextOfLatestToast());
		tap(0, R.id.btn_Delete);
		// A second delete on the now empty list shows no new toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void editTagOkAndCancelClose() {
		// Ok and Cancel each close the Edit Tag dialog.
		tap(0, R.id.btn_EditTag).findViewById(R.id.btn_Ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(0, R.id.btn_EditTag).findViewById(R.id.btn_Cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareOffersAChooser() {
		tap(0, R.id.btn_Share);
		Intent chooser = shadowOf(songs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
