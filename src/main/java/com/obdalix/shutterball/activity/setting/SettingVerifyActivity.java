/*
 * Settings screen that only shows the activity_setting_verify layout, on top of
 * SettingBaseActivity's behaviour.
 */
package com.obdalix.shutterball.activity.setting;

import android.os.Bundle;

import com.radius.smartfind.R;

public class SettingVerifyActivity extends SettingBaseActivity
{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_verify);
	}

}
