package com.lanvolix.marine;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.androidquery.util.AQUtility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

public class MiscUtils {

	private static final String TAG = "MiscUtils";

	private static Tracker mTracker;

	/**
	 * Submit an event to GoogleAnalytics
	 * 
	 * @param mTracker    the tracker that sends the event
	 * @param category    category that describes action taken by the user.
	 */
	public static void logScreenViewToGoogleAnalytics(Tracker mTracker, String category) {
		logScreenViewToGoogleAnalytics(mTracker, category, null, null);
	}

	public static void logScreenViewToGoogleAnalytics(Tracker mTracker, String category, String action) {
		logScreenViewToGoogleAnalytics(mTracker, category, action, null);
	}

	/**
	 * Submit an event to GoogleAnalytics
	 * 
	 * @param mTracker    the tracker that sends the event
	 * @param category    category that describes action taken by the user.
	 * @param action      action from the user
	 * @param label       optional description for the action
	 */
	public static void logScreenViewToGoogleAnalytics(Tracker mTracker, String category, String action, String label) {
		// Any failure, such as a null tracker, is logged and swallowed, so analytics never throws
		// to the caller.
		try {
			String logMsg = "Tracking category: " + category;
			logMsg = logMsg + (action == null ? "" : ", action: " + action);
			logMsg = logMsg + (label == null ? "" : ", label: " + label);
			Log.i(TAG, logMsg);

			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
			builder.setCategory(category);

			// A null action or label is left out of both the log line and the event.
			if (action != null)
				builder.setAction(action);
			if (label != null)
				builder.setLabel(label);

			// GA Event
			mTracker.send(builder.build());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public static boolean hasSplashscreenBeenViewedToday(SharedPreferences prefs) {
		Log.i(TAG, "hasSplashscreenBeenViewedToday...");
		final long PREF_DEFAULT_VALUE = 0L;
		final long referenceDate = prefs.getLong("dayViewed", PREF_DEFAULT_VALUE);
		Log.i(TAG, "storedViewDate: " + referenceDate);

		// 0 means dayViewed was never written, which counts as not viewed.
		if (referenceDate == PREF_DEFAULT_VALUE)
			return false;

		// Is the stored date equal to today's date?
		Calendar cal = Calendar.getInstance();
		Calendar calRef = Calendar.getInstance();
		// Both dates use the device's default time zone, so 23:59 and 00:01 the next day count as
		// different days.
		cal.setTime(new Date());
		calRef.setTime(new Date(referenceDate));

		// two days are equal if and only if they are in the same Calendar.YEAR
		// and have the same Calendar.DAY_OF_YEAR value
		boolean sameDay = ((cal.get(Calendar.YEAR) == calRef.get(Calendar.YEAR)) && (cal
				.get(Calendar.DAY_OF_YEAR) == calRef.get(Calendar.DAY_OF_YEAR)));

		Log.i(TAG, "sameDay: " + sameDay);

		return sameDay;
	}

	public static void setSplashScreenViewedToday(SharedPreferences prefs) {
		// Store the date in milliseconds
		SharedPreferences.Editor editor = prefs.edit();
		// This stores epoch milliseconds under the key that hasSplashscreenBeenViewedToday reads.
		// commit writes synchronously before returning.
		editor.putLong("dayViewed", new Date().getTime());
		editor.commit();
		Log.i(TAG, "setting splashscreen date into sharedPreferences");
	}

	/** Returns the shared analytics Tracker */
	public static synchronized Tracker getDefaultTracker(Context context) {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
			mTracker.enableAdvertisingIdCollection(true);
		}

		return mTracker;

	}

	/**
	 * 
	 * @param context
	 *            an Activity or an Application instance
	 * @param fileName
	 *            the file you wanted to check
	 * @return true if the file exists
	 */
	public static boolean fileExists(Context context, String fileName) {

		// The name resolves inside the app's private files directory, where
		// saveFileToInternalCache writes through openFileOutput.
		File file = context.getFileStreamPath(fileName);
		return (file != null && file.exists());
	}

	public static void saveFileToInternalCache(Context context, byte[] outPutArray, String filename) throws IOException {
		Log.i(TAG, "Saving file to internal cache: " + filename);
		FileOutputStream os;

		// MODE_PRIVATE overwrites any existing file of that name instead of appending.
		os = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			os.write(outPutArray);
		} finally {
			os.close();
		}
	}

	public static String readStringFromInternalCacheFile(Context context, String filename) throws IOException {
		Log.i(TAG, "Saving file to internal cache: " + filename);

		StringBuilder sb = null;
		// The text is read back as UTF-8, the charset it was written in.
		InputStreamReader is = new InputStreamReader(context.openFileInput(filename), StandardCharsets.UTF_8);
		while (is.ready()) {
			if (sb == null)
				sb = new StringBuilder();
			char c = (char) is.read();
			sb.append(c);
		}

		is.close();

		// An empty file leaves sb null, so the result is an empty string, never null.
		return sb != null ? new String(sb) : "";
	}

	public static void clearAQueryCache(Context context) {
		File imageCacheDir = AQUtility.getCacheDir(context);
		Log.d(TAG, "Number of AQuery cache files before clean: " + imageCacheDir.list().length);

		for (File file : imageCacheDir.listFiles()) {
			// Only plain files at the top level are removed; subdirectories and their contents
			// remain.
			if (!file.isDirectory())
				file.delete();
		}
		Log.d(TAG, "Number of AQuery cache files after clean: " + imageCacheDir.list().length);
	}
}
