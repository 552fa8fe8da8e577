/*
 * A Robolectric test that boots the fake phone and resolves the launcher activity from the package
 * manager's launch intent. It builds that activity through its lifecycle and prints the app name,
 * the status text and the content descriptions of the four home buttons. It asserts nothing, so it
 * fails only if a step throws.
 */
package com.obdalix.shutterball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.radius.smartfind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, on the phone that Robolectric plays: the launcher activity from
 * the manifest, then prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// boot comes first so that the service bindings made when the activity starts find the
		// prepared services.
		Phone.boot();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible.
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the work the activity posted during setup before its views are read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(app.getString(R.string.app_name) + " - " + launcher.getSimpleName());
		System.out.println("Status: " + ((TextView) home.findViewById(R.id.StatusTextView)).getText());
		for (int id : new int[] { R.id.SwitchimageButton, R.id.FindimageButton,
				R.id.CameraimageButton, R.id.SettingimageButton }) {
			System.out.println("Button: " + home.findViewById(id).getContentDescription());
		}
	}
}
