/*
 * Shows the recreational marine forecast for the location held in MainActivity.RECMARINE_LOCATION,
 * fetching it on every start and setting the activity's wallpaper as background on every resume.
 * getRecmarineData shows a loader, requests the forecast by a slug built from the location, and
 * passes the parsed reply to handleJson, which fills the forecast text, day, issue time, warning
 * strip and, when present, temperatures and an icon. Any failure while reading or displaying the
 * reply ends in onFailure, which shows an error message. All views are found through the hosting
 * activity rather than the fragment's own view.
 */
package com.lanvolix.marine.recmarine;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class Fragment1Recmarine extends Fragment {

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the background is read again from MainActivity.getWallpaper
        // each time the screen returns.
        ImageView mBackground = (ImageView) getActivity().findViewById(R.id.recmarine_background);
        Resources mResources = getResources();
        Drawable mWallpaper = MainActivity.getWallpaper(getActivity(), mResources);
        mBackground.setImageDrawable(mWallpaper);
    }

    @Override
    public void onStart() {
        super.onStart();
        getRecmarineData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is made.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.recmarine_fragment_one, container, false);
    }

    /**
     * Reads one of two reply shapes: a forecast array with issued and an optional warning, or a
     * forecasts array whose first entry carries forecast, validFrom and issued. Every exception
     * leaves as IllegalStateException.
     */
    private void handleJson(JSONObject rec_data) {
        try {
            Timber.d("handleJson " + MainActivity.RECMARINE_LOCATION);

            RelativeLayout recmarineLoader = (RelativeLayout) getActivity().findViewById(R.id.recmarine_frag1_loading);
            RelativeLayout recmarineDetailLayout = (RelativeLayout) getActivity().findViewById(R.id.recmarine_frag1_detail);
            LinearLayout recmarineTitleWrapper = (LinearLayout) getActivity().findViewById(R.id.recmarine_title_wrapper);

            // Hide content and show the loader
            recmarineTitleWrapper.setVisibility(View.GONE);
            // Content stays hidden until every field below is filled, so a failure midway leaves
            // it hidden under the loader.
            recmarineDetailLayout.setVisibility(View.GONE);
            recmarineLoader.setVisibility(View.VISIBLE);

            String forecasttext;
            String forecastdayname;
            TextView sublocation = (TextView) getActivity().findViewById(R.id.recmarine_sublocation);
            TextView forecast = (TextView) getActivity().findViewById(R.id.recmarine_frag1_forecast);
            TextView forecast_day = (TextView) getActivity().findViewById(R.id.recmarine_frag1_forecast_day);
            TextView issued = (TextView) getActivity().findViewById(R.id.recmarine_frag1_issued);
            TextView warning_message = (TextView) getActivity().findViewById(R.id.recmarine_warning);


            if (rec_data.has("forecast")) {
                // get sublocation
                if (!MainActivity.RECMARINE_LOCATION.equals("Auckland") || MainActivity.RECMARINE_SUBLOCATION == null) {
                    sublocation.setVisibility(View.GONE);
                    JSONArray temp = rec_data.getJSONArray("forecast");
                    forecasttext = temp.getJSONObject(0).getString("text");
                    forecastdayname = rec_data.getJSONArray("forecast").getJSONObject(0).getString("heading");
                } else {
                    sublocation.setText(MainActivity.RECMARINE_SUBLOCATION);
                    sublocation.setVisibility(View.VISIBLE);

                    JSONArray sublocations = rec_data.getJSONArray("forecast");

                    // These defaults stand if no entry matches, e.g. when the sublocation has no
                    // mapping and key_match is the fixed no-match text.
                    forecasttext = "Forecast text not available";
                    forecastdayname = "";

                    for (int i = 0; i < sublocations.length(); i++) {
                        String key_match = "";
                        if (MainActivity.AUCKLAND_SUBLOCATIONS.get(MainActivity.RECMARINE_SUBLOCATION) != null) {
                            key_match = MainActivity.AUCKLAND_SUBLOCATIONS.get(MainActivity.RECMARINE_SUBLOCATION);
                        } else {
                            key_match = "no match?";
                        }
                        // contains, not equals, so a key that is part of a longer forLocation
                        // still matches; the first matching entry wins through the break.
                        if (sublocations.getJSONObject(i).has("forLocation") && sublocations.getJSONObject(i).getString("forLocation").contains(key_match)) {
                            if (sublocations.getJSONObject(i).has("text")) {
                                forecasttext = sublocations.getJSONObject(i).getString("text");
                            } else {
                                forecasttext = "Forecast text not available.";
                            }
                            if (sublocations.getJSONObject(i).has("heading")) {
                                forecastdayname = sublocations.getJSONObject(i).getString("heading");
                            } else {
                                forecastdayname = "";
                            }
                            break;
                        }
                    }
                }
                // issued is required in this shape; a missing key throws and ends in the error
                // text.
                issued.setText("Issued at " + rec_data.getString("issued"));
                String warning = "";
                if (rec_data.has("warning")) {
                    warning = rec_data.getString("warning");
                }
                Resources res = getResources();
                String warning_str = "";
                // Blank warnings and those starting with NIL give an empty strip text; a non-blank
                // warning under three characters makes substring throw, which ends in the error
                // text.
                if (!warning.trim().equals("") && !warning.substring(0, 3).equals("NIL")) {
                    warning_str += warning;
                }
                MainActivity.displayWarningStrip(warning_str, warning_message, res);
            } else {
                // Only the first entry is read in this shape, and the warning strip keeps whatever
                // it showed before.
                forecasttext = rec_data.getJSONArray("forecasts").getJSONObject(0).getString("forecast");
                // The day label is the part of validFrom before its first space.
                forecastdayname = rec_data.getJSONArray("forecasts").getJSONObject(0).getString("validFrom").split(" ")[0];
                issued.setText("Issued at " + rec_data.getJSONArray("forecasts").getJSONObject(0).getString("issued"));
            }

            ImageView forecast_icon = (ImageView) getActivity().findViewById(R.id.recmarine_forecast_icon);
            // Temperatures and icon appear only with urbanForecast; otherwise only the icon is
            // hidden, and the temperature row keeps its previous visibility.
            if (rec_data.has("urbanForecast")) {
                JSONObject urbanForecast = rec_data.getJSONObject("urbanForecast");

                LinearLayout temps_wrapper = (LinearLayout) getActivity().findViewById(R.id.recmarine_frag1_temps_wrapper);
                TextView temp_max = (TextView) getActivity().findViewById(R.id.recmarine_frag1_temp_max);
                TextView temp_min = (TextView) getActivity().findViewById(R.id.recmarine_frag1_temp_min);

                // The values are shown as given, with the degree Celsius sign appended.
                temp_max.setText(urbanForecast.getString("max") + "\u2103");
                temp_min.setText(urbanForecast.getString("min") + "\u2103");
                temps_wrapper.setVisibility(View.VISIBLE);
                // The icon name comes from forecastWord lowercased with spaces turned to
                // underscores, e.g. Partly cloudy gives icon_weather70_partly_cloudy, then looked
                // up by name among the app's drawables.
                String forecastWord = urbanForecast.getString("forecastWord").toLowerCase(Locale.ENGLISH).replace(" ", "_");
                String drawable_name = "@drawable/icon_weather70_" + forecastWord;

                forecast_icon.setImageResource(getResources().getIdentifier(drawable_name, "drawable", getActivity().getPackageName()));
                forecast_icon.setVisibility(View.VISIBLE);
            } else {
                forecast_icon.setVisibility(View.GONE);
            }

            forecast.setText(forecasttext);
            forecast_day.setText(forecastdayname);

            // Show all
            recmarineTitleWrapper.setVisibility(View.VISIBLE);
            recmarineDetailLayout.setVisibility(View.VISIBLE);
            recmarineLoader.setVisibility(View.GONE);

        } catch (Exception ex) {
            Timber.d("getRecmarineData error");
            // The caller shows the error text.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Hides the content behind the loader, then requests the forecast asynchronously; the views
     * found here are captured by the callback.
     */
    public void getRecmarineData() {
        String type = MainActivity.RECMARINE_LOCATION;
        RelativeLayout recmarineLoader = (RelativeLayout) getActivity().findViewById(R.id.recmarine_frag1_loading);
        RelativeLayout recmarineDetailLayout = (RelativeLayout) getActivity().findViewById(R.id.recmarine_frag1_detail);
        LinearLayout recmarineTitleWrapper = (LinearLayout) getActivity().findViewById(R.id.recmarine_title_wrapper);

        // Hide content and show the loader
        recmarineTitleWrapper.setVisibility(View.GONE);
        recmarineDetailLayout.setVisibility(View.GONE);
        recmarineLoader.setVisibility(View.VISIBLE);

        // The location becomes a lowercase hyphenated slug for the request, e.g. Abc Def becomes
        // abc-def.
        type = type.toLowerCase(Locale.ENGLISH).replace(" ", "-");

        Call<ResponseBody> call = HttpHelper.getApi().getRecreationalMarineForecast(type);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Timber.d(String.valueOf(response.code()));
                    // A null body throws here, and like a reply that cannot be read it shows the
                    // error text.
                    JSONObject responseBody = new JSONObject(response.body().string());
                    // If the fragment has left its activity, getActivity() inside handleJson is
                    // null, the resulting exception reaches the catch below, and onFailure then
                    // returns early.
                    handleJson(responseBody);
                    Timber.d("finish getRecmarineData");
                    recmarineLoader.setVisibility(View.GONE);
                } catch (JSONException e) {
                    Timber.d("getRecmarineData error");
                    e.printStackTrace();
                    // Both catches route to onFailure, so parse errors and display errors show the
                    // same message.
                    onFailure(call, e);
                } catch (Exception e) {
                    Timber.d("getRecmarineData error");
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A fragment that has been left has no screen to fill.
                if (getActivity() == null) return;
                ProgressBar pbLoading = (ProgressBar) getActivity().findViewById(R.id.recmarine_frag1_progressbar);
                TextView error = (TextView) getActivity().findViewById(R.id.recmarine_frag1_error);
                error.setText("Sorry, there was an error fetching the data, please try again later");
                error.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
            }
        });

    }

}
