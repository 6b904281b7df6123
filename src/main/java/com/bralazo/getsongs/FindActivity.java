/*
 * Runs a song search in the background and turns a found song into either a stream or a saved
 * file. SearchTask fetches result pages through ParseHtml and hands its list to onPostExecute,
 * which swaps it into arrSongs. SearchAdapter reads that field on every call, so
 * notifyDataSetChanged is all the refresh needs. A row tap opens a dialog whose two buttons start
 * SongTask, which reads the file address from the song's download page and then either copies the
 * file into FixedData.strSongFolder or opens Stream. Home and Back both go to InitialAct and
 * finish this screen.
 */
package com.bralazo.getsongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.getsongs.information.ParseHtml;
import com.bralazo.getsongs.information.SongExtraInfo;
import com.bralazo.infodata.FixedData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches the two song sites for a song name. A tap on a found song opens a dialog that streams
 * it in Stream or downloads it into the song folder that GetAct lists.
 */
public class FindActivity extends Activity implements OnClickListener, OnItemClickListener {

	private EditText edSearch;
	private ListView lvSearch;
	private SearchAdapter adapter;
	private Dialog songDialog;
	/**
	 * These are fields because each button's listener recolours the other one; both are set again
	 * on every row tap.
	 */
	private Button btnPlaying, btnDownload;
	/**
	 * Starts empty, so the list shows no rows before the first search. A finished search replaces
	 * the whole list, but a failed one leaves it as it was.
	 */
	private ArrayList<SongExtraInfo> arrSongs = new ArrayList<SongExtraInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_screen);
		initialize();
	}

	private void initialize() {
		findViewById(R.id.btn_Home).setOnClickListener(this);
		findViewById(R.id.btn_Search).setOnClickListener(this);
		edSearch = (EditText) findViewById(R.id.ed_Search);
		lvSearch = (ListView) findViewById(R.id.lv_Search);
		lvSearch.setOnItemClickListener(this);
		adapter = new SearchAdapter(this);
		lvSearch.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_Home:
				startActivity(new Intent(getApplicationContext(), InitialAct.class));
				finish();
				break;
			case R.id.btn_Search:
				// The text is trimmed before it is sent, and an empty box still runs a search.
				new SearchTask().execute(edSearch.getText().toString().trim());
				break;
		}
	}

	/**
	 * Reads the first site's result page for the query and, when it gives no song, the second
	 * site's. Gives null when a page cannot be fetched.
	 */
	private class SearchTask extends AsyncTask<String, Void, ArrayList<SongExtraInfo>> {
		@Override
		protected ArrayList<SongExtraInfo> doInBackground(String... query) {
			try {
				// Spaces become "+" and other unsafe characters become %XX escapes, e.g. "my song"
				// is sent as "my+song".
				String q = URLEncoder.encode(query[0], "UTF-8");
				ArrayList<SongExtraInfo> songs = new ParseHtml(new URL(FixedData.strFirstSite + "/music.so?query=" + q))
						.getImgByClass("");
				// The second site is asked only when the first gives an empty list. An IOException
				// from the first site goes straight to the catch, so the second site is never
				// tried.
				if (songs.isEmpty()) {
					songs = new ParseHtml(new URL(FixedData.strSecondSite + "/search?q=" + q)).getImgByClassForYouDeo("");
				}
				return songs;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<SongExtraInfo> songs) {
			// Null means a page could not be fetched; the rows already shown stay.
			if (songs == null) {
				Toast.makeText(FindActivity.this, "Search failed - check your connection", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty result still replaces the old rows below, so the list is cleared.
			if (songs.isEmpty()) {
				Toast.makeText(FindActivity.this, "No song found", Toast.LENGTH_SHORT).show();
			}
			arrSongs = songs;
			adapter.notifyDataSetChanged();
		}
	}

	public class SearchAdapter extends BaseAdapter {
		Context context;

		public SearchAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return arrSongs.size();
		}

		public Object getItem(int position) {
			// Gives the position, not the song; the click handler reads arrSongs itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call and ignores convertView.
			View row = View.inflate(FindActivity.this, R.layout.custom_search, null);
			Button btnPlay = (Button) row.findViewById(R.id.btn_Play);
			// A focusable button inside a row would keep the ListView from getting the row click
			// that onItemClick needs.
			btnPlay.setFocusable(false);
			SongExtraInfo song = arrSongs.get(position);
			((TextView) row.findViewById(R.id.tv_SongName)).setText(song.SongName);
			TextView tvSinger = (TextView) row.findViewById(R.id.tv_AlbumName);
			tvSinger.setVisibility(View.VISIBLE);
			// The singer goes in the album field and the size in the time field.
			tvSinger.setText(song.Singer);
			((TextView) row.findViewById(R.id.tv_Time)).setText(song.Size);
			return row;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the two button listeners can capture it.
		final SongExtraInfo song = arrSongs.get(position);
		// Kept in a field so onKeyDown can dismiss it.
		songDialog = new Dialog(this);
		songDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		songDialog.setContentView(R.layout.dialog_search_paradise);
		((TextView) songDialog.findViewById(R.id.tvSongTitleTop)).setText(song.SongName);

		btnPlaying = (Button) songDialog.findViewById(R.id.btn_Play);
		btnPlaying.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlaying.setBackgroundResource(R.drawable.red_btn_bg);
				btnDownload.setBackgroundResource(R.drawable.grey_btn_bg);
				// With false, the task only reads the file address and then opens Stream with it.
				new SongTask(false).execute(song);
				songDialog.dismiss();
			}
		});
		btnDownload = (Button) songDialog.findViewById(R.id.btn_Download);
		btnDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDownload.setBackgroundResource(R.drawable.red_btn_bg);
				new SongTask(true).execute(song);
				songDialog.dismiss();
			}
		});
		songDialog.show();
	}

	/**
	 * Reads the song file's address from the row's download page, and saves the file into the song
	 * folder when downloading. Gives null when a page or the file cannot be fetched.
	 */
	private class SongTask extends AsyncTask<SongExtraInfo, Void, String> {
		private final boolean download;
		/**
		 * Set only on the download path. onPostExecute reads it only when download is true and the
		 * address is not null, and in that case it has always been set.
		 */
		private File file;

		SongTask(boolean download) {
			this.download = download;
		}

		@Override
		protected String doInBackground(SongExtraInfo... song) {
			try {
				String fileUrl = new ParseHtml(new URL(song[0].SongDownloadLink)).getDownLinkByURL("");
				if (download && fileUrl != null) {
					// The name is the song name plus ".mp3". A file of the same name is
					// overwritten, because FileOutputStream truncates it.
					file = new File(FixedData.strSongFolder, song[0].SongName + ".mp3");
					// Creates the folder when it is missing. The result is not checked, so a
					// failure shows up as a FileNotFoundException from FileOutputStream, which the
					// catch turns into null.
					file.getParentFile().mkdirs();
					InputStream in = new URL(fileUrl).openStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int read;
						// read gives the number of bytes filled, or -1 at the end of the stream,
						// so each write copies only what was read.
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						// Both streams are closed even when the copy throws, and the exception
						// still reaches the catch below.
						in.close();
						out.close();
					}
				}
				// Returned in both modes, because a non-null value is what tells onPostExecute
				// that the step worked.
				return fileUrl;
			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException, including one during the copy, ends here and shows the
				// broken-link toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String fileUrl) {
			if (fileUrl == null) {
				Toast.makeText(FindActivity.this, "Link Broken!! Please Select Another..", Toast.LENGTH_SHORT).show();
			} else if (download) {
				// The media scanner adds the file to the phone's library, where GetAct finds it.
				MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getPath() }, null, null);
				Toast.makeText(FindActivity.this, "Song saved in " + FixedData.strSongFolder, Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(getApplicationContext(), Stream.class);
				// Stream reads the address from this key.
				intent.putExtra("STREAMURL", fileUrl);
				startActivity(intent);
			}
		}
	}

	/**
	 * Back returns to InitialAct, as Home does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than Back return false, so the system handles them as usual.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (songDialog != null && songDialog.isShowing()) {
				// Closed first so the dialog does not outlive the finishing screen.
				songDialog.dismiss();
			}
			startActivity(new Intent(getApplicationContext(), InitialAct.class));
			finish();
			consumed = true;
		}
		return consumed;
	}
}
