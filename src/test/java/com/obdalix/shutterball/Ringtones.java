/*
 * Test support for ringtone screens. install stores the titles, registers Media as the provider
 * for MediaStore's authority and tells ShadowMediaPlayer that each uri lasts DURATION_MS.
 * Media.query builds rows from the titles only for the internal audio uri, so any other query
 * returns an empty cursor with the requested columns.
 */
package com.obdalix.shutterball;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's ringtones, the host's part: a media provider answering RingtoneManager's query with
 * the given titles (internal storage, ids 1, 2, ...), each playable by MediaPlayer for 5 s.
 */
public final class Ringtones {
	public static final int DURATION_MS = 5000;
	/**
	 * Static so that the provider instance Robolectric creates can read the titles; install must
	 * run before any query.
	 */
	static String[] titles = new String[0];

	private Ringtones() {
	}

	public static void install(String... names) {
		titles = names;
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		for (int i = 0; i < names.length; i++) {
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri(i)),
					new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
		}
	}

	/** The playable uri of the ringtone at this index. */
	public static Uri uri(int index) {
		// Ids are 1-based: index 0 maps to path segment 1.
		return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + (index + 1));
	}

	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			// Columns follow the caller's projection exactly, so any column set works.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (!uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
				return cursor;
			}
			for (int i = 0; i < titles.length; i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = column(projection[c], i);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		private static Object column(String name, int i) {
			// A projection entry written as a quoted literal is answered with the text between its
			// quotes.
			if (name.startsWith("\"")) {
				return name.substring(1, name.length() - 1);
			}
			switch (name) {
			case MediaStore.Audio.Media._ID:
				return i + 1;
			case MediaStore.Audio.Media.TITLE:
				return titles[i];
			case MediaStore.Audio.Media.TITLE_KEY:
				// Zero-padded keys such as 0007 for index 7 keep the key order equal to the index
				// order.
				return String.format("%04d", i);
			case MediaStore.Audio.Media.IS_RINGTONE:
				return 1;
			default:
				// Unknown columns are answered with null.
				return null;
			}
		}

		@Override
		public String getType(Uri uri) {
			return "audio/ogg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Read-only: write calls change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
