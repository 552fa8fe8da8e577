/*
 * Plays an alarm sound with MediaPlayer and drives the device vibrator for it. playRingtone looks
 * up a ringtone URI through getRingtones and hands it to play, which sets the music stream volume
 * from the saved percentage and starts playback. A completion listener sets completed, and tick
 * clears it. stop releases the player so the next play builds a fresh one, while a play on a live
 * player restarts the stored URI. The looping flag is static, so every instance shares the last
 * value passed to play.
 */
package com.obdalix.shutterball.util;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmPlayer {
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private Context context;
	/**
	 * URI of the sound the current player was built for; it is set only when a new player is
	 * created.
	 */
	public String currentUri = "";
	public boolean completed = false;
	public static boolean looping = false;
	
	public AlarmPlayer(Context context) {
		super();
		this.context = context;
		this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public void play(String uri, boolean loop) {
		looping = loop;
		
		if (mediaPlayer == null) {
			currentUri = uri;
			mediaPlayer = new MediaPlayer();
			try {
				if (audioManager == null) 
					audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volume = AppPrefs.getVolume(context);
				// The saved volume is a percentage of the stream maximum: 50 with a maximum of 15
				// gives 50 * 15 / 100 = 7 by integer division.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume * maxVolume / 100, 0);

				mediaPlayer.setDataSource(context, Uri.parse(uri));
				mediaPlayer.prepare();
				mediaPlayer.setLooping(looping);
				mediaPlayer.setOnCompletionListener(new PlaybackCompleteListener(this));
				mediaPlayer.start();
				
				completed = false;
			} catch (IllegalArgumentException | SecurityException | IllegalStateException
					| IOException e) {
				e.printStackTrace();
				// A player that could not start is dropped, so the next play builds a new one.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else {
			// A player already exists, so it is stopped, reset and prepared again on currentUri;
			// the uri argument passed in is not used on this path.
			try {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(context, Uri.parse(currentUri));
				mediaPlayer.prepare();
				mediaPlayer.setLooping(looping);
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Marks the last completion as handled, so it is played again only once.
	 */
	public void tick() {
		completed = false;
	}

	public List getRingtones(int type) {
		List data = new ArrayList();

		RingtoneManager ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(type);
		Cursor cursor = ringtoneManager.getCursor();
		if (cursor.moveToFirst()) {
			do {
				HashMap map = new HashMap();
				map.put("name", cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				// Each entry's uri joins the column's base URI and the row id with a slash, so a
				// base X and id 12 become X/12.
				String uriStr = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) +"/" + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
				map.put("uri", uriStr);
				data.add(map);
			} while (cursor.moveToNext());
		}

		return data;
	}
	
	public void playRingtone(int index, boolean looping) {
		List ringtones = getRingtones(RingtoneManager.TYPE_RINGTONE);
		
		// A negative index, an index past the end, or any index when no ringtones exist plays
		// nothing.
		if (ringtones.size() > 0 && index >=0 && index < ringtones.size()) {
			Map map = (Map)ringtones.get(index);
			String uri = (String)map.get("uri");
			if (uri != null && uri.length() > 0) {
				play(uri, looping);
			}
		}
	}
	
	public void vibrate() {
		long[] pattern = {500,1000, 1000,2000, 750,1500};
		// Repeat index 0 loops the whole pattern until cancelVibrate; the first value is an
		// initial delay, then on and off times alternate in milliseconds.
		vibrator.vibrate(pattern, 0);
	}
	
	public void cancelVibrate() {
		vibrator.cancel();
	}
}
