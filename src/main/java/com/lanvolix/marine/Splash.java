/*
 * Shows a splash image at most once a day, then after 3100 ms opens MainActivity, or
 * DetectConnection when the server check has not reported success. onCreate starts three jobs at
 * once: CheckConnectionToLanvoLix sets the static isConnected flag,
 * FetchSplashScreenUpdateIndicatorTask compares the server's indicator text with a cached copy and
 * then downloads a new image or shows the cached one, and a 2000 ms timer falls back to the cached
 * or bundled image. The splashScreenLoaded field lets the first image source win, while later
 * downloads only refresh the cache.
 */
package com.lanvolix.marine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

    /**
     * Preferences file that MiscUtils reads and writes to record whether the splash was already
     * shown today.
     */
    public static final String PREFS_NAME = "splashscreenPrefsFile";
    public static final String SPLASH_FILENAME_EXT = ".jpg";
    public static final String INTERNAL_SPLASH_FILENAME = "splash_image" + SPLASH_FILENAME_EXT;

    /**
     * Used both as the file name on the server and as the local cache file name, so the cached
     * copy can be compared with the next download.
     */
    public static final String INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME = "_SPLASH_IMAGE_UPDATE_INDICATOR.txt";
    public static final String TAG = "Splash";

    /**
     * After this many milliseconds the timer shows the cached or bundled image if no downloaded
     * image has been shown yet.
     */
    final long SPLASH_LOADING_MAX_WAIT = 2000;
    /**
     * Total splash duration before leaving; it is longer than the 3000 ms connect timeout, so a
     * finished check usually lands before isConnected is read.
     */
    final long SPLASH_SHOWING_TIME_MS = 3100;
    /**
     * Because it is static, it keeps the result of an earlier check until this run's check posts a
     * new one; if the check is still running at 3100 ms, the old value decides the route.
     */
    public static Boolean isConnected = false;
    /**
     * Set by whichever path first puts an image on screen; it is only read and written on the UI
     * thread, so no locking is needed.
     */
    public boolean splashScreenLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Hide the status bar
            if (Build.VERSION.SDK_INT > 18) {
                View decorView = getWindow().getDecorView();
                // These flags hide both the navigation bar and the status bar, and are applied
                // only on API levels above 18.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }

        Log.i(TAG, "about to show splashscreen...");

        // Only show the splashscreen once a day
        if (MiscUtils.hasSplashscreenBeenViewedToday(getSharedPreferences(PREFS_NAME, 0))) {
            Log.i(TAG, "splashscreen already seen today so redirecting to home page");
            // finish() removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            startActivity(redirectToHome(getSharedPreferences("home", 0), this));
            finish();
        } else {
            setContentView(R.layout.activity_splash);

            // Runs in parallel with the delayed handler below; the handler reads isConnected only
            // when it fires at 3100 ms.
            new CheckConnectionToLanvoLix().execute();
            fetchAndShowSplashImage();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i;
                    if (isConnected) {
                        // redirect to home screen
                        i = redirectToHome(getSharedPreferences("home", 0), Splash.this);
                    } else {
                        // redirect to detect connection screen
                        i = new Intent(Splash.this, DetectConnection.class);
                    }
                    // This stops the splash screen appearing again each time
                    MiscUtils.setSplashScreenViewedToday(getSharedPreferences(PREFS_NAME, 0));
                    startActivity(i);
                    finish();
                }
            }, SPLASH_SHOWING_TIME_MS);
        }
    }

    /**
     * Starts the indicator download and arms the fallback timer; the two race, and the
     * splashScreenLoaded check keeps a late result from replacing an image already shown.
     */
    private void fetchAndShowSplashImage() {

        final ImageView imageView = findViewById(R.id.splash_screen_image);
        String splashCacheUpdateIndicatorUrl = Constants.ROOT + "/special/marine-app/" + INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME;
        Log.i(TAG, "splashCacheUpdateIndicatorUrl = " + splashCacheUpdateIndicatorUrl);

        // Execute the AsyncTask to download the contents of the splash screen "cacheUpdateIndicator" file
        new FetchSplashScreenUpdateIndicatorTask(imageView).execute(splashCacheUpdateIndicatorUrl);

        // "Set the timer to retrieve the splashscreen from the server for a fixed amount of time,
        // if it hasn't already been retrieved, then use the cached version of the splashscreen"
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one task has run, so the timer's thread can end.
                timer.cancel();
                // TimerTask runs on the timer's own thread, so the view update is posted to the UI
                // thread, where splashScreenLoaded is also used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        useTheCachedVersionOfTheSplashScreen(imageView);
                        // Also recorded here, at 2000 ms, so the splash counts as seen even if the
                        // activity is closed before the 3100 ms handler runs.
                        MiscUtils.setSplashScreenViewedToday(getSharedPreferences(PREFS_NAME, 0));
                    }
                });
            }
        }, SPLASH_LOADING_MAX_WAIT);

    }

    public String getSplashFileDensitySuffix() {
        String splashFileDensitySuffix;
        // Picks the server image variant from screen density, e.g. 2.625 gives "xhdpi", 1.0 gives
        // "mdpi" and 3.5 gives "xxhdpi".
        double density = getResources().getDisplayMetrics().density;

        if (density >= 3.0) {
            splashFileDensitySuffix = "xxhdpi";
        } else if (density >= 2.0) {
            splashFileDensitySuffix = "xhdpi";
        } else if (density >= 1.5) {
            splashFileDensitySuffix = "hdpi";
        } else {
            splashFileDensitySuffix = "mdpi";
        }

        return splashFileDensitySuffix;
    }

    private void useTheCachedVersionOfTheSplashScreen(ImageView imageView) {
        // No-op once an image is shown, so the timer and the unchanged-indicator path can both
        // call this safely.
        if (!splashScreenLoaded) {
            Log.i(TAG, "Using the cached verion of the splash screen");

            if (MiscUtils.fileExists(this, INTERNAL_SPLASH_FILENAME)) {
                File cachedFile = getFileStreamPath(INTERNAL_SPLASH_FILENAME);
                Log.i(TAG, "Cached file path = " + cachedFile.getPath());
                Log.i(TAG, "Cached file length = " + cachedFile.length());
                imageView.setImageBitmap(BitmapFactory.decodeFile(cachedFile.getPath()));
            } else {
                // With no cached download yet, falls back to the drawable bundled with the app on
                // a white background.
                showDefaultInternalLanvoLixSplashImage();
            }

            splashScreenLoaded = true;
        }
    }

    private void showDefaultInternalLanvoLixSplashImage() {
        ImageView imageView;
        imageView = findViewById(R.id.splash_screen_image);
        imageView.setImageResource(R.drawable.splash);
        View v = findViewById(R.id.splash_screen_layout);
        v.setBackgroundColor(Color.WHITE);
    }

    /**
     * Always returns an intent for MainActivity. The preferences only decide which
     * MainActivity statics are set first, and null settings leave them untouched.
     */
    public static Intent redirectToHome(SharedPreferences settings, Activity activity) {
        if (settings != null) {
            Set<String> prefs = settings.getAll().keySet();
            // Set.toString() wraps the keys in brackets, so this strips them: a single key
            // "coastal|Northland" becomes "coastal|Northland", and an empty set gives "".
            String prefs_filter = prefs.toString().substring(1, prefs.toString().length() - 1);
            if (prefs_filter.contains("coastal|") || prefs_filter.contains("recmarine|")) {
                // Example: "recmarine|AKL - Waitemata" splits into type "recmarine" and location
                // "AKL - Waitemata", which then sets location "Auckland" and sublocation
                // "Waitemata".
                String[] loc_array = prefs_filter.split("\\|");
                String loc_type = loc_array[0];
                String loc = loc_array[1];
                MainActivity.HOME_SCREEN = loc;
                if (loc_type.equals("recmarine")) {
                    if (loc.contains("AKL")) {
                        MainActivity.RECMARINE_LOCATION = "Auckland";
                        MainActivity.RECMARINE_SUBLOCATION = loc.replace("AKL - ", "");
                    } else {
                        MainActivity.RECMARINE_LOCATION = loc;
                        MainActivity.RECMARINE_SUBLOCATION = null;
                    }
                } else if (loc_type.equals("coastal")) {
                    MainActivity.COASTAL_LOCATION = loc;
                }
            }
        }
        return new Intent(activity, MainActivity.class);
    }

    // Check connection to LanvoLix
    @SuppressLint("StaticFieldLeak")
    public static class CheckConnectionToLanvoLix extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean connected;
            try {
                String checkConnectionURL = Constants.PUBLIC_DATA;
                URL url = new URL(checkConnectionURL);
                URLConnection urlConnection = url.openConnection();
                // Bounds only the connect phase; any exception, including a timeout, is reported
                // as not connected.
                urlConnection.setConnectTimeout(3000); //<- 3Seconds Timeout
                urlConnection.connect();
                Log.d("log", "Connected to LanvoLix");
                connected = true;
            } catch (Exception e) {
                Log.d("log", "Connection to LanvoLix failed");
                connected = false;
            }
            return connected;
        }

        @Override
        protected void onPostExecute(Boolean connected) {
            // Runs on the UI thread, the same thread as the handler that reads isConnected.
            isConnected = connected;
        }
    }

    /**
     * Responsible for downloading the splash screen image file FROM THE INTERNET
     */
    private class DownloadImageTask extends AsyncTask<String, Void, byte[]> {

        ImageView imageView;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected byte[] doInBackground(String... urls) {

            Log.i(TAG, "Loading the splash screen from the server...");

            String urlDisplay = urls[0];
            byte[] byteArray = null;

            try {
                URL url = new URL(urlDisplay);
                InputStream inputStream = url.openStream();

                InputStream in = new BufferedInputStream(inputStream);
                // Reads the response one byte at a time through the buffer; the output grows past
                // its initial 50 bytes as needed.
                ByteArrayOutputStream out = new ByteArrayOutputStream(50);
                int i;
                while ((i = in.read()) != -1) {
                    out.write((byte) i);
                }
                in.close();
                byteArray = out.toByteArray();
            } catch (Exception e) {
                // Any failure leaves byteArray null, which onPostExecute treats as a failed
                // download.
                Log.e(TAG, e.getMessage(), e);
            }
            return byteArray;
        }

        protected void onPostExecute(byte[] byteArray) {

            if (byteArray == null) {
                Log.i(TAG, "Failed to load the splash screen from the server...");
            } else {
                Log.i(TAG, "Finished loading the splash screen from the server...");
                Log.i(TAG, "Image length = " + byteArray.length + " bytes");
                // The image is shown only if nothing was displayed yet, but it is cached either
                // way, so a download that arrives late is used on the next launch.
                if (!splashScreenLoaded) {
                    Log.i(TAG, "Showing the newly loaded splash screen from the server...");
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    imageView.setImageBitmap(bitmap);
                    splashScreenLoaded = true;
                }

                Log.i(TAG, "Saving the newly loaded splash screen from the server...");
                try {
                    MiscUtils.saveFileToInternalCache(Splash.this, byteArray, INTERNAL_SPLASH_FILENAME);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Responsible for downloading the splash screen "cacheUpdateIndicator" file FROM THE INTERNET
     */
    private class FetchSplashScreenUpdateIndicatorTask extends AsyncTask<String, Void, String> {

        ImageView imageView;

        public FetchSplashScreenUpdateIndicatorTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected String doInBackground(String... urls) {

            Log.i(TAG, "Loading the splash-screen-update-indicator from the server...");

            String urlDisplay = urls[0];
            byte[] byteArray = null;

            try {
                URL url = new URL(urlDisplay);
                InputStream inputStream = url.openStream();

                InputStream in = new BufferedInputStream(inputStream);
                ByteArrayOutputStream out = new ByteArrayOutputStream(50);
                int i;
                while ((i = in.read()) != -1) {
                    out.write((byte) i);
                }
                in.close();
                byteArray = out.toByteArray();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // Decoded with the platform default charset; null marks a failed fetch, and the 2000
            // ms timer then supplies the image.
            return byteArray != null ? new String(byteArray) : null;
        }

        protected void onPostExecute(String updateIndicatorFileContent) {
            String newUpdateIndicatorFileContent;
            String existingUpdateIndicatorFileContent;
            boolean needToRefetchSplashImageFromTheServer;

            // On failure the stored indicator is left unchanged, so the next successful fetch is
            // still compared with the last saved value.
            if (updateIndicatorFileContent == null) {
                Log.i(TAG, "Failed to load the splash-screen-update-indicator contents from the server...");
            } else {
                // Remove any leading or trailing whitespace
                newUpdateIndicatorFileContent = updateIndicatorFileContent.trim();

                try {
                    Log.i(TAG, "Finished loading the splash-screen-update-indicator contents from the server...");

                    // Check to see if the Splash Cache Update Indicator file already exists
                    if (MiscUtils.fileExists(Splash.this, INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME)) {
                        Log.i(TAG, "The splash-screen-update-indicator file exists");

                        existingUpdateIndicatorFileContent = MiscUtils.readStringFromInternalCacheFile(Splash.this, INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME);
                        Log.i(TAG, "--> Existing splash-screen-update-indicator file content: " + existingUpdateIndicatorFileContent + ", bytes:" + existingUpdateIndicatorFileContent.getBytes().length);

                        // check for a change in the splash image update
                        needToRefetchSplashImageFromTheServer = !newUpdateIndicatorFileContent.equals(existingUpdateIndicatorFileContent);
                    } else {
                        Log.i(TAG, "The splash-screen-update-indicator file doesn't exist");

                        // With no stored indicator, such as on first run, the image is always
                        // downloaded.
                        needToRefetchSplashImageFromTheServer = true;
                    }
                    Log.i(TAG, "--> New splash-screen-update-indicator file content: " + newUpdateIndicatorFileContent + ", bytes:" + newUpdateIndicatorFileContent.getBytes().length);
                    try {
                        // The new indicator is saved before the image download starts.
                        MiscUtils.saveFileToInternalCache(Splash.this, newUpdateIndicatorFileContent.getBytes(), INTERNAL_SPLASH_IMAGE_UPDATE_INDICATOR_FILENAME);
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    Log.i(TAG, "Do we need to reload the splash image? " + needToRefetchSplashImageFromTheServer);

                    if (needToRefetchSplashImageFromTheServer) {
                        // reload the splash image from the server
                        String splashFileName = "android-marine-splash-" + getSplashFileDensitySuffix() + SPLASH_FILENAME_EXT;
                        String splashFileUrl = Constants.ROOT + "/special/marine-app/" + splashFileName;
                        Log.i(TAG, "splashFileName = " + splashFileUrl);
                        // Perform the operation asynchronously
                        new DownloadImageTask(imageView).execute(splashFileUrl);

                    } else {
                        useTheCachedVersionOfTheSplashScreen(imageView);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

}
