/*
 * Plays a timed sequence of rain radar images for the location picked in the menu. The screen has
 * arrow buttons, play and pause buttons, and a row of scrubber cells that marks the current frame.
 * Each resume fetches the image list, rebuilds one cell per image, shows the frame at POINTER and
 * asks Glide to preload every image; once all preloads succeed, a first timer tick is scheduled.
 * animateMaps waits two seconds on a worker thread and then posts a numbered message. The handler
 * passes it to stepMapAnimation, which moves POINTER, redraws the highlight and the image, and
 * schedules the next tick while playing. The image list, POINTER and TOTAL are static, so all
 * instances share them and they outlive a single view.
 */
package com.lanvolix.marine.maps;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvolix.marine.Constants;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;
import com.lanvolix.marine.base.BaseFragment;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RainRadar extends BaseFragment implements View.OnClickListener {
    /**
     * Holds one TextView cell per image, in list order; a child's index equals its image's index,
     * which stepMapAnimation and clearScrubber rely on.
     */
    private TableRow mScrubber;
    /**
     * Image list of the latest fetch; each entry is an object with a "url" and the fields
     * PlayerFunctions displays.
     */
    private static JSONArray JSONDATA;
    /**
     * Index of the displayed frame; it can rest at TOTAL after playback runs past the end, and is
     * set to -1 just before play restarts from the first frame.
     */
    private static Integer POINTER = 0;
    private static Integer TOTAL = 0;
    /**
     * Copied from MainActivity.RADAR_LOCATION in onCreateView and used to build the request name
     * in getRainRadarImagery.
     */
    private static String CURRENT_LOCATION = "";
    ProgressBar progressBar;

    private View mPlayButton;
    private View mPauseButton;
    private View mKeyImage;
    /**
     * Starts at 1, so on first opening the tick scheduled after preloading steps forward and keeps
     * playing.
     */
    private int playerState = 1; // playerState 1 = play, 0 = stop
    private static String TAG = "RainRadar";
    View root = null;
    /**
     * Counts successful preloads in the current batch and returns to 0 once it reaches TOTAL, so
     * the next fetch counts from zero.
     */
    int imagesLoaded = 0;
    /**
     * The number of the last tick animateMaps scheduled. An older tick still pending, e.g. after
     * pause and play within one frame time, is dropped, so only one chain of ticks runs.
     */
    private int lastTick = 0;

    /**
     * A tick steps by playerState: 1 while playing, or 0 when stopped, which redraws the current
     * frame and schedules nothing further.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == lastTick)
                stepMapAnimation(playerState);
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. After onPause has set playerState to 0, the tick that follows
        // preloading only redraws the frame, so playback does not resume by itself.
        getRainRadarImagery();
        if(playerState==1) {
            mPlayButton.setVisibility(View.GONE);
            mPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Warms Glide's cache for one frame. Only successful loads are counted, and both callbacks
     * return true to mark the event handled. When the count reaches TOTAL, the first tick is
     * scheduled and the spinner is hidden.
     */
    private void preloadImage(String url) {
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imagesLoaded = imagesLoaded + 1;
                         // TOTAL unboxes for the comparison; with six images, the sixth successful
                         // load starts the timer.
                         if (imagesLoaded == TOTAL) {
                            animateMaps();
                             imagesLoaded = 0;
                             progressBar.setVisibility(View.GONE);
                        }
                        return true;
                    }
                })
                .preload();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }
    @Override
    public void onDestroy () {
        super.onDestroy();
        pausePlayer();
    }

    /**
     * Changes only the buttons and the state. A tick still pending will arrive, but it steps by 0
     * and schedules nothing.
     */
    private void pausePlayer() {
        mPauseButton.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.VISIBLE);
        playerState = 0; // stop
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.activity_rain_radar, container,false);
        root.findViewById(R.id.rain_radar_left_btn).setOnClickListener(this);
        root.findViewById(R.id.rain_radar_right_btn).setOnClickListener(this);

        mPlayButton = root.findViewById(R.id.rain_radar_play_btn);
        mPlayButton.setOnClickListener(this);
        mPauseButton = root.findViewById(R.id.rain_radar_pause_btn);
        mPauseButton.setOnClickListener(this);

        View keyButton = root.findViewById(R.id.rain_radar_key_btn);
        mKeyImage = root.findViewById(R.id.rain_radar_key);
        keyButton.setOnClickListener(this);
        mScrubber = (TableRow) root.findViewById(R.id.rain_radar_scrubber);
        progressBar = root.findViewById(R.id.rain_radar_progressbar);
        CURRENT_LOCATION = MainActivity.RADAR_LOCATION;
        // POINTER is static and may hold a position from an earlier view, so each new view starts
        // at the first frame.
        POINTER = 0;

        return root;
    }

    public void getRainRadarImagery(){
        // For example, location X gives "mobileRainRadar_RADAR320_X"; names containing Coastal or
        // RecreationalMarine leave out the RADAR320_ part.
        String location = "mobileRainRadar_RADAR320_"+CURRENT_LOCATION;
        if (CURRENT_LOCATION.contains("Coastal") || CURRENT_LOCATION.contains("RecreationalMarine")) {
            location = "mobileRainRadar_"+CURRENT_LOCATION;
        }

        HttpHelper.getApi().getRadarImages(location).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit's body() is null for an unsuccessful HTTP response; the resulting
                    // exception, like malformed JSON, lands in the catch below and is routed to
                    // onFailure.
                    JSONObject data = new JSONObject(response.body().string());
                    JSONDATA = data.getJSONArray("imageList");
                    TOTAL = JSONDATA.length();

                    TableLayout scrubberParent = (TableLayout)root.findViewById(R.id.rain_radar_scrubber_parent);
                    ((TextView) root.findViewById(R.id.rain_radar_title)).setText(WordUtils.capitalize(data.getString("name") + " rain radar"));
                    // The cells of an earlier fetch, e.g. before a resume, make way for this one's.
                    mScrubber.removeAllViews();
                    // Cell i stands for image i. Only the cell at POINTER is highlighted and
                    // displayed, while every image is queued for preloading.
                    for (Integer i = 0; i < TOTAL; i++) {
                        JSONObject imageData = (JSONObject) JSONDATA.get(i);
                        TextView scrubberCell = new TextView(requireContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1/TOTAL.intValue());
                        scrubberCell.setLayoutParams(params);
                        scrubberCell.setWidth(0);
                        // Marking each column stretchable lets the table widen the cells to fill
                        // the row.
                        scrubberParent.setColumnStretchable(i, true);
                        if (i.equals(POINTER)) {
                            //Highlight the current cell and show its image
                            scrubberCell.setBackgroundResource(R.drawable.player_active_cell_background);
                            showRadarImage(imageData);
                        }
                        mScrubber.addView(scrubberCell);
                        preloadImage(Constants.ROOT + imageData.getString("url"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Replaces the player with an error message by hiding the spinner and the image
                // wrapper and showing the description text.
                ProgressBar progressBar = root.findViewById(R.id.tasmansea_progressbar);
                TextView description = (TextView)root.findViewById(R.id.tasmansea_description);
                LinearLayout mWebview = root.findViewById(R.id.rain_radar_webview_wrapper);
                description.setText("Sorry, there was an error fetching the latest images, please try again later 2");
                description.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mWebview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins Constants.ROOT with the entry's url and hands the views to PlayerFunctions. The
     * description shows the entry's "longDateTime" field, and no second field is passed.
     */
    public void showRadarImage(JSONObject chart) throws JSONException {
        String url = Constants.ROOT + chart.getString("url");
        ImageView mWebView = (ImageView)root.findViewById(R.id.rain_radar_webview);
        TextView description = (TextView)root.findViewById(R.id.rain_radar_description);

        PlayerFunctions.displayPlayerImage(requireActivity(), chart, url, mWebView, progressBar, "longDateTime", description, null, null);
    }

    @Override
    public void onClick(View v) {
        if(v != null){
            // The key toggle works before any images load; the other buttons act only once TOTAL
            // is positive.
            if(v.getId() ==  R.id.rain_radar_key_btn){
                if(mKeyImage.isShown())
                    mKeyImage.setVisibility(View.GONE);
                else
                    mKeyImage.setVisibility(View.VISIBLE);
            }

            if(TOTAL > 0){
                if(v.getId() ==  R.id.rain_radar_left_btn){
                    mPauseButton.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    playerState = 0; // stop
                    // After playback runs off the end, POINTER equals TOTAL: back from the last frame.
                    if (POINTER >= TOTAL) POINTER = TOTAL - 1;
                    clearScrubber(POINTER);
                    stepMapAnimation(-1);
                }else if(v.getId() ==  R.id.rain_radar_right_btn){
                    mPauseButton.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    playerState = 0; // stop
                    // Applies the same bound as the left arrow without changing POINTER. With
                    // TOTAL 6 and POINTER 6, cell 5 is cleared, the step gives 7 and, being
                    // stopped, wraps to 0.
                    clearScrubber(POINTER >= TOTAL ? TOTAL-1 :  POINTER);
                    stepMapAnimation(1);
                } else if(v.getId() ==  R.id.rain_radar_pause_btn){
                    mPauseButton.setVisibility(View.GONE);
                    mPlayButton.setVisibility(View.VISIBLE);
                    playerState = 0; // stop
                } else if(v.getId() ==  R.id.rain_radar_play_btn) {
                    mPlayButton.setVisibility(View.GONE);
                    mPauseButton.setVisibility(View.VISIBLE);
                    playerState = 1; // play
                    // With TOTAL 6, a POINTER of 5 or 6 clears cell 5 and sets -1, so the
                    // immediate step below lands on frame 0.
                    if(POINTER >= TOTAL-1) {
                        clearScrubber(TOTAL-1);
                        POINTER = -1; //Reset index so the next step starts at the first frame
                    }
                    // Steps at once, and stepMapAnimation then schedules the next tick because
                    // playerState is now 1.
                    stepMapAnimation(1);
                }

            }
        }
    }

    /**
     * getChildAt returns null for an out-of-range index such as -1 or TOTAL, so those calls do
     * nothing.
     */
    public void clearScrubber(Integer index){
        TextView scrubberCell = (TextView)mScrubber.getChildAt(index);
        if(scrubberCell != null)
            scrubberCell.setBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * step is -1 or 1 from the arrows and play, or playerState from a tick. It first clears the
     * old highlight, then moves and bounds POINTER, redraws, and finally chains the next tick
     * while playing.
     */
    private void stepMapAnimation(int step){
        try {
            if(TOTAL-1 != POINTER) // Don't clear last cell
                clearScrubber(POINTER);

            //Add step to the pointer; past the last item, wrap when stopped or pause when playing.
            POINTER += step;
            // With TOTAL 6: stopped at 5 with step 1 wraps to 0; at 0 with step -1, the last
            // branch gives 5.
            if(POINTER >= TOTAL && playerState == 0){ //wrap to the start if stopped
                POINTER = 0;
            }else if(POINTER >= TOTAL){ //if playing and reaches max, stop here
                // POINTER stays at TOTAL, so the cell lookup below finds nothing and the last
                // frame stays on screen. playerState is now 0, so no further tick is scheduled.
                pausePlayer();
            }else if(POINTER < 0){
                POINTER = TOTAL - 1;
            }

            TextView scrubberCell = ((TextView) mScrubber.getChildAt(POINTER));
            // getResources needs the fragment attached, so a tick arriving after it leaves its
            // activity skips the redraw.
            if(isAdded() && scrubberCell != null){
                Drawable selectedBackgroundColour = getResources().getDrawable(R.drawable.player_active_cell_background);
                scrubberCell.setBackgroundDrawable(selectedBackgroundColour);
                showRadarImage((JSONObject) JSONDATA.get(POINTER));
            }

            if(playerState == 1)
                animateMaps();
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call takes a new tick number, which makes any earlier pending tick stale. A new thread
     * waits about two seconds and then posts the number to the handler.
     */
    public void animateMaps(){
        final int tick = ++lastTick;
        Runnable task = new Runnable() {
            public void run() {
                long futuretime = System.currentTimeMillis() + 2000;
                // The loop resumes waiting after an early wake-up, so the message is sent no
                // sooner than two seconds.
                while (System.currentTimeMillis() < futuretime) {
                    synchronized (this) {
                        try {
                            // At least 1 ms, as wait(0) would wait for good.
                            wait(Math.max(1, futuretime - System.currentTimeMillis()));
                        } catch (Exception e) {
                        }
                    }
                }
                handler.sendEmptyMessage(tick);
            }
        };
        Thread worker = new Thread(task);
        worker.start();
    }
}
