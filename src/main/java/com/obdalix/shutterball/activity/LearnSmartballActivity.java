/*
 * Shows guide pages in a ViewPager backed by a LearnPagerAdapter built from this activity. The
 * back button gets a FinishClickListener. The adapter is attached only on a window focus gain
 * while the pager has none.
 */
package com.obdalix.shutterball.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.radius.smartfind.R;

public class LearnSmartballActivity extends BaseActivity {

	ViewPager contentPager;
	/**
	 * These are five help drawables, in order.
	 */
	int[] guideImages = new int[]{
			R.drawable.help_01,R.drawable.help_02,R.drawable.help_03,R.drawable.help_04,R.drawable.help_05
	};
	private ImageButton backButton;
	private PagerAdapter pagerAdapter = new LearnPagerAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_smartball);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new FinishClickListener(this));
		contentPager = (ViewPager) findViewById(R.id.vp_content);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && contentPager.getAdapter() == null) {
			// Set on the first focus gain, not in onCreate; a later focus gain keeps the page.
			contentPager.setAdapter(pagerAdapter);
		}
	}
	
	

}
