/*
 * Holds the app-wide pointer to the resumed screen as a static field, which code such as
 * DisconnectAlarmTask reads.
 */
package com.obdalix.shutterball.aplication;

import android.app.Application;

import com.obdalix.shutterball.activity.BaseActivity;

/**
 * The application named in the manifest. currentActivity is the resumed BaseActivity, set and
 * cleared by BaseActivity, or null.
 */
public class MyApplication extends Application {
	public static BaseActivity currentActivity = null;
}
