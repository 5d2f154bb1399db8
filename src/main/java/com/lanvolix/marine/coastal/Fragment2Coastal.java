/*
 * Shows the detailed forecast for the coastal location chosen in the menu, fetched again on every
 * resume. getCoastalDetailData turns MainActivity.COASTAL_LOCATION into a lowercase hyphenated
 * slug, hides the detail block behind a loading panel, and requests the forecast through
 * HttpHelper's Retrofit API. The callback parses the JSON body and fills the situation, outlook,
 * moon phases, rise and set times, a location image and update messages into views looked up on
 * the activity. Any parse or lookup failure, or a failed request, hides the progress bar and shows
 * an error message.
 */
package com.lanvolix.marine.coastal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment2Coastal extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent container there is nowhere to attach the layout, so no view is created.
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.coastal_fragment_two, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

            // Called on each resume, so returning to this screen always reloads, and the dynamic
            // rows below are cleared before being rebuilt.
            getCoastalDetailData();

    }

    public void getCoastalDetailData(){
        String coastalLocation = MainActivity.COASTAL_LOCATION;

        // Only spaces are replaced. Example: "North Coast" becomes "north-coast" for the request,
        // and later "coastal_north_coast" as the drawable name.
        String coastalLocationPost = coastalLocation.toLowerCase(Locale.ENGLISH).replace(" ","-");

        RelativeLayout loading = (RelativeLayout) getActivity().findViewById(R.id.coastal_frag2_loading);
        LinearLayout extraData = (LinearLayout) getActivity().findViewById(R.id.coastal_extra_data);
        extraData.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // Retrofit delivers these callbacks on the Android main thread, so views can be updated
        // directly inside them.
        HttpHelper.getApi().getCoastalMarineForecast(coastalLocationPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A fragment that has been left has no screen to fill.
                if (getActivity() == null) return;

                try {
                    // An unsuccessful response has a null body, which throws here and lands in the
                    // catch. So does any missing required key, since getJSONObject and getString
                    // throw when a key is absent. The keys forecast, situation, updateMessage,
                    // outlook, outlookHeading, issued, moonPhases and riseSet are all required.
                    JSONObject json = new JSONObject(response.body().string());

                    JSONObject jsonForecast = json.getJSONObject("forecast");
                    JSONObject jsonSituation = json.getJSONObject("situation");

                    String outlook = jsonForecast.getString("outlook");
                    String outlookHeading = jsonForecast.getString("outlookHeading");

                    String situation = jsonSituation.getString("situation");
                    String issued = jsonSituation.getString("issued");

                    TextView dataTextView = (TextView) getActivity().findViewById(R.id.coastal_situation);
                    TextView dataTextViewIssued = (TextView) getActivity().findViewById(R.id.coastal_situation_datetime);
                    TextView dataTextViewOutLookHeading = (TextView) getActivity().findViewById(R.id.coastal_outlook_heading);
                    TextView dataTextViewOutLookText = (TextView) getActivity().findViewById(R.id.coastal_outlook_text);

                    dataTextView.setText(situation);
                    dataTextViewIssued.setText("Issued at: " + issued);
                    dataTextViewOutLookHeading.setText(outlookHeading);
                    dataTextViewOutLookText.setText(outlook);

                    JSONArray moonPhases = jsonForecast.getJSONArray("moonPhases");

                    View moonDivider = getActivity().findViewById(R.id.moon_divider);
                    if (moonPhases.length() > 0) {
                        TextView moonHeader = (TextView) getActivity().findViewById(R.id.moon_phases_header);
                        moonDivider.setVisibility(View.VISIBLE);
                        moonHeader.setVisibility(View.VISIBLE);

                        // Do the moon first
                        LinearLayout moonLayout = (LinearLayout) getActivity().findViewById(R.id.coastal_moon_phases);
                        // Cleared first so a reload replaces the previous phases rather than
                        // appending to them.
                        moonLayout.removeAllViews();
                        for (int i = 0; i < moonPhases.length(); i++) {
                            LinearLayout moon = new LinearLayout(getActivity());
                            moon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
                            moon.setOrientation(LinearLayout.VERTICAL);
                            moon.setGravity(Gravity.CENTER);

                            JSONObject moonObject = moonPhases.getJSONObject(i);
                             String moonDate = moonObject.getString("date");
                            String moonPhase = moonObject.getString("phase");

                           // capitalize only first letter and lower the rest
                            moonPhase = moonPhase.substring(0, 1) + moonPhase.substring(1).toLowerCase(Locale.ENGLISH);

                            // map to drawable name
                            String icon_name = "icon_moon_" + moonPhase.toLowerCase(Locale.ENGLISH);
                            // getIdentifier returns 0 when no drawable has that name, and passing
                            // 0 as the top drawable leaves the date without an icon.
                            int iconId = getResources().getIdentifier(icon_name, "drawable", getActivity().getPackageName());

                            ViewGroup.LayoutParams lparams;
                            lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            TextView moonDateText = new TextView(getActivity());
                            moonDateText.setText(moonDate);
                            moonDateText.setTextColor(Color.parseColor("#ffffff"));
                            moonDateText.setTypeface(Typeface.DEFAULT_BOLD);

                            moonDateText.setLayoutParams(lparams);
                            moonDateText.setGravity(Gravity.CENTER);
                            moonDateText.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);

                            moon.addView(moonDateText);

                            TextView moonPhaseText = new TextView(getActivity());
                            moonPhaseText.setText(moonPhase);
                            moonPhaseText.setTextColor(Color.parseColor("#ffffff"));
                            moonPhaseText.setTextSize(11);
                            moonPhaseText.setLayoutParams(lparams);
                            moonPhaseText.setGravity(Gravity.CENTER);

                            moon.addView(moonPhaseText);
                            moonLayout.addView(moon);

                        }
                    }

                    JSONObject riseSet = jsonForecast.getJSONObject("riseSet");

                    // The rise and set block is shown only when a sunrise time is present; the
                    // other three times fall back to "n/a" or "--" when absent.
                    if (riseSet.has("sunRise")) {
                        LinearLayout riseSetWrapper = (LinearLayout) getActivity().findViewById(R.id.coastal_riseset_wrapper);
                        riseSetWrapper.setVisibility(View.VISIBLE);
                        TextView riseSetDataTextViewSunRise = (TextView) getActivity().findViewById(R.id.coastal_riseset_sunrise_time);
                        TextView riseSetDataTextViewSunSet = (TextView) getActivity().findViewById(R.id.coastal_riseset_sunset_time);
                        TextView riseSetDataTextViewMoonRise = (TextView) getActivity().findViewById(R.id.coastal_riseset_moonrise_time);
                        TextView riseSetDataTextViewMoonSet = (TextView) getActivity().findViewById(R.id.coastal_riseset_moonset_time);

                        riseSetDataTextViewSunRise.setText(riseSet.has("sunRise") ? riseSet.getString("sunRise") : "n/a");
                        riseSetDataTextViewSunSet.setText(riseSet.has("sunSet") ? riseSet.getString("sunSet") : "n/a");
                        riseSetDataTextViewMoonRise.setText(riseSet.has("moonRise") ? riseSet.getString("moonRise") : "--");
                        riseSetDataTextViewMoonSet.setText(riseSet.has("moonSet") ? riseSet.getString("moonSet") : "--");
                    }

                    ImageView iv = (ImageView) getActivity().findViewById(R.id.coastal_frag2_image);
                    // The drawable name is built from the slug with hyphens turned into
                    // underscores, since resource names cannot contain hyphens.
                    iv.setImageResource(getResources().getIdentifier("coastal_" + coastalLocationPost.replace("-", "_"), "drawable", getActivity().getPackageName()));

                    JSONObject jsonUpdateMessage = json.getJSONObject("updateMessage");

                    LinearLayout updatesll = (LinearLayout) getActivity().findViewById(R.id.coastal_frag2_updatemessages);
                    updatesll.removeAllViews();

                    // The three optional messages are added in this fixed order, each as its own
                    // small white line; any key missing from updateMessage is skipped.
                    String[] keys = {"newIssuesText", "timesText", "updatesText"};
                    for (String key : keys) {

                        if (jsonUpdateMessage.has(key)) {

                            String message = jsonUpdateMessage.getString(key);
                            TextView tvUpdate = new TextView(getActivity());
                            tvUpdate.setText(message);
                            tvUpdate.setTextColor(getResources().getColor(R.color.white));
                            tvUpdate.setTextSize(11);
                            updatesll.addView(tvUpdate);
                        }
                    }

                    // Only a fully parsed response swaps the loading panel for the detail block. A
                    // failure part-way leaves the earlier views filled but the block still hidden.
                    extraData.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();

                    // The loading panel is left visible; only the progress bar is hidden and the
                    // error text shown.
                    ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.coastal_frag2_progressbar);
                    TextView tv = (TextView) getActivity().findViewById(R.id.coastal_frag2_error);
                    tv.setText("Sorry, there was an error fetching the data, please try again later");
                    tv.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Same guard as in onResponse: once the fragment is detached, there is no
                    // activity whose views could be updated.
                    if (getActivity() == null) return;
                    ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.coastal_frag2_progressbar);
                    TextView tv = (TextView) getActivity().findViewById(R.id.coastal_frag2_error);
                    tv.setText("Sorry, there was an error fetching the data, please try again later");
                    tv.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
            }
        });

    }


}
