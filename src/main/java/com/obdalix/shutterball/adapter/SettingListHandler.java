/*
 * Handler holding a reference to the settings adapter; each message reaches only the default case
 * and has no effect.
 */
package com.obdalix.shutterball.adapter;

import android.os.Handler;
import android.os.Message;

class SettingListHandler extends Handler {
	final SettingListAdapter adapter;

	SettingListHandler(SettingListAdapter adapter) {
		this.adapter = adapter;
	}

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
}
