/*
 * Fetches a list of three-day rain images and plays them as a slideshow alongside a row of
 * scrubber cells, one per image, with the current cell highlighted. onResume requests the list,
 * and handleJson parses the reply, rebuilds the cells and shows the image at POINTER. The buttons
 * step back or forward, pause or play; stepMapAnimation moves POINTER and, while playing,
 * animateMaps waits two seconds on a new thread and posts a numbered tick to handler, which steps
 * again. The list, its length and POINTER are static, so they outlive the view and are shared by
 * every instance.
 */
package com.lanvolix.marine.maps;

import android.graphics.Color;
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

import androidx.core.content.ContextCompat;

import com.lanvolix.marine.Constants;
import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;
import com.lanvolix.marine.base.BaseFragment;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThreeDayRainForecast extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated layout that every view lookup in this class goes through, so onCreateView must have
     * run before any fetch callback or click uses it.
     */
    View root = null;
    /**
     * Image list from the last reply; TOTAL holds its length and POINTER the shown index, which
     * stepMapAnimation brings back into 0..TOTAL-1 after each step, and which play sets to -1 just
     * before stepping to 0.
     */
    private static JSONArray JSON;
    private static Integer TOTAL = 0;
    private static Integer POINTER = 0;
    private static String TAG = ThreeDayRainForecast.class.getSimpleName();
    private TableRow mScrubber;

    private View mPlayButton;
    private View mPauseButton;
    private View mKeyImage;
    /**
     * STOPPED or PLAYING; besides deciding whether another tick is scheduled, handler uses it as
     * the step size a tick applies.
     */
    private int playerState = STOPPED;
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    /**
     * The number of the last tick animateMaps scheduled. An older tick still pending, e.g. after
     * pause and play within one frame time, is dropped, so only one chain of ticks runs.
     */
    private int lastTick = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_three_day_rain_forecast, container, false);

        root.findViewById(R.id.threeday_rain_left_btn).setOnClickListener(this);
        root.findViewById(R.id.threeday_rain_right_btn).setOnClickListener(this);
        mPlayButton = root.findViewById(R.id.threeday_rain_play_btn);
        mPlayButton.setOnClickListener(this);
        mPauseButton = root.findViewById(R.id.threeday_rain_pause_btn);
        mPauseButton.setOnClickListener(this);

        View key_button = root.findViewById(R.id.threeday_rain_key_btn);
        mKeyImage = root.findViewById(R.id.threeday_rain_key);
        key_button.setOnClickListener(this);

        mScrubber = (TableRow) root.findViewById(R.id.threeday_rain_scrubber);

        // A new view starts at the first image, while the static list from an earlier view stays
        // in place until the next reply replaces it.
        POINTER = 0;

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches on every resume, so returning to the screen reloads the list and rebuilds the
        // scrubber.
        getThreeDayRainImagery();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here turns a pending tick into a step of 0, which redraws in place and
        // schedules nothing further.
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pausePlayer();
    }

    /**
     * Shows play instead of pause and marks the player stopped; a wait thread already running is
     * left to finish, and its tick then steps by 0.
     */
    private void pausePlayer() {
        mPauseButton.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.VISIBLE);
        playerState = STOPPED;
    }

    public void getThreeDayRainImagery() {
        Call<ResponseBody> call = HttpHelper.getApi().getThreeDayForecast();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A fragment that has been left has no screen to fill.
                if (!isAdded()) return;
                // Retrofit gives no body for a non-success status, so that case shows the load
                // error as well.
                if (response.body() == null) {
                    errorHandler();
                    return;
                }
                try {
                    JSONObject responseBody = new JSONObject(response.body().string());

                    handleJson(responseBody);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    errorHandler();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                errorHandler();
            }
        });
    }

    /**
     * Replaces the image area with the load error text; it leaves the progress bar alone, which
     * handleJson hides after its own catch.
     */
    private void errorHandler() {
        TextView message = (TextView) root.findViewById(R.id.threeday_rain_description);
        LinearLayout imageViewWrapper = (LinearLayout) root.findViewById(R.id.threeday_rain_webview_wrapper);
        message.setText(getString(R.string.load_data_error));
        message.setVisibility(View.VISIBLE);
        imageViewWrapper.setVisibility(View.GONE);
    }

    private void handleJson(JSONObject response) {
        try {
            // The reply must hold an imageList array; each element is a slide object from which
            // showThreeDayImage reads its url.
            JSON = response.getJSONArray("imageList");
            TOTAL = JSON.length();
            TableLayout parent = (TableLayout) root.findViewById(R.id.threeday_rain_scrubber_parent);
            // The cells of an earlier fetch, e.g. before a resume, make way for this one's.
            mScrubber.removeAllViews();
            for (Integer count = 0; count < TOTAL; count++) {
                JSONObject jsonObject = JSON.getJSONObject(count);

                TextView child = new TextView(requireContext());

                // The weight 1 / TOTAL is integer division: 1 for a single image and 0 for two or
                // more, so the widths come from the stretchable columns and the zero width below.
                child.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT,
                    1 / TOTAL
                ));

                child.setWidth(0);

                // Every column index is made stretchable so the cells share the row's width.
                parent.setColumnStretchable(count, true);

                // Only the cell at POINTER is highlighted and its image loaded; if POINTER lies
                // past the new list, no image shows until a step wraps it.
                if (count.equals(POINTER)) {
                    child.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.player_active_cell_background));
                    showThreeDayImage(jsonObject);
                }

                mScrubber.addView(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorHandler();
        }
        // Reached whether parsing succeeded or failed, so the spinner is hidden once a reply has
        // been handled.
        ProgressBar progressbar = (ProgressBar) root.findViewById(R.id.threeday_rain_progressbar);
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Prefixes Constants.ROOT to the slide's url, then hands the slide, that address, the views
     * and the field names longDateTime and issuedTime to PlayerFunctions.displayPlayerImage; a
     * slide without url throws JSONException to the caller.
     */
    public void showThreeDayImage(JSONObject slide) throws JSONException {
        String url = Constants.ROOT + slide.getString("url");

        ImageView webview = (ImageView) root.findViewById(R.id.threeday_rain_webview);
        ProgressBar progressbar = (ProgressBar) root.findViewById(R.id.threeday_rain_progressbar);
        TextView description = (TextView) root.findViewById(R.id.threeday_rain_description);
        TextView issuedTime = (TextView) root.findViewById(R.id.threeday_rain_issuedTime);
        PlayerFunctions.displayPlayerImage(requireActivity(), slide, url, webview, progressbar, "longDateTime", description, "issuedTime", issuedTime);
    }

    @Override
    public void onClick(View v) {
        // Clicks, including the key toggle, do nothing until a list with at least one image has
        // arrived.
        if (v != null && TOTAL > 0) {
            if (v.getId() == R.id.threeday_rain_key_btn) {
                if (mKeyImage.isShown()) {
                    mKeyImage.setVisibility(View.GONE);
                } else {
                    mKeyImage.setVisibility(View.VISIBLE);
                }
            }
            // Back, forward and pause each stop playback before acting; forward clamps the cleared
            // index in case POINTER lies past the end of a shorter list.
            if (v.getId() == R.id.threeday_rain_left_btn) {
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                clearScrubber(POINTER);
                playerState = STOPPED;
                stepMapAnimation(-1);
            } else if (v.getId() == R.id.threeday_rain_right_btn) {
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                clearScrubber((POINTER >= TOTAL) ? TOTAL - 1 : POINTER);
                playerState = STOPPED;
                stepMapAnimation(1);
            } else if (v.getId() == R.id.threeday_rain_pause_btn) {
                mPauseButton.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.VISIBLE);
                clearScrubber(POINTER);
                playerState = STOPPED;
            } else if (v.getId() == R.id.threeday_rain_play_btn) {
                mPlayButton.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.VISIBLE);
                playerState = PLAYING;
                // Play from the last image restarts from the first: e.g. TOTAL 5 and POINTER 4
                // clears cell 4 and sets POINTER to -1, so the step of 1 lands on 0.
                if (POINTER >= TOTAL - 1) {
                    clearScrubber(TOTAL - 1);
                    POINTER = -1;
                }
                stepMapAnimation(1);
            }
        }
    }

    /**
     * Un-highlights one cell; an index outside the row, such as -1, gets no child from getChildAt
     * and is ignored.
     */
    public void clearScrubber(Integer index) {
        TextView item = (TextView) mScrubber.getChildAt(index);

        if (item != null) {
            item.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Moves POINTER by step (-1, 0 or 1), wraps it, highlights the new cell, loads its image and,
     * while playing, schedules the next tick.
     */
    private void stepMapAnimation(int step) {
        try {
            // The last cell is left for the callers and the wrap branch below to clear; with a
            // step of 0 it simply stays lit.
            if (TOTAL - 1 != POINTER) {
                clearScrubber(POINTER);
            }

            POINTER = POINTER + step;

            // Past the end, a manual step wraps to 0, while playback wraps to 0, clears the last
            // cell and stops; e.g. TOTAL 5 playing at 4 gives POINTER 5, then 0, cell 4 cleared
            // and the player stopped on the first image.
            if (POINTER >= TOTAL) {
                if (playerState == STOPPED) {
                    POINTER = 0;
                } else {
                    POINTER = 0;
                    clearScrubber(TOTAL - 1);
                    pausePlayer();
                }
            } else if (POINTER < 0) {
                // Going back from 0 wraps to the last image.
                POINTER = TOTAL - 1;
            }
            TextView active = (TextView) mScrubber.getChildAt(POINTER);

            // Skips drawing once the fragment is detached, as requireContext would then throw.
            if (isAdded() && active != null) {
                active.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.player_active_cell_background));
                showThreeDayImage((JSONObject) JSON.get(POINTER));
            }

            // After the end-of-list stop above, playerState is STOPPED, so the chain ends there.
            if (playerState == PLAYING) {
                animateMaps();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call numbers a new tick, and handler acts only on the newest; older threads still
     * finish their wait but their messages are ignored.
     */
    public void animateMaps() {
        final int tick = ++lastTick;
        // Wait for the frame duration on a background thread, then step on the handler
        Runnable r = new Runnable() {
            public void run() {
                int ANIMATION_DURATION = 2000;
                long endTimeMillis = System.currentTimeMillis() + ANIMATION_DURATION;

                // Loops because wait can return early; only the deadline ends the two-second
                // pause.
                while (System.currentTimeMillis() < endTimeMillis) {
                    synchronized (this) {
                        try {
                            // At least 1 ms, as wait(0) would wait for good.
                            wait(Math.max(1, endTimeMillis - System.currentTimeMillis()));
                        } catch (Exception e) {
                        }
                    }
                }
                // The tick number travels as the message's what field to the thread that owns
                // handler, where stepMapAnimation touches the views.
                handler.sendEmptyMessage(tick);
            }
        };

        Thread t = new Thread(r);
        t.start();
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // playerState serves as the step: 1 advances while playing, and 0 redraws without
            // scheduling another frame. Only the last scheduled tick counts.
            if (msg.what == lastTick) {
                stepMapAnimation(playerState);
            }
        }
    };
}
