package com.obdalix.shutterball.util;

import android.media.MediaPlayer;

class PlaybackCompleteListener implements MediaPlayer.OnCompletionListener {
	final AlarmPlayer owner;
	
	PlaybackCompleteListener(AlarmPlayer owner) {
		this.owner = owner;
	}
	
	/**
	 * Only sets the owner's completed flag; it has no other effect.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.completed = true;
	}

}
