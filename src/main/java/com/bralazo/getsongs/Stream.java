/*
 * Plays one stream, taken from the STREAMURL intent extra, in a VideoView with play, pause and
 * stop buttons, a seek bar and time labels. onCreate fills the URL box and calls initMedia, which
 * sets the URI and shows a loading dialog. The VideoView then calls onPrepared on success or
 * onError on failure. Until onPrepared sets readyToPlay and creates the timer, playMedia does
 * nothing and the timer is null. Playback loops, and the timer drives the elapsed label and the
 * progress percent.
 */
package com.bralazo.getsongs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

public class Stream extends Activity implements OnPreparedListener, OnErrorListener {

	private VideoView vv;
	private Button play;
	private Button pause;
	private ImageView logo;
	private EditText url;
	private TextView mediaInfo;
	private TextView mediaTime;
	private TextView mediaTimeElapsed;
	/**
	 * Gates playMedia: initMedia resets it to false and onPrepared sets it true, so presses during
	 * loading only vibrate.
	 */
	private boolean readyToPlay;
	private CountDownTimer timer;
	private ProgressBar progress;
	private ProgressDialog loading;
	private Vibrator vibrator;
	private Dialog dialog;
	private String streamUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_song_player);
		
		vv = (VideoView) findViewById(R.id.videoView1);	
		// Registering this activity for both callbacks is what moves control to onPrepared or
		// onError once initMedia has set a URI.
		vv.setOnErrorListener(this);
		vv.setOnPreparedListener(this);
		
		url = (EditText) findViewById(R.id.mediaURL);
		streamUrl=getIntent().getStringExtra("STREAMURL");
		System.out.println("stream url is: "+streamUrl);
		url.setText(streamUrl);
		play = (Button) findViewById(R.id.buttonPlay);
		pause = (Button) findViewById(R.id.buttonPause);
		logo = (ImageView) findViewById(R.id.imageView1);
		((LinearLayout) findViewById(R.id.linearLayout1)).setVisibility(View.GONE);
		
		mediaInfo = (TextView) findViewById(R.id.mediaInfo);
		mediaTime = (TextView) findViewById(R.id.time);
		mediaTimeElapsed = (TextView) findViewById(R.id.timeElapsed);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		loading = new ProgressDialog(this);
		loading.setMessage("Loading...");
		
		// vibration on user's button touch
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		readyToPlay = false;
		initMedia();
	}

	/**
	 * Same steps as initMedia() plus a shortened label and routing the volume keys to the music
	 * stream; the View parameter lets a layout click handler call it, and it parses the box's
	 * current text, so an edited address is played.
	 */
	public void initMedia(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(url.getWindowToken(), 0);
		loading.show();	
		buttonVibrate();
		readyToPlay = false;
		stopMedia(null);
		Uri uri = Uri.parse(url.getText().toString());
		
		// A last path segment longer than 25 characters is shown as "preview.mp3". For example, a
		// 30-character segment gets that label, while a 20-character one is shown as is. With no
		// path segment nothing is shown.
		if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() > 25) mediaInfo.setText("preview.mp3");
		else mediaInfo.setText(uri.getLastPathSegment());
		Log.d(getClass().getName(), "set media file to VideoView");
		setVolumeControlStream (AudioManager.STREAM_MUSIC);
		vv.setVideoURI(uri);
	}
	
	/**
	 * Called from onCreate; unlike initMedia(View) it keeps the full segment as the label and
	 * leaves the volume control stream unchanged.
	 */
	public void initMedia() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(url.getWindowToken(), 0);
		loading.show();	
		buttonVibrate();
		readyToPlay = false;
		stopMedia(null);
		Uri uri = Uri.parse(url.getText().toString());
		mediaInfo.setText(uri.getLastPathSegment());
		Log.d(getClass().getName(), "set media file to VideoView");
		vv.setVideoURI(uri);
	}

	/**
	 * Returning true marks the error as handled. The loading dialog is hidden and a dialog is
	 * shown whose button closes the activity.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		loading.hide();
		showFinishStatus();
		return true;
	}
	
private void showFinishStatus(){
		
		dialog = new Dialog(Stream.this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("Error!");
		TextView txt=(TextView)dialog.findViewById(R.id.txtHeadingName);
		txt.setTextSize(20);
		txt.setText("Link Broken!!Please Select Another..");
		dialog.setCancelable(true);
		
		Button btn_yes=(Button)dialog.findViewById(R.id.btnSubmit);
		
		btn_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is also cancelable, and cancelling it leaves the activity open.
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
} 

	public void onPrepared(MediaPlayer mp) {
		Log.d(getClass().getName(), "prepared");
		mp.setLooping(true);
		loading.hide();
		// show the logo while there is no video picture
		int h = mp.getVideoHeight();
		int w = mp.getVideoWidth();
		// A zero width or height means there is no picture, for example an audio-only stream, so
		// the logo is shown; the size listener below repeats this test on each size change.
		if (h == 0 || w == 0) {
			Log.d(getClass().getName(), "logo on");
			logo.setVisibility(View.VISIBLE);
		} else {
			Log.d(getClass().getName(), "logo off");
			logo.setVisibility(View.INVISIBLE);
		}
		
		mp.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

				if (width == 0 || height == 0) {
					Log.d(getClass().getName(), "logo on");
					logo.setVisibility(View.VISIBLE);
				} else {
					Log.d(getClass().getName(), "logo off");
					logo.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Log.d(getClass().getName(), "percent: "+percent);
				progress.setSecondaryProgress(percent);
			}
		});
		
		mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {		
			public void onSeekComplete(MediaPlayer mp) {
				// After a seek while paused, playMedia(play) starts playback and the timer and
				// playMedia(null) pauses both again, so the player stays paused on the play
				// button; only the label changes when already playing.
				if(!mp.isPlaying()) {
					playMedia(play);
					playMedia(null);
				}
				mediaTimeElapsed.setText(countTime(vv.getCurrentPosition()));
			}
		});
		
		mp.setOnCompletionListener(null);
		
		readyToPlay = true;
		final int time = vv.getDuration();
		int time_elapsed = vv.getCurrentPosition();
		progress.setProgress(time_elapsed);
		// CountDownTimer counts wall-clock time from each start(), not playback position, so after
		// a resume onFinish, which calls stopMedia, fires one full duration later. Each 500 ms
		// tick sets the bar to a percent: 30000 of 120000 ms gives 25.
		timer = new CountDownTimer(time, 500) {
			public void onTick(long millisUntilFinished) {
				mediaTimeElapsed.setText(countTime(vv.getCurrentPosition()));
				float a = vv.getCurrentPosition();
				float b = vv.getDuration();
				progress.setProgress((int) ((a/b)*100));
			}
			public void onFinish() {
				stopMedia(null);
			}
		};
		
		progress.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ProgressBar pb = (ProgressBar) v;
				// seek only within the part buffered so far
				int newPosition = (int) ((100 * event.getX() / pb.getWidth()));
				if (newPosition > pb.getSecondaryProgress()) newPosition = pb.getSecondaryProgress();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
				       pb.setProgress(newPosition);
				       // Example: on a 400-pixel bar a touch at x 100 gives 25; with 20 percent
				       // buffered it is capped to 20, and a 180000 ms track seeks to 36000 ms,
				       // which then fires the seek-complete listener.
				       vv.seekTo((vv.getDuration()*newPosition)/100);
				    break;
				}
				// Returning true consumes the gesture, so move and up events keep arriving here.
				return true;
			}
		});
		
		mediaTime.setText(countTime(time));
		mediaTimeElapsed.setText(countTime(time_elapsed));
	}
	
	/**
	 * Drops the leftover milliseconds and never folds minutes into hours: 125000 gives 2:05 and
	 * 3725000 gives 62:05.
	 */
	public String countTime(int milliseconds) {
		String time = new String();
		int minutes = milliseconds/(1000*60);
		int seconds = ((milliseconds%(1000*60))/1000);
		time = time + minutes + ":";
		if (seconds < 10) time = time + "0" + seconds;
		else time = time + seconds;
		return time;
	}

	/**
	 * Only the play button starts playback; any other view, including null or the pause button,
	 * pauses and cancels the timer.
	 */
	public void playMedia(View v) {
		buttonVibrate();
		if (readyToPlay) {
			if (v == play) {
				play.setVisibility(View.GONE);
				pause.setVisibility(View.VISIBLE);
				vv.start();
				timer.start();
			} else {
				pause.setVisibility(View.GONE);
				play.setVisibility(View.VISIBLE);
				vv.pause();
				timer.cancel();
			}
		}
	}

	public void stopMedia(View v) {
		buttonVibrate();	
		// The buttons are always reset, but the player is rewound and the timer cancelled only
		// when the position is not already zero.
		if (play.getVisibility() == View.GONE) {
			pause.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);
		}
		if (vv.getCurrentPosition() != 0) {
			vv.pause();
			vv.seekTo(0);
			timer.cancel();
			mediaTimeElapsed.setText(countTime(vv.getCurrentPosition()));
			progress.setProgress(0);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        Log.d(getClass().getName(), "back button pressed");
	        finish();
	        return false;
	    }
	    System.out.println("false");
	    return super.onKeyDown(keyCode, event);
	}
	
	public void onStop() {
		vv.stopPlayback();
		// The timer exists only after onPrepared, so it can be null here.
		if(timer != null) timer.cancel();
		super.onStop();
	}
	
	public void buttonVibrate() {
		vibrator.cancel();
		vibrator.vibrate(50);
	}
}
