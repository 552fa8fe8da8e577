package com.obdalix.shutterball.util;

import android.media.MediaPlayer;

class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {
	final AlarmPlayer owner;
	
	PlaybackCompleteListener(AlarmPlayer owner) {
		this.owner = owner;
	}
	
	/**
	 * Sets the owner's completed flag; ShowAlarm's AlarmRefreshTask then plays the ring again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.completed = true;
	}

}
