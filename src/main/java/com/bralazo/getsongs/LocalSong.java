/*
 * Lists every audio entry the media store flags as music and copies each row into the shared
 * FixedData.arrAllSongs list, which the list adapter reads by position. Tapping a row saves the
 * song's path, folder, id and display name in fields and opens an action dialog. Its buttons start
 * PlaySongs, add or remove a favorites record through the database helper, delete the file, open
 * the ringtone, alarm and notification setters, or open a share chooser. The tone setters and
 * deleteSong build the File from the folder and display name saved at the tap, so they depend on
 * onItemClick having run first. The home button and the back key both start InitialAct and finish
 * this activity.
 */
package com.bralazo.getsongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.getsongs.information.InfoAbtSong;
import com.bralazo.getsongs.information.SupportingSongData;
import com.bralazo.getsongs.information.Util;
import com.bralazo.infodata.FixedData;
import com.bralazo.mp3.data.DatabaseHelpingClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as its own click listener for the home button and its own item listener for the song
 * list.
 */
public class LocalSong extends Activity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Buttons of the action dialog and its sub-dialogs. Each time a dialog is built these fields
	 * are reassigned, so every listener below reaches the buttons of the most recently built
	 * dialog.
	 */
	private Button btnPlaying, btnAddToFav, btnDelete,
			btnSetAs, btnShare, btnEdit, btnOk, btnCancel, btnRingTone,
			btnNotification, btnAlarm;
	private ListView lvList;
	private Cursor musiccursor;
	private SongAdapter adapter;
	/**
	 * Index of the last tapped row. The adapter maps list positions straight to indexes of
	 * FixedData.arrAllSongs, so this indexes the shared list.
	 */
	private int selectedSongPosition;
	/**
	 * filePath is the full path of the tapped song. songId is its media store id as text.
	 */
	private String filePath, songId;
	private Dialog songDialog, setAsDialog, editTagDialog;
	private Util utils;
	private DatabaseHelpingClass dbHelper;
	/**
	 * songPath is filePath up to and including its last slash, and fileName is the display name.
	 * The file helpers below join these two fields into a File.
	 */
	private String strRingtoneSong, songPath, fileName;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_screen);
		try {
			// The helper's constructor declares IOException. A failure only prints the stack
			// trace, and creation continues.
			dbHelper = new DatabaseHelpingClass(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		utils = new Util();
		// Runs after utils is created, because initialize formats every duration through it.
		initialize();
	}

	/**
	 * Asks the media store for a micro-size thumbnail of the given image id. A negative id skips
	 * the query and returns null.
	 */
	public Bitmap GetThumbnailForFile(long imageID) {

		Bitmap bm = null;

		if (imageID >= 0) {

			bm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
					imageID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
		}

		return bm;
	}

	private void initialize() {
		System.gc();
		// Keeps only rows whose IS_MUSIC column is nonzero. Audio rows flagged zero never reach
		// the list.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

		// The code below reads columns by index, so this order is fixed: 0 id, 1 artist, 2 title,
		// 3 path, 4 display name, 5 duration, 6 album id.
		String[] proj = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.ALBUM_ID };

		// managedQuery lets the activity manage the cursor's lifecycle. With no sort order, rows
		// arrive in whatever order the provider returns, and that order becomes the list order.
		musiccursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				proj, selection, null, null);

		// A fresh list replaces the shared one on each call. List positions then match the rows
		// just read, and any other screen reading FixedData.arrAllSongs sees this list.
		FixedData.arrAllSongs = new ArrayList<SupportingSongData>();
		while (musiccursor.moveToNext()) {

			// Column 5 is DURATION in milliseconds. A null duration reads as 0.
			long durationsong = musiccursor.getLong(5);

			SupportingSongData objSongData = new SupportingSongData();
			objSongData.strSongId = musiccursor.getString(0);
			objSongData.strArtist = musiccursor.getString(1);
			objSongData.strTitle = musiccursor.getString(2);
			objSongData.strPath = musiccursor.getString(3);
			objSongData.strDisplayName = musiccursor.getString(4);
			objSongData.strDuration = "" + utils.milliSecondsToTimer(durationsong);
			// Column 6 is ALBUM_ID, so strAlbumArt holds the album id as text, not an image path.
			objSongData.strAlbumArt = musiccursor.getString(6);
			
			FixedData.arrAllSongs.add(objSongData);
		}

		TextView pageTitle = (TextView) findViewById(R.id.tv_Title);
		pageTitle.setText("SONGS");
		findViewById(R.id.btn_Home).setOnClickListener(this);
		lvList = (ListView) findViewById(R.id.List);
		lvList.setOnItemClickListener(this);
		// The adapter is attached only after the shared list is filled, because getCount reads its
		// size.
		adapter = new SongAdapter(LocalSong.this);
		lvList.setAdapter(adapter);
	}

	/**
	 * Only the home button is registered with this listener. It starts InitialAct and finishes
	 * this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Home: {
			Intent intent = new Intent(this, InitialAct.class);
			startActivity(intent);
			finish();

		}
			break;

		default:
			break;
		}
	}

	/**
	 * position indexes FixedData.arrAllSongs directly, matching the adapter's one-to-one mapping.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedSongPosition = position;
		filePath = FixedData.arrAllSongs.get(position).strPath;
		// Keeps the folder with its trailing slash: "/sdcard/Music/a.mp3" gives "/sdcard/Music/".
		// A path with no slash gives lastIndexOf -1, so the result is the empty string.
		songPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		songId = FixedData.arrAllSongs.get(position).strSongId;
		fileName= FixedData.arrAllSongs.get(position).strDisplayName;
		// A new dialog is built on each tap, and every button field below is rebound to it.
		songDialog = new Dialog(LocalSong.this);
		songDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		songDialog.setContentView(R.layout.dialog_local_paradise);
		TextView tvSongTitleTop = (TextView) songDialog
				.findViewById(R.id.tvSongTitleTop);
		String songTitle = FixedData.arrAllSongs.get(position).strTitle;
		// Cuts the title at the first "-" and ignores any later "(". "Song (Live) - X" shows "Song
		// (Live) ". Only when there is no dash does the cut fall at the first "(": "Song (Live)"
		// shows "Song ".
		if (songTitle.contains("-")) {
			tvSongTitleTop.setText(songTitle.substring(0,
					songTitle.indexOf("-")));
		} else if (songTitle.contains("(")) {
			tvSongTitleTop.setText(songTitle.substring(0,
					songTitle.indexOf("(")));
		} else {
			tvSongTitleTop.setText(songTitle);
		}

		btnPlaying = (Button) songDialog.findViewById(R.id.btn_Play);
		// The listener uses btnAddToFav and the other buttons, which are assigned further down.
		// This works because clicks only arrive after songDialog.show() at the end of this method.
		btnPlaying.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.gc();
				btnPlaying.setBackgroundResource(R.drawable.red_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				Intent intent = new Intent(getApplicationContext(),
						PlaySongs.class);
				// Sets the shared flag before PlaySongs starts. The extras pass the list index,
				// the path, the full title and the album id text.
				FixedData.boolPlaySong = true;
				intent.putExtra("songIndex", selectedSongPosition);
				intent.putExtra("file_path", filePath);
				intent.putExtra("file_name",
						FixedData.arrAllSongs.get(selectedSongPosition).strTitle);
				intent.putExtra("file_art", FixedData.arrAllSongs.get(selectedSongPosition).strAlbumArt);
				// Releases and drops the shared player, playing or paused, before PlaySongs
				// starts, so two songs never play at once.
				if (FixedData.mp!=null) {
					FixedData.mp.release();
					FixedData.mp = null;
				}
				// Uses request code 100. This activity then finishes, and the action dialog is
				// dismissed.
				startActivityForResult(intent, 100);
				finish();
				songDialog.dismiss();
			}
		});
		btnAddToFav = (Button) songDialog.findViewById(R.id.btn_AddToMyFav);
		// The database is opened before the status lookup. The button label is decided once, when
		// the dialog is built.
		dbHelper.opendatabase();
		if (!dbHelper.checkFavStatus(
				FixedData.arrAllSongs.get(selectedSongPosition).strTitle,
				FixedData.arrAllSongs.get(selectedSongPosition).strPath,
				songId)) {
			btnAddToFav.setText("Add to my favorites");
		} else {
			btnAddToFav.setText("Remove from my favorites");
		}
		btnAddToFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks favorite status again at click time instead of relying on the label.
				dbHelper.opendatabase();
				if (!dbHelper
						.checkFavStatus(
								FixedData.arrAllSongs
										.get(selectedSongPosition).strTitle,
								FixedData.arrAllSongs
										.get(selectedSongPosition).strPath,
								songId)) {
					// The new record's id is the stored maximum plus one: "7" gives 8. If the
					// value does not parse as an int, intId stays 0, so the id becomes 1.
					String maxAvailID = dbHelper.getMaxAvailableId();
					int intId = 0;
					try {
						intId = Integer.parseInt(maxAvailID);
					} catch (Exception e) {

					}

					InfoAbtSong si = new InfoAbtSong();
					si.strDuration = FixedData.arrAllSongs
							.get(selectedSongPosition).strDuration;
					si.strPath = FixedData.arrAllSongs
							.get(selectedSongPosition).strPath;
					si.strTitle = FixedData.arrAllSongs
							.get(selectedSongPosition).strTitle;
					si.strArtist = FixedData.arrAllSongs
							.get(selectedSongPosition).strArtist;
					dbHelper.addFavSong(intId + 1, si);
				} else {
					// Removal matches on title and path, while the status lookup also passes
					// songId.
					dbHelper.removeFavStatus(
							FixedData.arrAllSongs.get(selectedSongPosition).strTitle,
							FixedData.arrAllSongs.get(selectedSongPosition).strPath);
				}
				// Closes the database, then sets the same adapter again so every row is rebuilt
				// and the favorite icons show the change.
				dbHelper.close();
				songDialog.dismiss();
				
					btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
					btnAddToFav.setBackgroundResource(R.drawable.red_btn_bg);
					btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
					btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
					btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
					btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
					lvList.setAdapter(adapter);
					lvList.invalidate();
				
			}
		});
		btnDelete = (Button) songDialog.findViewById(R.id.btn_Delete);
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnDelete.setTextColor(getResources().getColor(
						R.color.yellow_color));
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.red_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				// The toast shows only when deleteSong reports success. The dialog closes either
				// way.
				if (deleteSong()) {
					Toast.makeText(LocalSong.this, "Song is deleted !", Toast.LENGTH_LONG)
							.show();
				}
				songDialog.dismiss();
			}
		});
		btnSetAs = (Button) songDialog.findViewById(R.id.btn_SetAs);
		btnSetAs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.red_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				// Passes the tapped position to the sub-dialog, then closes the action dialog, so
				// only the sub-dialog stays visible.
				showSetAsDialog(selectedSongPosition);
				songDialog.dismiss();
			}
		});
		btnEdit = (Button) songDialog.findViewById(R.id.btn_EditTag);
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.red_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				showEditTagdialog();
				songDialog.dismiss();
			}
		});
		btnShare = (Button) songDialog.findViewById(R.id.btn_Share);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnShare.setTextColor(getResources().getColor(
						R.color.yellow_color));
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.red_btn_bg);
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				String[] recipients = new String[] { "someone@mail.example", };
				i.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
				i.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Check this out on Music app!");
				i.setType("text/*");
				startActivity(Intent.createChooser(i, "Send mail client :"));
				songDialog.dismiss();
			}
		});
		songDialog.show();
	}

	/**
	 * The dialog is not cancelable, so only its two buttons close it. Each button only recolors
	 * itself and dismisses the dialog.
	 */
	private void showEditTagdialog() {
		editTagDialog = new Dialog(LocalSong.this);
		editTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editTagDialog.setContentView(R.layout.dialog_local_edittag);
		editTagDialog.setCancelable(false);
		btnOk = (Button) editTagDialog.findViewById(R.id.btn_Ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOk.setBackgroundResource(R.drawable.red_btn_bg);
				btnCancel.setBackgroundResource(R.drawable.grey_btn_bg);
				editTagDialog.dismiss();
			}
		});
		btnCancel = (Button) editTagDialog.findViewById(R.id.btn_Cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOk.setBackgroundResource(R.drawable.grey_btn_bg);
				btnCancel.setBackgroundResource(R.drawable.red_btn_bg);
				editTagDialog.dismiss();
			}
		});
		editTagDialog.show();
	}

	/**
	 * position is final so the ringtone listener can capture it. The dialog is not cancelable.
	 * Each button runs one setter, shows a toast with the result, and closes the dialog.
	 */
	private void showSetAsDialog(final int position) {
		setAsDialog = new Dialog(LocalSong.this);
		setAsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setAsDialog.setContentView(R.layout.dialog_local_setas);
		setAsDialog.setCancelable(false);
		btnRingTone = (Button) setAsDialog.findViewById(R.id.btn_RingTone);
		btnRingTone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRingTone.setBackgroundResource(R.drawable.red_btn_bg);
				btnNotification.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAlarm.setBackgroundResource(R.drawable.grey_btn_bg);
				if (setMyRingTone(position)) {
					Toast.makeText(LocalSong.this, "Saved as Ringtone", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(LocalSong.this, "Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
				}
				setAsDialog.cancel();
			}
		});
		btnNotification = (Button) setAsDialog
				.findViewById(R.id.btn_Notification);
		btnNotification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRingTone.setBackgroundResource(R.drawable.grey_btn_bg);
				btnNotification.setBackgroundResource(R.drawable.red_btn_bg);
				btnAlarm.setBackgroundResource(R.drawable.grey_btn_bg);
				if (setMyNotificationTone(strRingtoneSong)) {
					Toast.makeText(LocalSong.this, "Saved as Notification", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(LocalSong.this,
							"Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
				}
				setAsDialog.dismiss();
			}
		});
		btnAlarm = (Button) setAsDialog.findViewById(R.id.btn_Alarm);
		btnAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRingTone.setBackgroundResource(R.drawable.grey_btn_bg);
				btnNotification.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAlarm.setBackgroundResource(R.drawable.red_btn_bg);
				if (setMyAlarmTone(strRingtoneSong)) {
					Toast.makeText(LocalSong.this, "Saved as Alarm", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LocalSong.this,
							"Failed - Check your SDCard", Toast.LENGTH_SHORT).show();
				}
				setAsDialog.dismiss();
			}
		});

		setAsDialog.show();
	}

	/**
	 * Builds rows straight from the shared list. getItem and getItemId both return the position
	 * itself.
	 */
	public class SongAdapter extends BaseAdapter {
		Context context;

		public SongAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return FixedData.arrAllSongs.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call inflates a new row from custom_search.
			View row = View.inflate(LocalSong.this, R.layout.custom_search,
					null);
			Button btnAddMyPlaylist = (Button) row.findViewById(R.id.btn_Play);
			// The row's button and image are made non-focusable. Otherwise they would take focus
			// from the row and the list's item click would not fire.
			btnAddMyPlaylist.setFocusable(false);
			TextView tvSongName = (TextView) row.findViewById(R.id.tv_SongName);
			String songTitle = FixedData.arrAllSongs.get(position).strTitle;
			if (songTitle.contains("-")) {
				tvSongName.setText(songTitle.substring(0,
						songTitle.indexOf("-")));
			} else if (songTitle.contains("(")) {
				tvSongName.setText(songTitle.substring(0,
						songTitle.indexOf("(")));
			} else {
				tvSongName.setText(songTitle);
			}

			String songArtist = FixedData.arrAllSongs.get(position).strArtist;
			TextView tvArtist = (TextView) row.findViewById(R.id.tv_AlbumName);
			tvArtist.setVisibility(View.VISIBLE);
			// Cuts the artist at the last "-" and keeps the dash: for "A-B-C", lastIndexOf gives
			// 3, so subSequence(0, 4) shows "A-B-".
			if (songArtist.contains("-")) {
				tvArtist.setText(songArtist.subSequence(0,
						songArtist.lastIndexOf("-") + 1));
			} else {
				tvArtist.setText(songArtist);
			}

			TextView tvSongTime = (TextView) row.findViewById(R.id.tv_Time);
			// A "0" is put in front of the formatted duration text.
			tvSongTime.setText("0"
					+ FixedData.arrAllSongs.get(position).strDuration);
			ImageView ivImage = (ImageView) row.findViewById(R.id.iv_Favorite);
			ivImage.setVisibility(View.VISIBLE);
			// Looks up favorite status for every row as it is built. The favorite_on icon is set
			// only for a match; other rows keep the layout's image.
			dbHelper.opendatabase();
			if (dbHelper.checkFavStatus(
					FixedData.arrAllSongs.get(position).strTitle,
					FixedData.arrAllSongs.get(position).strPath, songId)) {
				ivImage.setImageResource(R.drawable.favorite_on);
			}
			ivImage.setFocusable(false);
			return row;
		}

	}

	/**
	 * Registers the tapped file as a media row flagged only as a ringtone, then makes it the
	 * default ringtone. The position argument is not read; the file comes from songPath and
	 * fileName.
	 */
	private Boolean setMyRingTone(int position) {
		File file = new File(songPath, fileName);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		// The title is the name before its last dot: "song.mp3" gives "song". A name with no dot
		// gives substring(0, -1), which throws StringIndexOutOfBoundsException.
		values.put(MediaStore.MediaColumns.TITLE, fileName.substring(0,
				fileName.lastIndexOf(".")));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.Audio.AudioColumns.ARTIST, "cssounds ");
		values.put(MediaStore.Audio.AudioColumns.DURATION, 500);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

		// Chooses the internal or external audio content URI from the file's path. The same URI is
		// used for both the delete and the insert.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		// As for the alarm and notification tones, the row that already has this file path goes
		// first, since the library holds one row per file.
		getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() });
		// Gives the content URI of the new row, and that URI becomes the default ringtone. A
		// failed insert gives null and reports failure.
		Uri newUri = getContentResolver().insert(uri, values);
		if (newUri == null) {
			return false;
		}

		RingtoneManager
				.setActualDefaultRingtoneUri(
						this,
						RingtoneManager.TYPE_RINGTONE,
						newUri
				);
		return true;
	}

	/**
	 * Same steps as setMyRingTone but with the alarm flag and TYPE_ALARM. The ringtone,
	 * notification and music flags are not written here.
	 */
	private Boolean setMyAlarmTone(String SongName) {
		File file = new File(songPath, fileName);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, fileName.substring(0,
				fileName.lastIndexOf(".")));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.AudioColumns.ARTIST, "cssounds ");
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.Audio.AudioColumns.DURATION, 250);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() });
		Uri newUri = getContentResolver().insert(uri, values);
		if (newUri == null) {
			return false;
		}

		RingtoneManager.setActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_ALARM, newUri);

		return true;
	}

	/**
	 * Same steps as setMyAlarmTone, but sets the notification flag and becomes the default for
	 * TYPE_NOTIFICATION.
	 */
	private Boolean setMyNotificationTone(String SongName) {
		File file = new File(songPath, fileName);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, fileName.substring(0,
				fileName.lastIndexOf(".")));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.AudioColumns.ARTIST, "cssounds ");
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.Audio.AudioColumns.DURATION, 250);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);

		// delete duplicate
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() });

		Uri newUri = getContentResolver().insert(uri, values);
		if (newUri == null) {
			return false;
		}

		RingtoneManager.setActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_NOTIFICATION, newUri);

		return true;
	}

	private Boolean deleteSong() {
		// Builds the file from the folder and display name saved by the last onItemClick.
		File file = new File(songPath, fileName);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
				.getAbsolutePath());
		// The file goes first, and its media row only once the file is gone, so a file that
		// cannot be deleted stays in the library and no success is shown.
		if (!file.delete()) {
			return false;
		}
		getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { file.getAbsolutePath() });

		return true;
	}

	/**
	 * The back key always goes to InitialAct, finishes this screen and reports the key as handled.
	 * Other keys return false. If songDialog was ever built, only it is checked; setAsDialog is
	 * checked only when songDialog is null.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(songDialog!=null){
			if (songDialog.isShowing())
				songDialog.dismiss();
			}else if(setAsDialog!=null){
				if (setAsDialog.isShowing())
					setAsDialog.dismiss();
			}
			startActivity(new Intent(getApplicationContext(),
					InitialAct.class));
			finish();
			handled = true;

		}
		return handled;
	}
}
