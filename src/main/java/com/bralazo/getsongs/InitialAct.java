/*
 * Home screen that shows an ad wall on start, prepares a database helper and routes four buttons
 * to search, share, the local song screen and a rating dialog. Search and Local finish this
 * screen, while Share and Rating keep it open. The ad object made in onCreate is used again in
 * onDestroy.
 */
package com.bralazo.getsongs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.bralazo.mp3.data.DatabaseHelpingClass;
import com.ptwIIpGz.wkjenFSf110641.Airpush;

import java.io.IOException;

public class InitialAct extends Activity implements OnClickListener {
	private Button btnRating1, btnRating2, btnRating3, btnRating4;
	private Dialog ratingDialog;
	public DatabaseHelpingClass dbHelper;
	private Airpush air;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen);
		// Built with the application context and kept in a field, because onDestroy calls it again
		// to stop push notifications.
		air = new Airpush(getApplicationContext());
		air.startSmartWallAd();
		// If the constructor throws, the error is only printed and dbHelper stays null; any code
		// reading this public field must allow for that.
		try {
			dbHelper = new DatabaseHelpingClass(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		initialize();
		long mili = 156735589;
		int hour = (int) mili / (1000 * 60 * 60);
		System.out.println("time in houre :" + hour);

	}

	private void initialize() {
		findViewById(R.id.btn_Search).setOnClickListener(this);
		findViewById(R.id.btn_Share).setOnClickListener(this);
		findViewById(R.id.btn_Local).setOnClickListener(this);
		findViewById(R.id.btn_Rating).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_Search:
				startActivity(new Intent(getApplicationContext(), FindActivity.class));
				finish();
				break;
			case R.id.btn_Share:
				Intent send = new Intent(Intent.ACTION_SEND);
				String[] recipients = new String[] { "" };
				send.putExtra(Intent.EXTRA_EMAIL, recipients);
				send.putExtra(Intent.EXTRA_SUBJECT, "Check this out on Music app!");
				send.setType("text/*");
				startActivity(Intent.createChooser(send, "Send mail client :"));
				break;
			case R.id.btn_Local:
				startActivity(new Intent(getApplicationContext(), NativeActivity.class));
				finish();
				break;
			case R.id.btn_Rating:
				ratingDialog();
				break;
		}
	}

	/**
	 * Each call builds a new dialog that cannot be cancelled, so Back does not close it and only
	 * the fourth star does. The first three stars only turn orange, and no rating is stored.
	 */
	private void ratingDialog() {
		ratingDialog = new Dialog(this);
		ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ratingDialog.setContentView(R.layout.custom_rating);
		ratingDialog.setCancelable(false);
		btnRating1 = (Button) ratingDialog.findViewById(R.id.btn_Star1);
		btnRating1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRating1.setBackgroundResource(R.drawable.star_orange);
			}
		});
		btnRating2 = (Button) ratingDialog.findViewById(R.id.btn_Star2);
		btnRating2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRating2.setBackgroundResource(R.drawable.star_orange);
			}
		});
		btnRating3 = (Button) ratingDialog.findViewById(R.id.btn_Star3);
		btnRating3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRating3.setBackgroundResource(R.drawable.star_orange);
			}
		});
		btnRating4 = (Button) ratingDialog.findViewById(R.id.btn_Star4);
		btnRating4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ratingDialog.dismiss();
			}
		});
		ratingDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and uses the ad object created in onCreate.
		air.startPushNotification(false);
	}

}
