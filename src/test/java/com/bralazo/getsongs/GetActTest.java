/*
 * Robolectric tests of GetAct's list of downloaded songs. Two real temp files with set
 * modification times are given to the library in old-then-new order. The list must come out newest
 * first, with dates read from the files. Other tests cover the row shown for two downloads in the
 * same week, playing through DownloadedSongs, and the Delete, Home and Back buttons.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.infodata.FixedData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

/** The downloaded songs: listed newest first by file date, played, and the screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class GetActTest {

	/**
	 * Real files are needed because the shown dates come from each file's last-modified time.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private File old, fresh;
	private GetAct screen;

	/** The older file comes first from the library; they lie 19 days apart, in different weeks. */
	@Before
	public void twoDownloads() throws Exception {
		old = dir.newFile("old.mp3");
		fresh = dir.newFile("new.mp3");
		old.setLastModified(1709280000000L);
		// 86400000 ms is one day, so the two files lie 19 days apart.
		fresh.setLastModified(1709280000000L + 19 * 86400000L);
		MediaLibrary.give(new String[] { "1", "Ann", "Old Song", old.getPath(), "old.mp3", "60000" },
				new String[] { "2", "Ben", "New Song", fresh.getPath(), "new.mp3", "90000" });
		// Built only after both files and the library rows exist, since GetAct reads them when it
		// is created.
		screen = Robolectric.setupActivity(GetAct.class);
	}

	private View row(int position) {
		ListView list = screen.findViewById(R.id.lv_DownloadTask);
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private Dialog tap(int position) {
		shadowOf((ListView) screen.findViewById(R.id.lv_DownloadTask)).performItemClick(position);
		return ShadowDialog.getLatestDialog();
	}

	private static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void listsTheNewestFirstWithTheirDates() {
		assertEquals(2, ((ListView) screen.findViewById(R.id.lv_DownloadTask)).getCount());
		// The library gives the old song first, so this row proves the list is sorted by file
		// date.
		assertEquals(new Date(fresh.lastModified()).toString(), text(row(0), R.id.lblIndex));
		assertEquals("New Song", text(row(0), R.id.txtCompanyName));
		assertEquals(new Date(old.lastModified()).toString(), text(row(1), R.id.lblIndex));
	}

	@Test
	public void aDownloadFromTheSameWeekGetsTheHeaderRow() {
		old.setLastModified(1709640000000L);
		// Moves the two files to one day apart, within one week.
		fresh.setLastModified(1709640000000L + 86400000L);
		// Rebuilt so the new times are read.
		screen = Robolectric.setupActivity(GetAct.class);
		// In the same week the older row's text is the title and artist joined with no space.
		assertEquals("Old SongAnn", text(row(1), R.id.txtCompanyName));
	}

	@Test
	public void playStartsDownloadedSongsOnThatSongAndBackReturns() {
		// Row 1 is the old song, because the list is newest first; so are the index and the path
		// below.
		tap(1).findViewById(R.id.btn_Play).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DownloadedSongs.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("songIndex", -1));
		assertEquals(old.getPath(), intent.getStringExtra("FILE PATH"));
		assertEquals("Old Song", intent.getStringExtra("FILE_NAME"));

		DownloadedSongs player = Robolectric.buildActivity(DownloadedSongs.class, intent).setup().get();
		assertTrue(FixedData.mp.isPlaying());
		assertEquals("Old Song", text(player.getWindow().getDecorView(), R.id.tv_SongName));
		back(player);
		assertEquals(GetAct.class.getName(), next(player));
	}

	@Test
	public void deleteClosesTheDialogHomeAndBackLeave() {
		Dialog dialog = tap(0);
		dialog.findViewById(R.id.btn_Delete).performClick();
		// Only the dialog's closing is checked here, not the file.
		assertFalse(dialog.isShowing());

		screen.findViewById(R.id.btn_Home).performClick();
		assertEquals(InitialAct.class.getName(), next(screen));
		// A new screen is built to test Back separately from Home.
		GetAct again = Robolectric.setupActivity(GetAct.class);
		back(again);
		// Back leads to NativeActivity, unlike Home, which leads to InitialAct.
		assertEquals(NativeActivity.class.getName(), next(again));
	}
}
