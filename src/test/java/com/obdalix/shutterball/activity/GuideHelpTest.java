/*
 * Robolectric tests of two help screens. The guide's pager holds five help drawables in order, and
 * its back button finishes it. The help screen shows home-as-up in its action bar. Choosing up
 * starts the camera screen with CLEAR_TOP, and that screen stays open once a camera exists.
 */
package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdalix.shutterball.Phone;
import com.radius.smartfind.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class GuideHelpTest {
	@Before
	public void setUp() {
		Phone.boot();
	}

	@Test
	public void guideShowsFivePagesInOrderAndBackCloses() {
		LearnSmartballActivity guide = Robolectric.buildActivity(LearnSmartballActivity.class).setup().get();
		// The window focus call is made by hand because the test controller does not deliver it.
		guide.onWindowFocusChanged(true);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_content);
		int[] pages = { R.drawable.help_01, R.drawable.help_02, R.drawable.help_03,
				R.drawable.help_04, R.drawable.help_05 };
		assertEquals(pages.length, pager.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			// Jumps to the page with no smooth scroll, so idling once settles the pager on it.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], shownPage(pager));
		}
		guide.findViewById(R.id.btn_back).performClick();
		assertTrue(guide.isFinishing());
	}

	/** The drawable of the page in view: the child whose left edge is where the pager scrolled. */
	private static int shownPage(ViewPager pager) {
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		for (int c = 0; c < pager.getChildCount(); c++) {
			View page = pager.getChildAt(c);
			if (page.getLeft() == pager.getScrollX()) {
				return shadowOf(page.getBackground()).getCreatedFromResId();
			}
		}
		return 0;
	}

	@Test
	public void helpUpOpensCameraScreen() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Checks the DISPLAY_HOME_AS_UP bit, since other display options may also be set.
		assertTrue((help.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(help).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(help).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The camera is added before the up intent is used, so the final check shows the screen
		// stays open rather than finishing.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		assertFalse(Robolectric.buildActivity(MainActivity.class, up).setup().get().isFinishing());
	}
}
