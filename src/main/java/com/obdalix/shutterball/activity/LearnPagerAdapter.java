/*
 * Pager adapter for the learn screen with one page per entry in the activity's guideImages array.
 * Each page is a new ImageView whose background is that drawable resource, added at the pager's
 * current size and removed again when the pager destroys it.
 */
package com.obdalix.shutterball.activity;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class LearnPagerAdapter extends PagerAdapter {
	final LearnSmartballActivity activity;

	LearnPagerAdapter(LearnSmartballActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.activity.guideImages.length;
	}

	@Override
	public int getItemPosition(Object obj) {
		// POSITION_NONE makes notifyDataSetChanged recreate every page.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		Log.d("LearnSmartballActivity", "----destroyItem----");
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		ImageView imageView = new ImageView(this.activity);
		// The size is read from contentPager when the page is created, so a pager that has not
		// been laid out yet gives 0 by 0.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				this.activity.contentPager.getWidth(),
				this.activity.contentPager.getHeight());
		imageView.setBackgroundDrawable(this.activity.getResources().getDrawable(
				this.activity.guideImages[index]));
		container.addView(imageView, params);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

}
