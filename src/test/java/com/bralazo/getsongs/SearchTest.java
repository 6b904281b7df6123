/*
 * Runs FindActivity, Stream and ParseHtml against two SongSites servers on loopback, each over its
 * own temporary folder of .mp3 files. Before each test, FixedData's two site addresses and song
 * folder point at these. Afterwards the servers stop and the old values return. Search, play and
 * download finish off the main thread, so await alternates real sleeps with idling the main
 * looper. Checks then read the list rows, started intents, toasts, dialogs and scanned paths.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bralazo.getsongs.information.ParseHtml;
import com.bralazo.getsongs.information.SongExtraInfo;
import com.bralazo.infodata.FixedData;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import songsite.SongSites;

/** Online search, from FindActivity, against the two song sites' stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SongSites first, second;
	private File one, songs;
	/**
	 * JUnit builds one instance per test, so this captures the static FixedData values before
	 * sites() replaces them. restore() can then put them back for later tests.
	 */
	private final String[] saved = { FixedData.strFirstSite, FixedData.strSecondSite, FixedData.strSongFolder };

	@Before
	public void sites() throws Exception {
		// The query "song" matches the first two file names, in any case, and not Gamma - Rain.
		// The second site holds only Delta - Snow.
		one = folder("one", "Alpha Band - Sun Song.mp3", "Beta - Moon Song.mp3", "Gamma - Rain.mp3");
		// Port 0 lets each server take a free port, which base() then reports.
		first = new SongSites(one, 0);
		second = new SongSites(folder("two", "Delta - Snow.mp3"), 0);
		songs = tmp.newFolder("songs");
		FixedData.strFirstSite = first.base();
		FixedData.strSecondSite = second.base();
		// The trailing slash matters because the download toast repeats this folder text exactly.
		FixedData.strSongFolder = songs.getPath() + "/";
	}

	@After
	public void restore() {
		first.stop();
		second.stop();
		FixedData.strFirstSite = saved[0];
		FixedData.strSecondSite = saved[1];
		FixedData.strSongFolder = saved[2];
	}

	private File folder(String name, String... files) throws Exception {
		File dir = tmp.newFolder(name);
		for (String f : files) Files.write(new File(dir, f).toPath(), bytes(f));
		return dir;
	}

	/**
	 * A file holds its name and a newline, repeated 100 times, so its size follows the name's
	 * length. Alpha Band - Sun Song.mp3 plus the newline is 26 bytes, or 2600 in all, and
	 * SongSites shows (2600 + 1023) / 1024 = 3 KB. Delta - Snow.mp3 gives 1700 bytes, or 2 KB.
	 */
	private static byte[] bytes(String file) {
		return (file + "\n").repeat(100).getBytes();
	}

	/** Runs the main looper until done holds, for up to 10 s. */
	private static void await(BooleanSupplier done) throws Exception {
		// Each round fails once ten real seconds pass. It idles 20 ms of looper time so posted
		// results are delivered. It also sleeps 20 ms so server and worker threads can progress.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Only starts the search; the results arrive later, so callers wait on what they expect.
	 */
	private static FindActivity find(String query) {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		((EditText) find.findViewById(R.id.ed_Search)).setText(query);
		find.findViewById(R.id.btn_Search).performClick();
		return find;
	}

	/**
	 * Waits for at least one row, so a query with no result would time out here; that case uses
	 * find instead.
	 */
	private static ListView found(String query) throws Exception {
		ListView list = find(query).findViewById(R.id.lv_Search);
		await(() -> list.getChildCount() > 0);
		return list;
	}

	private static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		// Joins the row's song name, album column and time column with "|". Through SongSites
		// these hold the title, the singer and the size.
		return text(row, R.id.tv_SongName) + "|" + text(row, R.id.tv_AlbumName) + "|" + text(row, R.id.tv_Time);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the first found song and a button of its dialog. */
	private static FindActivity choose(ListView list, int button) {
		// The list's context is the FindActivity that owns it, which lets the caller check what
		// that activity starts.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return (FindActivity) list.getContext();
	}

	@Test
	public void searchListsTheFirstSitesSongs() throws Exception {
		ListView list = found("song");
		assertEquals(2, list.getChildCount());
		assertEquals("Sun Song|Alpha Band|3 KB", row(list, 0));
		assertEquals("Moon Song|Beta|3 KB", row(list, 1));
	}

	@Test
	public void aQueryTheFirstSiteMissesIsFoundOnTheSecond() throws Exception {
		// Nothing on the first site contains "snow". The single row therefore comes from the
		// second site, whose page opens with a header row that must not be listed.
		ListView list = found("snow");
		assertEquals(1, list.getChildCount());
		assertEquals("Snow|Delta|2 KB", row(list, 0));
	}

	@Test
	public void playStreamsTheSongFile() throws Exception {
		FindActivity find = choose(found("moon"), R.id.btn_Play);
		// Play resolves the song's page before starting Stream. The test waits for the intent and
		// then fetches STREAMURL from the server to compare bytes. The served link writes spaces
		// as %20, while Stream is expected to show the file name with spaces.
		await(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent play = shadowOf(find).getNextStartedActivity();
		assertEquals(Stream.class.getName(), play.getComponent().getClassName());
		assertArrayEquals(bytes("Beta - Moon Song.mp3"), new URL(play.getStringExtra("STREAMURL")).openStream().readAllBytes());
		Stream stream = Robolectric.buildActivity(Stream.class, play).setup().get();
		assertEquals("Beta - Moon Song.mp3", ((TextView) stream.findViewById(R.id.mediaInfo)).getText().toString());
	}

	@Test
	public void downloadSavesTheSongAndHasItScanned() throws Exception {
		// Waits until a path reaches the media scanner. The file is saved under the song's title,
		// Snow.mp3, not under the site's file name.
		choose(found("snow"), R.id.btn_Download);
		await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		File saved = new File(songs, "Snow.mp3");
		assertEquals(Collections.singleton(saved.getPath()), ShadowMediaScannerConnection.getSavedPaths());
		assertArrayEquals(bytes("Delta - Snow.mp3"), Files.readAllBytes(saved.toPath()));
		assertEquals("Song saved in " + FixedData.strSongFolder, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failuresAreToldInAToast() throws Exception {
		// Three failures run in turn: a query with no match, then a listed song whose file is
		// deleted before Play. Last, the first site is moved to port 1 on loopback. SongSites
		// answers a song page only while the file exists, so the deletion turns the Rain page into
		// a 404.
		find("nothing");
		await(() -> "No song found".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = found("rain");
		new File(one, "Gamma - Rain.mp3").delete();
		choose(list, R.id.btn_Play);
		await(() -> "Link Broken!! Please Select Another..".equals(ShadowToast.getTextOfLatestToast()));
		FixedData.strFirstSite = "http://127.0.0.1:1";
		find("song");
		await(() -> "Search failed - check your connection".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeReturnsToTheHomeScreen() {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		find.findViewById(R.id.btn_Home).performClick();
		assertEquals(InitialAct.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		assertTrue(find.isFinishing());
	}

	private static Stream stream() {
		// This URL is never loaded in these tests. They call the VideoView's prepared and error
		// listeners directly through its shadow.
		return Robolectric.buildActivity(Stream.class, new Intent().putExtra("STREAMURL", "http://127.0.0.1/a.mp3")).setup().get();
	}

	@Test
	public void streamPlayAndPauseSwapTheButtonsOncePrepared() {
		Stream stream = stream();
		View play = stream.findViewById(R.id.buttonPlay), pause = stream.findViewById(R.id.buttonPause);
		// Before the video is prepared, Play leaves the buttons as they are. Once a duration is
		// set and onPrepared runs, Play hides itself, shows Pause and starts the video.
		play.performClick();
		assertEquals(View.VISIBLE, play.getVisibility());
		VideoView video = stream.findViewById(R.id.videoView1);
		shadowOf(video).setDuration(180000);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		play.performClick();
		assertEquals(View.GONE, play.getVisibility());
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertTrue(video.isPlaying());
		pause.performClick();
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, pause.getVisibility());
	}

	@Test
	public void streamLoadsAnEmptyFieldWithNoName() {
		Stream stream = stream();
		((TextView) stream.findViewById(R.id.mediaURL)).setText("");
		// An empty address must leave the media info empty rather than show a name.
		stream.findViewById(R.id.buttonGo).performClick();
		assertEquals("", ((TextView) stream.findViewById(R.id.mediaInfo)).getText().toString());
	}

	@Test
	public void streamErrorShowsTheBrokenLinkDialog() {
		Stream stream = stream();
		VideoView video = stream.findViewById(R.id.videoView1);
		// The error dialog's heading has no space after "!!", unlike the toast text in
		// failuresAreToldInAToast.
		shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Link Broken!!Please Select Another..", ((TextView) dialog.findViewById(R.id.txtHeadingName)).getText().toString());
		dialog.findViewById(R.id.btnSubmit).performClick();
		assertTrue(stream.isFinishing());
	}

	/**
	 * Writes the rows into a one-table page and parses it from its file URL. secondLayout picks
	 * the second site's parser, and both receive an empty argument.
	 */
	private List<SongExtraInfo> parse(String rows, boolean secondLayout) throws Exception {
		File page = tmp.newFile();
		Files.writeString(page.toPath(), "<html><body><table>" + rows + "</table></body></html>");
		ParseHtml html = new ParseHtml(page.toURI().toURL());
		return secondLayout ? html.getImgByClassForYouDeo("") : html.getImgByClass("");
	}

	@Test
	public void parseKeepsLinkedRowsAndTheSecondLayoutSkipsItsFirstRow() throws Exception {
		// In the first layout a row without a download anchor is dropped. The window.open path of
		// a kept row is appended to the first site's address.
		List<SongExtraInfo> rows = parse("<tr><td>1</td><td>Bare</td><td>Down</td></tr><tr><td>2</td><td>Linked</td>"
				+ "<td>Down<span><a action=\"down\" onclick=\"window.open('/d?f=1','')\">x</a></span></td></tr>", false);
		assertEquals(1, rows.size());
		assertEquals("Linked", rows.get(0).SongName);
		assertEquals(FixedData.strFirstSite + "/d?f=1", rows.get(0).SongDownloadLink);

		String link = "<td><a onclick='f(\"q\",\"7\",\"1\",\"s\")'></a></td></tr>";
		// In the second layout the first row is skipped even with a valid link. A row whose
		// onclick is not f(...) is dropped, and so is one with only two arguments. The four
		// arguments become q, d, pos and from in the second site's samesong link.
		rows = parse("<tr><td>1</td><td>Head</td>" + link + "<tr><td>2</td><td>Song</td>" + link
				+ "<tr><td>3</td><td>Other</td><td><a onclick='music.result(1,2)'></a></td></tr>"
				+ "<tr><td>4</td><td>Short</td><td><a onclick='f(\"q\",\"8\")'></a></td></tr>", true);
		assertEquals(1, rows.size());
		assertEquals("Song", rows.get(0).SongName);
		assertEquals(FixedData.strSecondSite + "/samesong?q=q&d=7&pos=1&from=s", rows.get(0).SongDownloadLink);
	}
}
