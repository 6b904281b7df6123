/*
 * Robolectric tests of InitialAct, the home screen. Each test first proves that the manifest
 * resolves the launcher intent to InitialAct, then checks that the Search and Local buttons open
 * their screens, that Share opens a chooser with the mail subject, and that the rating stars
 * behave as expected.
 */
package com.bralazo.getsongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, as the manifest launches it. */
@RunWith(RobolectricTestRunner.class)
public class InitialActTest {

	private InitialAct launch() {
		// setPackage keeps the lookup within this app, so the assert proves that this app's
		// manifest marks InitialAct as its launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.bralazo.getsongs");
		assertEquals(InitialAct.class.getName(),
				org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
						.resolveActivity(main, 0).activityInfo.name);
		// Built from the same launcher intent, as a real start would be.
		return Robolectric.buildActivity(InitialAct.class, main).setup().get();
	}

	@Test
	public void searchAndLocalOpenTheirScreens() {
		InitialAct home = launch();
		home.findViewById(R.id.btn_Search).performClick();
		assertEquals(FindActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A fresh screen for the second button, so each click is checked from a new start.
		home = launch();
		home.findViewById(R.id.btn_Local).performClick();
		assertEquals(NativeActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareOffersAChooserWithTheMailSubject() {
		InitialAct home = launch();
		home.findViewById(R.id.btn_Share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Check this out on Music app!", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void ratingStarsTurnOrangeAndTheFourthCloses() {
		InitialAct home = launch();
		home.findViewById(R.id.btn_Rating).performClick();
		Dialog rating = ShadowDialog.getLatestDialog();
		// The first three stars each keep the dialog open and switch to the orange picture,
		// checked by the resource it was made from.
		for (int star : new int[] { R.id.btn_Star1, R.id.btn_Star2, R.id.btn_Star3 }) {
			Button button = (Button) rating.findViewById(star);
			button.performClick();
			assertEquals(R.drawable.star_orange, shadowOf(button.getBackground()).getCreatedFromResId());
		}
		// The fourth star closes the dialog.
		rating.findViewById(R.id.btn_Star4).performClick();
		assertFalse(rating.isShowing());
	}
}
