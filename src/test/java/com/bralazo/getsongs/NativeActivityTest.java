/*
 * Checks NativeActivity's menu list and buttons. Each check builds the activity and populates the
 * list so its rows exist as child views. It then clicks a row or button and reads the shadow's
 * next started intent.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local menu: its rows, the screens they open, and the way home. */
@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {

	private NativeActivity menu = Robolectric.setupActivity(NativeActivity.class);

	private ListView list() {
		ListView list = menu.findViewById(R.id.List);
		shadowOf(list).populateItems();
		return list;
	}

	/**
	 * A null screen means the click starts nothing and leaves the menu open. Otherwise the named
	 * screen must start and the menu must be finishing.
	 */
	private void opens(Class<?> screen) {
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen == null ? null : screen.getName(), next == null ? null : next.getComponent().getClassName());
		assertEquals(screen != null, menu.isFinishing());
	}

	@Test
	public void rowsOpenTheirScreens() {
		String[] rows = { "Songs", "Artists", "All Played", "My Favorites", "download Tasks" };
		Class<?>[] screens = { LocalSong.class, null, null, LocalFavSongs.class, GetAct.class };
		assertEquals(5, list().getAdapter().getCount());
		// A fresh menu is built for each row because a click that opens a screen finishes the
		// menu. Each started intent is also consumed by the check.
		for (int i = 0; i < 5; i++) {
			menu = Robolectric.setupActivity(NativeActivity.class);
			ListView list = list();
			assertEquals(rows[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_Name)).getText().toString());
			shadowOf(list).performItemClick(i);
			opens(screens[i]);
		}
	}

	@Test
	public void homeAndBackReturnHome() {
		menu.findViewById(R.id.btn_Home).performClick();
		opens(InitialAct.class);
		menu = Robolectric.setupActivity(NativeActivity.class);
		// The back key must be consumed, returning true, as well as opening the home screen.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		opens(InitialAct.class);
	}
}
