/*
 * Closes the learn screen by calling finish on its LearnSmartballActivity, whatever view was
 * clicked.
 */
package com.obdalix.shutterball.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final LearnSmartballActivity activity;

	FinishClickListener(LearnSmartballActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
