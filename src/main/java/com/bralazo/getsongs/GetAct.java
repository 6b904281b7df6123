/*
 * Lists the audio files that the media store has indexed under the app's song folder, newest file
 * first, and lets the user pick one to play. fetchSongs rebuilds the shared list
 * FixedData.arrDownloadSongs, and the adapter and the click handlers read that list directly by
 * position, so the list order is the order on screen. Tapping a row saves the selection in fields
 * and opens a dialog, whose Play button later reads those fields to start DownloadedSongs. Back
 * and Home each leave by starting another activity and finishing this one.
 */
package com.bralazo.getsongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.getsongs.information.SupportingSongData;
import com.bralazo.getsongs.information.Util;
import com.bralazo.infodata.FixedData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class GetAct extends Activity implements OnClickListener, OnItemClickListener {
	private DownloadTaskAdapter adapter;
	private ListView lvSong;
	/**
	 * Set on each row tap in onItemClick and read later by the dialog's button listeners; a new
	 * tap overwrites all of them.
	 */
	private Dialog songDialog;
	private String filePath, songPath, fileName;
	private int selectedPosition;
	private Button btnPlaying, btnDelete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadtask_screen);
		// fetchSongs must run before initialize, because the adapter's getCount reads the list
		// that fetchSongs creates.
		fetchSongs();
		initialize();
	}

	private void fetchSongs() {

		Util utils = new Util();
		String dirPath = FixedData.strSongFolder;
		// The single bound argument is the folder followed by "%", so any DATA path that starts
		// with the folder matches, subfolders included; for folder F, both F/a.mp3 and F/sub/b.mp3
		// are listed.
		String where = MediaStore.Audio.Media.DATA + " like ?";
		String path[] = { dirPath + "%" };
		// The order here fixes the column indexes 0 to 6 that the loop below reads with getString.
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ALBUM_ID };

		Cursor musiccursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, path, null);
		// The list is replaced rather than cleared, so each fetch starts empty and a second run
		// adds no duplicates.
		FixedData.arrDownloadSongs = new ArrayList<SupportingSongData>();
		while (musiccursor.moveToNext()) {

			long durationsong = 0;
			// A null or non-numeric duration falls back to 0, which is then shown as a zero timer.
			try {
				durationsong = Long.parseLong(musiccursor.getString(5));
			} catch (Exception e) {
				durationsong = 0;
			}
			SupportingSongData objSongData = new SupportingSongData();
			objSongData.strSongId = musiccursor.getString(0);
			objSongData.strArtist = musiccursor.getString(1);
			objSongData.strTitle = musiccursor.getString(2);
			objSongData.strPath = musiccursor.getString(3);
			objSongData.strDisplayName = musiccursor.getString(4);
			objSongData.strDuration = "" + utils.milliSecondsToTimer(durationsong);
			objSongData.strAlbumArt = musiccursor.getString(6);
			File file = new File(objSongData.strPath);
			// The date comes from the file on disk, not from the media store; File.lastModified
			// returns 0 for a missing file, so such a song sorts as the oldest.
			objSongData.createdDate = new Date(file.lastModified());
			FixedData.arrDownloadSongs.add(objSongData);
		}
		// Sorting ascending by date and then reversing gives newest first; songs with equal dates
		// also end up in reverse query order.
		Collections.sort(FixedData.arrDownloadSongs, new CreatedDateComparator());
		Collections.reverse(FixedData.arrDownloadSongs);
	}

	private void initialize() {
		findViewById(R.id.btn_Home).setOnClickListener(this);
		lvSong = (ListView) findViewById(R.id.lv_DownloadTask);
		lvSong.setOnItemClickListener(this);
		adapter = new DownloadTaskAdapter(this);
		lvSong.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_Home:
				startActivity(new Intent(getApplicationContext(), InitialAct.class));
				finish();
				break;
	
		}
	}

	/**
	 * Reads the shared list on every call and keeps no copy, so it reflects whatever the list
	 * holds at that moment; getItem returns the position itself, not a song.
	 */
	public class DownloadTaskAdapter extends BaseAdapter {

		Context context;

		public DownloadTaskAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return FixedData.arrDownloadSongs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SupportingSongData sdata = FixedData.arrDownloadSongs.get(position);
			View row = null;
			Calendar c = Calendar.getInstance();
			Calendar c1 = Calendar.getInstance();
			// Date.getYear counts years from 1900, so 1900 is added back before filling the
			// calendar; the time of day is left at the current time.
			c1.set(sdata.createdDate.getYear() + 1900, sdata.createdDate.getMonth(), sdata.createdDate.getDate());
			if (position != 0) {
				SupportingSongData sdataPrev = FixedData.arrDownloadSongs.get(position - 1);
				c.set(sdataPrev.createdDate.getYear() + 1900, sdataPrev.createdDate.getMonth(),
						sdataPrev.createdDate.getDate());
				// Only the week-of-month numbers are compared, so two dates in different months
				// that fall in the same week number also count as the same week and get the header
				// layout.
				if (c.get(Calendar.WEEK_OF_MONTH) == c1.get(Calendar.WEEK_OF_MONTH)) {
					row = View.inflate(context, R.layout.search_header, null);
					TextView txtindex = (TextView) row.findViewById(R.id.lblIndex);
					txtindex.setText(FixedData.arrDownloadSongs.get(position).createdDate.toString());

					TextView txtName = (TextView) row.findViewById(R.id.txtCompanyName);
					txtName.setText(FixedData.arrDownloadSongs.get(position).strTitle
							+ FixedData.arrDownloadSongs.get(position).strArtist);
				} else {
					row = View.inflate(GetAct.this, R.layout.search_row_upper, null);
					TextView txtindex = (TextView) row.findViewById(R.id.lblIndex);
					txtindex.setText(FixedData.arrDownloadSongs.get(position).createdDate.toString());
				}
			} else if (position == 0) {
				row = View.inflate(GetAct.this, R.layout.search_row_upper, null);
				TextView txtindex = (TextView) row.findViewById(R.id.lblIndex);
				txtindex.setText(FixedData.arrDownloadSongs.get(position).createdDate.toString());
				TextView txtName = (TextView) row.findViewById(R.id.txtCompanyName);
				txtName.setText(FixedData.arrDownloadSongs.get(position).strTitle);
			} else {
				row = View.inflate(GetAct.this, R.layout.custom_search, null);
				TextView tvSongName = (TextView) row.findViewById(R.id.tv_SongName);
				String songTitle = sdata.strTitle;
				// Trims the title before the first "-", otherwise before the first "(", otherwise
				// before the first "."; for example "Song - Live" becomes "Song ".
				if (songTitle.contains("-")) {
					tvSongName.setText(songTitle.substring(0, songTitle.indexOf("-")));
				} else if (songTitle.contains("(")) {
					tvSongName.setText(songTitle.substring(0, songTitle.indexOf("(")));
				} else if (songTitle.contains(".")) {
					tvSongName.setText(songTitle.substring(0, songTitle.indexOf(".")));
				} else {
					tvSongName.setText(songTitle);
				}

				TextView tvAlbumName = (TextView) row.findViewById(R.id.tv_AlbumName);
				tvAlbumName.setVisibility(View.VISIBLE);
				String songArtist = sdata.strArtist;
				if (songArtist.contains("-")) {
					// Keeps the artist up to and including the last "-"; for example "A-B-C"
					// becomes "A-B-".
					tvAlbumName.setText(songArtist.subSequence(0, songArtist.lastIndexOf("-") + 1));
				} else {
					tvAlbumName.setText(songArtist);
				}

				TextView tvTime = (TextView) row.findViewById(R.id.tv_Time);
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText("0" + sdata.strDuration);

				Button btnAlbumImage = (Button) row.findViewById(R.id.btn_Play);
				// A focusable button inside a row takes focus from the row and stops the list's
				// item clicks, so focus is turned off here.
				btnAlbumImage.setFocusable(false);
				btnAlbumImage.setBackgroundResource(R.drawable.song_icon);

			}
			return row;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		filePath = FixedData.arrDownloadSongs.get(position).strPath;
		// Keeps the directory part through the last "/"; F/a.mp3 gives F/, and a path with no "/"
		// gives an empty string because lastIndexOf returns -1.
		songPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		fileName = FixedData.arrDownloadSongs.get(position).strDisplayName;
		songDialog = new Dialog(this);
		songDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		songDialog.setContentView(R.layout.dialog_download_paradise);

		TextView tvSongTitleTop = (TextView) songDialog.findViewById(R.id.tvSongTitleTop);

		String songTitle = FixedData.arrDownloadSongs.get(position).strTitle;
		// Trims the same way as the list rows, but without the "." rule.
		if (songTitle.contains("-")) {
			tvSongTitleTop.setText(songTitle.substring(0, songTitle.indexOf("-")));
		} else if (songTitle.contains("(")) {
			tvSongTitleTop.setText(songTitle.substring(0, songTitle.indexOf("(")));
		} else {
			tvSongTitleTop.setText(songTitle);
		}

		btnPlaying = (Button) songDialog.findViewById(R.id.btn_Play);
		btnPlaying.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				songDialog.dismiss();
				System.gc();
				btnPlaying.setBackgroundResource(R.drawable.red_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				Intent intent = new Intent(getApplicationContext(), DownloadedSongs.class);
				// songIndex is a position in the shared list, so the receiving screen must read
				// that list in the same newest-first order.
				intent.putExtra("songIndex", selectedPosition);
				intent.putExtra("FILE PATH", filePath);
				intent.putExtra("FILE_NAME", FixedData.arrDownloadSongs.get(selectedPosition).strTitle);
				// The intent is set as this activity's result with code 100 and is also started
				// directly, then this screen finishes.
				GetAct.this.setResult(100, intent);
				startActivity(intent);
				finish();
			}
		});

		btnDelete = (Button) songDialog.findViewById(R.id.btn_Delete);
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnDelete.setTextColor(getResources().getColor(R.color.yellow_color));
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.red_btn_bg);
				songDialog.dismiss();
			}
		});
		songDialog.show();
	}

	/**
	 * Orders songs by ascending createdDate, which fetchSongs fills for every song before sorting.
	 */
	public class CreatedDateComparator implements Comparator<SupportingSongData> {
		@Override
		public int compare(SupportingSongData object1, SupportingSongData object2) {
			return object1.createdDate.compareTo(object2.createdDate);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Closes an open dialog first so that it is not left attached to the window of the
				// activity being finished.
				if (songDialog != null && songDialog.isShowing()) {
					songDialog.dismiss();
				}
				startActivity(new Intent(getApplicationContext(), NativeActivity.class));
				finish();
				// Returning true consumes Back; any other key returns false and is not passed to
				// the superclass.
				flag = true;
				break;
		}
		return flag;
	}

}
