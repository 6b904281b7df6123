/*
 * Shows the favourite songs from the database as a list and lets the user act on one through a
 * pop-up of buttons. onCreate loads the favourites into the shared FixedData.arrFavSongs, and the
 * inner adapter reads that same list for its count and for every row, so the list must be filled
 * before the adapter is set. Tapping a row stores the song's index and path in fields, then builds
 * the action dialog whose handlers read those fields later. Play hands them to FavSongs, and
 * Remove updates the database, reloads the list and resets the adapter. Home returns to InitialAct
 * and Back to NativeActivity, each finishing this screen.
 */
package com.bralazo.getsongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.getsongs.information.InfoAbtSong;
import com.bralazo.infodata.FixedData;
import com.bralazo.mp3.data.DatabaseHelpingClass;

import java.io.IOException;

/**
 * Acts as its own listener for the Home button and for taps on list rows.
 */
public class LocalFavSongs extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{


	private ListView lvList;
	/**
	 * Opened in onCreate; used to load the favourites and to remove one of them.
	 */
	private DatabaseHelpingClass dbHelper;
	/**
	 * Kept as a field so the remove handler can set it on the list again after reloading.
	 */
	SongAdapter adapter;
	
	/**
	 * Built anew on every row tap; the Back handler checks it before the set-as dialog.
	 */
	private Dialog songDialog;
	/**
	 * The six action buttons of songDialog; each handler marks its own button red and the other
	 * five grey.
	 */
	private Button btnPlaying,btnAddToFav,btnDelete,btnSetAs,btnEdit,btnShare;
	/**
	 * Path of the tapped song, copied from the list in onItemClick and passed to the player
	 * screen.
	 */
	private String filePath;
	/**
	 * Index into FixedData.arrFavSongs of the last tapped row; it points at the right song only
	 * until the list is reloaded.
	 */
	private int selectedPosition;
	/**
	 * Holds the favourite icon of whichever row getView built last, since every call overwrites
	 * it.
	 */
	private ImageView ivImage;
	private Dialog setAsDialog;
	private Button btnRingTone,btnNotification,btnAlarm;
	private Dialog editTagDialog;
	private Button btnOk,btnCancel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_screen);

		// If creating the helper throws IOException, the stack trace is printed and dbHelper is
		// left null.
		try {
			dbHelper = new DatabaseHelpingClass(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Must run before initialize, because the adapter built there sizes and fills its rows
		// from this shared list.
		FixedData.arrFavSongs = dbHelper.getMyFavList();
		
		initialize();
	}
	
	private void initialize() {
		((TextView)findViewById(R.id.tv_Title)).setText("MY FAVORITES");
		
		findViewById(R.id.btn_Home).setOnClickListener(this);
		
		lvList = (ListView)findViewById(R.id.List);
		lvList.setOnItemClickListener(this);
		
		adapter=new SongAdapter(this);
		lvList.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_Home:
			// Starts the home screen and finishes this one so it is not left behind on the back
			// stack.
			startActivity(new Intent(getApplicationContext(), InitialAct.class));
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads FixedData.arrFavSongs directly, so the list shows whatever that field holds when the
	 * ListView asks, including after it is replaced.
	 */
	public class SongAdapter extends BaseAdapter {
		Context context;

		public SongAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return FixedData.arrFavSongs.size();
		}

		/**
		 * Returns the index itself rather than the song; the song is looked up in the shared list
		 * by position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so no row view is
			// reused.
			View row = View.inflate(LocalFavSongs.this, R.layout.custom_search, null);
			Button btnPlay = (Button)row.findViewById(R.id.btn_Play);
			// Made non-focusable so the button does not take focus from the row and row taps still
			// reach onItemClick.
			btnPlay.setFocusable(false);
			
			InfoAbtSong song = FixedData.arrFavSongs.get(position);
			
			TextView tvSongName = (TextView)row.findViewById(R.id.tv_SongName);
			tvSongName.setText(song.strTitle);
			
			TextView tvAlbumName = (TextView)row.findViewById(R.id.tv_AlbumName);
			tvAlbumName.setText(song.strArtist);

			TextView tvSongTime = (TextView)row.findViewById(R.id.tv_Time);
			tvSongTime.setText(song.strDuration);
			
            ivImage = (ImageView)row.findViewById(R.id.iv_Favorite);
            // Every row here is a favourite, so the filled icon is always shown.
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageResource(R.drawable.favorite_on);
            ivImage.setFocusable(false);
            
			return row;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
		// Saved in fields because the dialog's button handlers run later and read these values.
		selectedPosition = position;
		
		filePath = FixedData.arrFavSongs.get(position).strPath;
		
		// A new dialog is built on every tap and replaces the earlier one in the field.
		songDialog = new Dialog(LocalFavSongs.this);
		songDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		songDialog.setContentView(R.layout.dialog_local_paradise);
		
		TextView tvTitle = (TextView)songDialog.findViewById(R.id.tvSongTitleTop);
		// The cut also drops the spaces just before the dash, so "Ab - Cd" and "Ab-Cd" yield "Ab".
		final String songTitle = FixedData.arrFavSongs.get(selectedPosition).strTitle;
		// Show only the part before the "-" separator
		if(songTitle.contains("-"))
			tvTitle.setText(songTitle.substring(0, songTitle.indexOf("-")).trim());
		else
			tvTitle.setText(songTitle);
		
		// Play closes the dialog, sends the index, path and full title to FavSongs, releases any
		// shared player, then finishes this screen.
		btnPlaying = (Button)songDialog.findViewById(R.id.btn_Play);
		btnPlaying.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				songDialog.dismiss();
				
				// Marks play as the chosen action, red for it and grey for the other five, as
				// every handler of this dialog does for its own button.
				btnPlaying.setBackgroundResource(R.drawable.red_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);

				Intent intent = new Intent(getApplicationContext(), FavSongs.class);
				intent.putExtra("songIndex", selectedPosition);
				intent.putExtra("file_path", filePath);
				intent.putExtra("file_name", songTitle);
				System.out.println("name is :"+songTitle);
				// Sets result code 100 with the same extras; this reaches a caller only if this
				// screen was started for a result.
				setResult(100, intent);
				// The player, playing or paused, is released and cleared.
				if(FixedData.mp != null){
					FixedData.mp.release();
					FixedData.mp = null;
				}
				startActivity(intent);
				finish();				
			}
		});
		
		btnAddToFav = (Button)songDialog.findViewById(R.id.btn_AddToMyFav);
		// The shared layout's add button is relabelled, since every song listed here is already a
		// favourite.
		btnAddToFav.setText("Remove from my favorites");
		btnAddToFav.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.red_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				
				// Only when FixedData.strFav equals "123" is the background of the last-built
				// row's icon set.
				if(FixedData.strFav.equals("123"))
					ivImage.setBackgroundResource(R.drawable.favorite_on);
				
				// Removes the favourite by the selected song's title and path; both are read from
				// the list before it is reloaded below.
				dbHelper.removeFavStatus(FixedData.arrFavSongs.get(selectedPosition).strTitle, FixedData.arrFavSongs.get(selectedPosition).strPath);
				songDialog.dismiss();
				// Reloads from the database and sets the same adapter again, so getCount and
				// getView see the shorter list; with three favourites and the second removed, two
				// rows are rebuilt from index 0.
				FixedData.arrFavSongs = dbHelper.getMyFavList();
				lvList.setAdapter(adapter);
				lvList.invalidate();
			}
		});
		
		btnDelete = (Button)songDialog.findViewById(R.id.btn_Delete);
		btnDelete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnDelete.setTextColor(getResources().getColor(R.color.yellow_color));
				
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.red_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				
				songDialog.dismiss();
				
			}
		});
		
		btnSetAs = (Button)songDialog.findViewById(R.id.btn_SetAs);
		btnSetAs.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.red_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.grey_btn_bg);
				
				// Opens the set-as choices in their own dialog, then closes this one.
				showSetAsDialog();
				songDialog.dismiss();
			}
		});

		btnEdit = (Button)songDialog.findViewById(R.id.btn_EditTag);
		btnEdit.setOnClickListener(new View.OnClickListener(){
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
		
		btnShare = (Button)songDialog.findViewById(R.id.btn_Share);
		// Share starts out red when the dialog opens, before any button is pressed.
		btnShare.setBackgroundResource(R.drawable.red_btn_bg);
		btnShare.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnShare.setTextColor(getResources().getColor(R.color.yellow_color));
				
				btnPlaying.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAddToFav.setBackgroundResource(R.drawable.grey_btn_bg);
				btnDelete.setBackgroundResource(R.drawable.grey_btn_bg);
				btnSetAs.setBackgroundResource(R.drawable.grey_btn_bg);
				btnEdit.setBackgroundResource(R.drawable.grey_btn_bg);
				btnShare.setBackgroundResource(R.drawable.red_btn_bg);
				songDialog.dismiss();
			}
		});
		
		songDialog.show();
	}
	
	/**
	 * Builds a new edit-tag dialog on each call; each of its two buttons marks itself red and the
	 * other grey, then closes the dialog.
	 */
	private void showEditTagdialog() {
		editTagDialog = new Dialog(LocalFavSongs.this);
		editTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editTagDialog.setContentView(R.layout.dialog_local_edittag);
		
		
		btnOk = (Button)editTagDialog.findViewById(R.id.btn_Ok);
		// btnCancel is assigned below before the dialog is shown, so it is set by the time this
		// handler runs.
		btnOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnOk.setBackgroundResource(R.drawable.red_btn_bg);
				btnCancel.setBackgroundResource(R.drawable.grey_btn_bg);
				editTagDialog.dismiss();
			}
		});
		
		btnCancel = (Button)editTagDialog.findViewById(R.id.btn_Cancel);
		// Cancel starts out red when the dialog opens.
		btnCancel.setBackgroundResource(R.drawable.red_btn_bg);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnOk.setBackgroundResource(R.drawable.grey_btn_bg);
				btnCancel.setBackgroundResource(R.drawable.red_btn_bg);
				editTagDialog.dismiss();
			}
		});
		
		editTagDialog.show();
	}

	/**
	 * Builds a new set-as dialog; setCancelable(false) means Back and taps outside do not close
	 * it, so one of the three buttons must.
	 */
	private void showSetAsDialog() {
		setAsDialog = new Dialog(LocalFavSongs.this);
		setAsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setAsDialog.setContentView(R.layout.dialog_local_setas);
		setAsDialog.setCancelable(false);
		
		btnRingTone = (Button)setAsDialog.findViewById(R.id.btn_RingTone);
		// Ring tone closes the dialog with cancel, the other two with dismiss; each first marks
		// its own button red and the others grey.
		btnRingTone.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnRingTone.setBackgroundResource(R.drawable.red_btn_bg);
				btnNotification.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAlarm.setBackgroundResource(R.drawable.grey_btn_bg);
				setAsDialog.cancel();
			}
		});
		
		btnNotification = (Button)setAsDialog.findViewById(R.id.btn_Notification);
		btnNotification.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnRingTone.setBackgroundResource(R.drawable.grey_btn_bg);
				btnNotification.setBackgroundResource(R.drawable.red_btn_bg);
				btnAlarm.setBackgroundResource(R.drawable.grey_btn_bg);
				setAsDialog.dismiss();
			}
		});
		
		btnAlarm = (Button)setAsDialog.findViewById(R.id.btn_Alarm);
		btnAlarm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				btnRingTone.setBackgroundResource(R.drawable.grey_btn_bg);
				btnNotification.setBackgroundResource(R.drawable.grey_btn_bg);
				btnAlarm.setBackgroundResource(R.drawable.red_btn_bg);
				setAsDialog.dismiss();
			}
		});
		
		setAsDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false; 
        if (keyCode == KeyEvent.KEYCODE_BACK){ 
        	if(songDialog!=null){
        		if(songDialog.isShowing())
        			songDialog.dismiss();
        	}else if(setAsDialog!=null){
        		if(setAsDialog.isShowing())
        			setAsDialog.dismiss();
        	}
        	
        	startActivity(new Intent(getApplicationContext(), NativeActivity.class));
			finish();
			
            consumed = true; 
        } 

        return consumed; 
	}
}
