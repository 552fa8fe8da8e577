/*
 * A shared base type for the setting screens, adding no members to BaseActivity.
 */
package com.obdalix.shutterball.activity.setting;

import com.obdalix.shutterball.activity.BaseActivity;

public class SettingBaseActivity extends BaseActivity {
}
