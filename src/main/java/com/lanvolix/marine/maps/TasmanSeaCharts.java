/*
 * Shows a sequence of chart images with the same player controls as the rain radar screen: arrows,
 * play, pause and a scrubber row of cells. Each resume stops the player and fetches the chart
 * list, which names the frame to select first. That frame's index becomes both POINTER and
 * FIRSTFRAME, and playback that runs past the last frame returns there and stops. Play schedules
 * ticks through animateMaps and the handler; each tick calls stepMapAnimation, which moves
 * POINTER, redraws the highlight and the image, and chains the next tick while playing. The chart
 * list, POINTER, TOTAL and FIRSTFRAME are static and shared by all instances.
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
import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;
import com.lanvolix.marine.base.BaseFragment;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TasmanSeaCharts extends BaseFragment implements View.OnClickListener {
    private TableRow mScrubber;
    private static JSONArray JSONDATA;
    /**
     * Index of the displayed chart; set from the response's selectedImageIndex on each fetch.
     */
    private static Integer POINTER = 0;
    private static Integer TOTAL = 0;
    /**
     * Zero-based index of the chart the response selects; playback that runs past the end returns
     * here.
     */
    private static Integer FIRSTFRAME = 0;
    ProgressBar progressBar;

    private View mPlayButton;
    private View mPauseButton;
    /**
     * Starts at 0, so the charts do not play until play is pressed.
     */
    private int playerState = 0; // playerState 1 = play, 0 = stop
    private static String TAG = "TasmanSeaCharts";
    View root = null;
    int imagesLoaded = 0;
    /**
     * The number of the last tick animateMaps scheduled. An older tick still pending, e.g. after
     * pause and play within one frame time, is dropped, so only one chain of ticks runs.
     */
    private int lastTick = 0;

    /**
     * A tick steps by playerState, so one arriving after a stop only redraws the current chart and
     * schedules nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == lastTick)
                stepMapAnimation(playerState);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_tasman_sea_charts, container,false);

        root.findViewById(R.id.tasmansea_left_btn).setOnClickListener(this);
        root.findViewById(R.id.tasmansea_right_btn).setOnClickListener(this);

        mPlayButton = root.findViewById(R.id.tasmansea_play_btn);
        mPlayButton.setOnClickListener(this);
        progressBar = root.findViewById(R.id.tasmansea_progressbar);
        mPauseButton = root.findViewById(R.id.tasmansea_pause_btn);
        mPauseButton.setOnClickListener(this);
        mScrubber = (TableRow) root.findViewById(R.id.tasmansea_scrubber);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops before fetching, so the player always comes back stopped, with the play button
        // showing.
        pausePlayer();
        getTasmanSeaImagery();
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

    private void pausePlayer() {
        mPauseButton.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.VISIBLE);
        playerState = 0; // stop
    }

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
                        if (imagesLoaded == TOTAL) {
                            imagesLoaded = 0;
                            progressBar.setVisibility(View.GONE);
                        }
                        return true;
                    }
                })
                .preload();
    }

    public void getTasmanSeaImagery(){

        HttpHelper.getApi().getTasmanSeaImages().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject data = new JSONObject(response.body().string());
                    JSONDATA = data.getJSONArray("imageData");
                    // The response's index counts from 1; for example, 3 selects cell 2, the third
                    // chart.
                    POINTER = data.getInt("selectedImageIndex") - 1;
                    FIRSTFRAME = data.getInt("selectedImageIndex") - 1;
                    TOTAL = JSONDATA.length();

                    TableLayout scrubberParent = (TableLayout)root.findViewById(R.id.tasmansea_scrubber_parent);
                    // The cells of an earlier fetch, e.g. before a resume, make way for this one's.
                    mScrubber.removeAllViews();

                    // Cell i stands for chart i; only the cell at POINTER is highlighted and its
                    // chart shown.
                    for(Integer i = 0; i < TOTAL; i++){
                        JSONObject imageData = (JSONObject) JSONDATA.get(i);
                        TextView scrubberCell = new TextView(requireContext());
                        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1/TOTAL.intValue());
                        scrubberCell.setLayoutParams(params);
                        scrubberCell.setWidth(0);
                        scrubberParent.setColumnStretchable(i, true);
                        if(i.equals(POINTER)){
                            //Highlight the selected cell and show its image
                            scrubberCell.setBackgroundResource(R.drawable.player_active_cell_background);
                            showTasmanSeaImage(imageData);
                        }
                        mScrubber.addView(scrubberCell);
                        progressBar.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any failure while parsing or building the row shows the same error message
                    // as a failed request.
                    ProgressBar progressBar = root.findViewById(R.id.rain_radar_progressbar);
                    TextView description = (TextView)root.findViewById(R.id.rain_radar_description);
                    ImageView mWebview = root.findViewById(R.id.tasmansea_webview);
                    description.setText("Sorry, there was an error fetching the latest images, please try again later 5");
                    description.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    mWebview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressBar progressBar = root.findViewById(R.id.rain_radar_progressbar);
                TextView description = (TextView)root.findViewById(R.id.rain_radar_description);
                ImageView mWebview = root.findViewById(R.id.tasmansea_webview);
                description.setText("Sorry, there was an error fetching the latest images, please try again later 5");
                description.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mWebview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins Constants.ROOT with the entry's url. The description view shows the entry's
     * "description" field and the issued-time view shows its "issuedTime" field.
     */
    public void showTasmanSeaImage(JSONObject chart) throws JSONException {
        String url = Constants.ROOT + chart.getString("url");
        ImageView mWebView = (ImageView)root.findViewById(R.id.tasmansea_webview);
        TextView description = (TextView)root.findViewById(R.id.tasmansea_description);
        TextView issuedTime = (TextView)root.findViewById(R.id.tasmansea_issuedTime);

        PlayerFunctions.displayPlayerImage(requireActivity(), chart, url, mWebView, progressBar, "description", description, "issuedTime", issuedTime);
    }

    @Override
    public void onClick(View v) {
        // Every button needs a loaded list; before the first successful fetch, clicks are ignored.
        if(v != null && TOTAL > 0){

            if(v.getId() ==  R.id.tasmansea_left_btn){
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                playerState = 0; // stop
                stepMapAnimation(-1);
            }else if(v.getId() ==  R.id.tasmansea_right_btn){
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                playerState = 0; // stop
                stepMapAnimation(1);
            } else if(v.getId() ==  R.id.tasmansea_pause_btn){
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                playerState = 0; // stop
            } else if(v.getId() ==  R.id.tasmansea_play_btn) {
                mPlayButton.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.VISIBLE);
                playerState = 1; // play
                // No step is taken here, so the first advance comes one tick, about two seconds,
                // after pressing play.
                animateMaps();
            }
        }
    }

    private void stepMapAnimation(int step){
        try {
            // The old cell is cleared unconditionally, since a playback that runs past the end
            // lands on FIRSTFRAME rather than staying at the last cell.
            TextView scrubberCell = ((TextView) mScrubber.getChildAt(POINTER));
            if(scrubberCell != null)
                scrubberCell.setBackgroundColor(Color.TRANSPARENT);

            //Add step to the pointer; past the last item, return to the first frame when playing or wrap to 0 when stopped
            POINTER += step;
            // With TOTAL 8 and FIRSTFRAME 2, playing at 7 with step 1 gives 8, so POINTER returns
            // to 2 and the player stops; stopped, the same step wraps to 0.
            if(POINTER >= TOTAL && playerState == 1){ //if playing and reaches max, go back to the first frame and stop
                POINTER = FIRSTFRAME;
                pausePlayer();
            }else if(POINTER >= TOTAL && playerState == 0){ //wrap to the start if stopped
                POINTER = 0;
            }else if(POINTER < 0){
                POINTER = TOTAL - 1;
            }


            scrubberCell = ((TextView) mScrubber.getChildAt(POINTER));
            // getResources needs the fragment attached, so a tick arriving after it leaves its
            // activity skips the redraw.
            if(isAdded() && scrubberCell != null){
                Drawable selectedBackgroundColour = getResources().getDrawable(R.drawable.player_active_cell_background);
                scrubberCell.setBackgroundDrawable(selectedBackgroundColour);
                showTasmanSeaImage((JSONObject) JSONDATA.get(POINTER));
            }

            if(playerState == 1)
                animateMaps();
        }catch(JSONException e) {
            e.printStackTrace();
        }

    }

    public void animateMaps(){
        // Each call takes a new tick number, which makes any earlier pending tick stale. A new
        // thread waits about two seconds and then posts the number to the handler.
        final int tick = ++lastTick;
        Runnable task = new Runnable() {
            public void run() {
                long futuretime = System.currentTimeMillis() + 2000;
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
