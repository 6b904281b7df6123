/*
 * Drives PlaySongs the way a user reaches it. play fills the library through LocalSongTest.give,
 * taps a LocalSong row and presses the dialog's Play button. It then builds the player from the
 * intent that button started. Checks read the shared FixedData.mp player through its shadow's data
 * source and state. The main looper is idled so the player's timed work and song completion can
 * run. timeRules checks Util's time and percentage conversions on their own.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralazo.getsongs.information.Util;
import com.bralazo.infodata.FixedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** The player, started as LocalSong's Play button starts it, and the time rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlaySongsTest {

	private PlaySongs player;

	private void play(int row) {
		LocalSongTest.give();
		LocalSong songs = Robolectric.setupActivity(LocalSong.class);
		ListView list = songs.findViewById(R.id.List);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Play).performClick();
		player = Robolectric.buildActivity(PlaySongs.class, shadowOf(songs).getNextStartedActivity()).setup().get();
	}

	private void playing(String path) {
		assertEquals(DataSource.toDataSource(path), shadowOf(FixedData.mp).getDataSource());
		assertTrue(FixedData.mp.isPlaying());
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private void opens(Class<? extends Activity> screen) {
		assertEquals(screen.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());
	}

	@Test
	public void playsTheTappedSongWithItsTitleAndArtist() {
		play(0);
		playing("/sdcard/Music/alpha.mp3");
		assertEquals("Alpha", text(R.id.tv_SongName));
		assertEquals("Band-One", text(R.id.tv_Artist));
	}

	@Test
	public void playButtonPausesAndResumes() {
		play(1);
		player.findViewById(R.id.imgBtn_Play).performClick();
		assertFalse(FixedData.mp.isPlaying());
		player.findViewById(R.id.imgBtn_Play).performClick();
		playing("/sdcard/Music/beta.mp3");
	}

	@Test
	public void nextAndPreviousWrapAtTheEnds() {
		// The list holds Music/alpha, beta and Other/alpha in rows 0 to 2. Next from row 2 wraps
		// to row 0. Previous from row 0 wraps to row 2, and previous again goes to row 1.
		play(2);
		player.findViewById(R.id.imgBtn_Next).performClick();
		playing("/sdcard/Music/alpha.mp3");
		player.findViewById(R.id.imgBtn_Previous).performClick();
		playing("/sdcard/Other/alpha.mp3");
		player.findViewById(R.id.imgBtn_Previous).performClick();
		playing("/sdcard/Music/beta.mp3");
	}

	@Test
	public void openingThePlayerAgainReleasesTheFirstPlayer() {
		play(0);
		MediaPlayer first = FixedData.mp;
		// A second player built from the same intent must end the first MediaPlayer, leaving it in
		// END. The new one in FixedData.mp then plays the song.
		Robolectric.buildActivity(PlaySongs.class, player.getIntent()).setup();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		playing("/sdcard/Music/alpha.mp3");
	}

	@Test
	public void seekBarMovesThePosition() {
		play(0);
		SeekBar bar = player.findViewById(R.id.songProgressBar);
		bar.setProgress(50);
		// Setting progress alone does not seek; the listener's onStopTrackingTouch does, and
		// idling runs what it posts. The expected 32500 ms is 50% of a 65000 ms length.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		ShadowLooper.idleMainLooper();
		assertEquals(32500, FixedData.mp.getCurrentPosition());
	}

	@Test
	public void completionPlaysTheNextSong() {
		play(1);
		// Idling 125 s of looper time runs beta to completion. The player then moves to row 2,
		// Other/alpha, and shows its artist.
		ShadowLooper.idleMainLooper(125000, TimeUnit.MILLISECONDS);
		playing("/sdcard/Other/alpha.mp3");
		assertEquals("Trio", text(R.id.tv_Artist));
	}

	@Test
	public void backOpensTheSongsAndRatingTheDownloads() {
		play(0);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		opens(LocalSong.class);
		// After back, the elapsed-time field is overwritten. Two more seconds of idling must leave
		// it alone, so the player's timed updates stopped with it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TextView elapsed = player.findViewById(R.id.tv_StartTime);
		elapsed.setText("left");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("left", elapsed.getText().toString());
		play(0);
		player.findViewById(R.id.btn_Rating).performClick();
		opens(GetAct.class);
	}

	@Test
	public void timeRules() {
		Util util = new Util();
		// 3725000 ms is 3725 s, or 1 h 2 min 5 s. 9999 ms truncates to 9 s. 765000 ms is 12 min 45
		// s, shown with no hour part.
		assertEquals("1:02:05", util.milliSecondsToTimer(3725000));
		assertEquals("0:09", util.milliSecondsToTimer(9999));
		assertEquals("12:45", util.milliSecondsToTimer(765000));
		// 1 of 3 truncates to 33 percent. A zero total gives 0 rather than dividing by zero. 33
		// percent of 1000 is 330.
		assertEquals(33, util.getProgressPercentage(1, 3));
		assertEquals(0, util.getProgressPercentage(0, 0));
		assertEquals(330, util.progressToTimer(33, 1000));
	}
}
