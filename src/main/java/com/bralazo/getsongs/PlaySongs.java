package com.bralazo.getsongs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralazo.getsongs.information.ManageSongs;
import com.bralazo.getsongs.information.SupportingSongData;
import com.bralazo.getsongs.information.Util;
import com.bralazo.infodata.FixedData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PlaySongs extends Activity implements MediaPlayer.OnCompletionListener,SeekBar.OnSeekBarChangeListener{


	private ImageButton              btnPlay, btnForward,btnBackward; 
	Bitmap                           bm;
	ImageView                        ivVideo;
	private SeekBar                  songProgressBar;
	private TextView                 songTitleLabel,songArtistLabel;
	private TextView                 songCurrentDurationLabel;
	private TextView                 songTotalDurationLabel;
	private Handler                  mHandler = new Handler();
	private ManageSongs                  songManager;
	private Util                           utils;
	protected int                    currentSongIndex ,songPrePosition;
	private boolean                  isShuffle = false;
	private boolean                  isRepeat = false;
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String,String>>();


	protected String strFile,strFileName,strFileArt;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.song_playing_screen);


		// getting intent data
		readExtras(getIntent().getExtras());

		// call to initialize values
		initialize();		
	}

	/**
	 * Reads the tapped song from the extras that LocalSong puts.
	 */
	protected void readExtras(Bundle extras)
	{
		songPrePosition=extras.getInt("songIndex");
		// Playback starts at the list index passed in the "songIndex" extra.
		currentSongIndex=songPrePosition;
		strFile=extras.getString("file_path");
		strFileName=extras.getString("file_name");
		strFileArt=extras.getString("file_art");
	}

	/**
	 * The songs this player plays: the phone's music. FavSongs and DownloadedSongs play their own.
	 */
	protected ArrayList<SupportingSongData> songs()
	{
		return FixedData.arrAllSongs;
	}

	/**
	 * The screen that back returns to.
	 */
	protected Class<?> backScreen()
	{
		return LocalSong.class;
	}




	/**
	 * Method used to initialize values
	 */
	private void initialize()
	{
		ivVideo             = (ImageView)findViewById(R.id.ivVideo);
		btnPlay             = (ImageButton) findViewById(R.id.imgBtn_Play);
		btnForward          = (ImageButton) findViewById(R.id.imgBtn_Next);
		btnBackward         = (ImageButton) findViewById(R.id.imgBtn_Previous);
		songProgressBar     = (SeekBar)     findViewById(R.id.songProgressBar);
		songTitleLabel      = (TextView)    findViewById(R.id.tv_SongName);
		songArtistLabel     = (TextView)    findViewById(R.id.tv_Artist);
		songCurrentDurationLabel = (TextView) findViewById(R.id.tv_StartTime);
		songTotalDurationLabel   = (TextView) findViewById(R.id.tv_Time);


		//set image of song
		bm =  GetThumbnailForFile(currentSongIndex);
		if(bm != null)
		{
			ivVideo.setImageBitmap(bm);
		}
		// A player left from an earlier screen is released, so two songs never play at once.
		if(FixedData.mp != null){
			FixedData.mp.release();
		}
		FixedData.mp      = new MediaPlayer(); 
		songManager       = new ManageSongs();
		utils             = new Util();

		// Listeners
		songProgressBar.setOnSeekBarChangeListener(this); // Important
		FixedData.mp.setOnCompletionListener(this); // Important
		FixedData.mp.setOnErrorListener(onError);

		// songs list
		songsList=songManager.getPlayList();		
		playSong(currentSongIndex);

		// set event on play button
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// check for already playing
				if(FixedData.mp.isPlaying()){
					if(FixedData.mp!=null){
						FixedData.mp.pause();
						// Changing button image to play button
						btnPlay.setImageResource(R.drawable.play_green);
					}
				}else{
					// Resume song
					if(FixedData.mp!=null){
						FixedData.mp.start();
						btnPlay.setImageResource(R.drawable.play_icon);
					}                    
				}
			}
		});

		// set event on forward button
		btnForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {											
				// Past the last song, playback wraps to the first.
				if(currentSongIndex < (songs().size() - 1)){
					playSong(currentSongIndex + 1);
					// The index is updated only after playSong returns, so during playSong
					// currentSongIndex still holds the previous song.
					currentSongIndex = currentSongIndex + 1;
				}else{
					// play first song
					playSong(0);
					currentSongIndex = 0;
				}                
			}
		});

		// set event on skipping previous button
		btnBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first song, playback wraps to the last.
				if(currentSongIndex > 0){
					playSong(currentSongIndex - 1);
					currentSongIndex = currentSongIndex - 1;
				}else{
					// play last song
					playSong(songs().size() -1);
					currentSongIndex = (songs().size() -1);
				}                
			}
		});
	}

	/**
	 * Function to play a song
	 * @param songIndex - index of song
	 * */
	public void  playSong(int songIndex){
		// Play song
		songProgressBar.setProgress(0);
		try {        	
			// reset returns the player to idle so a new data source can be set on the same
			// instance.
			FixedData.mp.reset(); 
			String strFile=songs().get(songIndex).strPath;

			FixedData.mp.setDataSource(strFile);		
			// prepare is synchronous and blocks the UI thread until the file is ready.
			FixedData.mp.prepare()  ;		
			FixedData.mp.start();	           

			// Displaying Song title
			String songTitle = songs().get(songIndex).strTitle;
			if(songTitle.contains("-")){
				// Cuts the title at the first dash, dropping the spaces before it, e.g. "Song - Band"
				// and "Song-Band" show "Song".
				songTitleLabel.setText(songTitle.substring(0,songTitle.indexOf("-")).trim());
			}
			else
			{
				songTitleLabel.setText(songTitle);
			}
			// Displaying Song Artist
			String songArtist = songs().get(songIndex).strArtist;
			songArtistLabel.setText(songArtist);

			strFileArt= songs().get(songIndex).strAlbumArt;
			bm =  GetThumbnailForFile(currentSongIndex);
			if(bm != null)
			{
				// set album art
				ivVideo.setImageBitmap(bm);
			}else
			{						
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.video_play_img);		
				ivVideo.setImageBitmap(bm);
			}

			// Changing Button Image to pause image
			btnPlay.setImageResource(R.drawable.play_icon);

			// set Progress bar values
			songProgressBar.setProgress(0);
			// The bar runs 0 to 100 because the update task sets it from a percentage.
			songProgressBar.setMax(100);		

			// Updating progress bar
			updateProgressBar();

		} catch (IllegalArgumentException e) {
			// Failures are only logged; labels and art keep the previous song's values.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}


	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);        
	}	


	public Bitmap GetThumbnailForFile(long imageID){
		// Only the sign of imageID matters; the album art id is always read from strFileArt.
		if (imageID<0)
			return null;
		Bitmap bitmap = null;
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");				
		// strFileArt must hold a numeric album id; parseInt throws NumberFormatException on null
		// or other text, and that is not caught here.
		Uri uri = ContentUris.withAppendedId(sArtworkUri,Integer.parseInt(strFileArt));			

		ContentResolver res = getContentResolver();				
		InputStream in;
		try {
			in = res.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);						
			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}	

		return bitmap;
	}

	/**
	 * Runnable that refreshes the timer labels and the progress bar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try{
				long totalDuration = FixedData.mp.getDuration();
				long currentDuration = FixedData.mp.getCurrentPosition();

				songTotalDurationLabel.setText(""+ utils.milliSecondsToTimer(totalDuration)); // Displaying Total Duration time 
				songCurrentDurationLabel.setText(""+ utils.milliSecondsToTimer(currentDuration));// Displaying time completed playing
				int progress = utils.getProgressPercentage(currentDuration, totalDuration); // Updating progress bar
				songProgressBar.setProgress(progress);

				// The task reposts itself every 100 ms, so one post keeps the labels updating
				// until removeCallbacks or until this screen finishes.
				if(!isFinishing()) mHandler.postDelayed(this, 100);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};


	private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener()
	{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false means the error is not handled, so MediaPlayer then calls
			// onCompletion and playback moves on as if the song had finished.
			return false;
		}

	};

	public void onClick(View v)
	{
		switch(v.getId())
		{			

			case R.id.btn_Rating:
				startActivity(new Intent(getApplicationContext(), GetAct.class));
				finish();
				break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Remove any pending run before updateProgressBar so only one update loop is posted.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = FixedData.mp.getDuration();
		// Converts the 0 to 100 bar position back to milliseconds within the song.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		// forward or backward to certain seconds
		FixedData.mp.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();
	}


	@Override
	public void onCompletion(MediaPlayer mp) {

		// check for repeat is ON or OFF
		if(isRepeat){
			// repeat is on play same song again
			playSong(currentSongIndex);
		} else if(isShuffle){
			// shuffle is on - play a random song
			Random rand = new Random();
			// Picks 0 to size-1 inclusive, e.g. 5 songs gives 0..4; an empty list makes nextInt
			// throw.
			currentSongIndex = rand.nextInt((songs().size() - 1 - 0) + 1) + 0;
			playSong(currentSongIndex);
		} else{
			// no repeat or shuffle ON - play next song
			if(currentSongIndex < (songs().size() - 1)){
				playSong(currentSongIndex + 1);
				currentSongIndex = currentSongIndex + 1;
			}else{
				// play first song
				playSong(0);
				currentSongIndex = 0;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{      
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent=new Intent(PlaySongs.this,backScreen());
			startActivity(intent);
			finish();
		}
		// Returning false for every key reports it as unhandled; Back also opens LocalSong and
		// closes this screen.
		return false;
	}
}
