/*
 * Shows a fixed menu of five local-library entries and opens the screen for the chosen one. The
 * adapter builds each row from titleName and btnLogo by the same index, so the two arrays must
 * keep the same length and order. A tap on row 0 or 3 opens a screen with the row's label as
 * TITLE, rows 1 and 2 do nothing, and row 4 opens GetAct. Home and Back both go to InitialAct and
 * finish this screen.
 */
package com.bralazo.getsongs;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

public class NativeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ListView lvList;
	private Intent intent;
	/**
	 * Row labels; their indices are the positions tested in onItemClick, so reordering them
	 * changes what each tap opens.
	 */
	private String[] titleName = {"Songs", "Artists", "All Played", "My Favorites", "download Tasks"};
	/**
	 * Row icons, matched to titleName by index.
	 */
	private int[] btnLogo = {R.drawable.song_icon, R.drawable.artist_icon, R.drawable.play_icon, R.drawable.favorite, R.drawable.download_icon};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_screen);

		initialize();
	}
	
	private void initialize() {
		
		findViewById(R.id.btn_Home).setOnClickListener(this);
		
		lvList = (ListView)findViewById(R.id.List);
		lvList.setOnItemClickListener(this);
		SongAdapter adapter=new SongAdapter(this);
		lvList.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_Home:
			startActivity(new Intent(getApplicationContext(), InitialAct.class));
			finish();
			break;

		default:
			break;
		}
	}
	
	public class SongAdapter extends BaseAdapter {
		Context context;

		public SongAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return titleName.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View row = View.inflate(NativeActivity.this, R.layout.custom_local, null);
			Button btnPlay = (Button)row.findViewById(R.id.btn_Click);
			btnPlay.setBackgroundResource(btnLogo[position]);
			btnPlay.setFocusable(false);
			TextView tvSongName = (TextView)row.findViewById(R.id.tv_Name);
			tvSongName.setText(titleName[position]);
			
			return row;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 opens LocalSong and 3 opens LocalFavSongs, each with the row label as TITLE;
		// any position above 3, here only 4, opens GetAct.
		if(position==0)
		{
			intent=new Intent(this,LocalSong.class);
			intent.putExtra("TITLE", titleName[position]);
			startActivity(intent);
			finish();
		}
		else if(position==1)
		{
			
		}
		else if(position==2)
		{
			
		}
		else if(position==3)
		{
			intent=new Intent(this,LocalFavSongs.class);
			intent.putExtra("TITLE", titleName[position]);
			startActivity(intent);
			finish();
		}
		else
		{
			intent=new Intent(this,GetAct.class);
			startActivity(intent);
			finish();
		}

		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false; 
        // Back opens InitialAct, finishes this screen and returns true; any other key returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK){ 
        	
        	startActivity(new Intent(getApplicationContext(), InitialAct.class));
			finish();
			
            consumed = true; 
        } 

        return consumed; 
	}
}
