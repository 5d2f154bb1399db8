/*
 * Fetches the tide table for one location and renders it as a table built in code inside the
 * screen's scroll view. onCreateView reads the location argument and starts an asynchronous
 * request. The request's callback sets the title and hands the parsed JSON to AsyncCreateTable.
 * That task's doInBackground builds a TableLayout of variance text, column headers, one row per
 * day and notes, and its onPostExecute swaps the table into the scroller. Every step finds its
 * views through the root that onCreateView inflates, so that must happen first, and a request,
 * parse or build failure ends in tidesError.
 */
package com.lanvolix.marine.tides;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvolix.marine.MainActivity;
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

public class TidesFragment extends BaseFragment {

    String tidesLocationApi;
    Integer dayCount = -1;
    /**
     * Set in onCreateView and read by the callbacks and the table task to find the title, error,
     * spinner and scroller views.
     */
    View root = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_tides, container, false);
        // With no location argument no request is sent, so this code shows neither a table nor the
        // error text.
        tidesLocationApi = getArguments().getString("location");
        if (tidesLocationApi != null)
            getTidesData(tidesLocationApi);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getTidesData(String location) {
        // The location string goes straight into the API call; Retrofit delivers the callback on
        // the main thread, which lets onResponse touch views and start the AsyncTask.
        Call<ResponseBody> call = HttpHelper.getApi().getTidesData(location);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful HTTP response body() is null, and the resulting
                    // exception falls to the catch below, as does a missing displayName or region.
                    JSONObject obj = new JSONObject(response.body().string());
                    // Show the location name and region as the title.
                    TextView locationTitle = root.findViewById(R.id.tides_location_title);
                    locationTitle.setText(obj.getString("displayName") + " - " + obj.getString("region"));
                    // The parsed object is handed over whole; the task reads varianceMessage, data
                    // and notes from it.
                    new AsyncCreateTable().execute(obj);
                } catch (Exception e) {
                    tidesError();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tidesError();
            }
        });

    }

    /**
     * The single failure display, used by both request callbacks and by onPostExecute when the
     * task returns null.
     */
    private void tidesError() {
        TextView locationError = root.findViewById(R.id.tides_location_error);
        ProgressBar progressBar = root.findViewById(R.id.tides_progressbar);
        locationError.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds a placeholder cell, a centred dot filling the cell, used to keep tide times under the
     * right High/Low header and to pad short rows to five tide columns; being static, it needs no
     * fragment instance.
     */
    public static LinearLayout emptyTideCell(Context context) {
        LinearLayout tmpLayout = new LinearLayout(context);
        tmpLayout.setGravity(Gravity.CENTER);
        tmpLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        ImageView tmpImage = new ImageView(context);
        tmpImage.setImageResource(R.drawable.no_tide_dot);
        tmpLayout.addView(tmpImage);
        return tmpLayout;
    }

    /**
     * Builds the whole table from the response JSON and returns it, or returns null when the day
     * data or notes cannot be read; onPostExecute then either installs it or shows the error.
     */
    private class AsyncCreateTable extends AsyncTask<JSONObject, Integer, View> {
        // Taken on the UI thread when the task is made, so the worker thread still has it if the
        // fragment is left while the table is built.
        private final Context context = requireContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected View doInBackground(JSONObject... tidesData) {
            // 1. Build the table layout.
            TableLayout table = new TableLayout(context);
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);

            // Six columns: the day/date column plus five tide columns, matching the six headers
            // and the padding to five tide cells below.
            for (int i = 0; i < 6; i++) {
                table.setColumnStretchable(i, true);
            }

            table.setPadding(10, 0, 10, 0);
            table.setLayoutParams(tableParams);

            // A missing varianceMessage only skips this block and the rest of the table is still
            // built; the message passes through Html.fromHtml so its markup is rendered rather
            // than shown as tags.
            try {
                // Create a single text entry for the variance message.
                String varianceMessage = tidesData[0].getString("varianceMessage");
                LinearLayout varianceLayout = new LinearLayout(context);
                varianceLayout.setOrientation(LinearLayout.VERTICAL);
                varianceLayout.setPadding(20, 20, 20, 0);

                // Text element for the variance message.
                TextView varianceContent = new TextView(context);
                // Set the text content of the TextView.
                varianceContent.setText(Html.fromHtml(varianceMessage));
                // Size the TextView appropriately.
                varianceContent.setTextSize(11);
                varianceContent.setTextColor(Color.parseColor("#666666"));

                // Add the TextView to the variance layout, and that to the table.
                varianceLayout.addView(varianceContent);
                table.addView(varianceLayout);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Create the column header views.
            // Create a new table row to hold the column headers.
            TableRow tmpRow = new TableRow(context);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(3, 3, 3, 3);
            tmpRow.setLayoutParams(rowParams);

            // Setup the column headers.
            String[] columnHeaders = new String[6];
            // Blank because column 0 holds the day and date; tide columns alternate starting with
            // High, so each row must put its first high tide in column 1.
            columnHeaders[0] = "";
            columnHeaders[1] = "High";
            columnHeaders[2] = "Low";
            columnHeaders[3] = "High";
            columnHeaders[4] = "Low";
            columnHeaders[5] = "High";

            // Create a TextView for each column header.
            for (int i = 0; i < 6; i++) {
                TextView tmpTH = new TextView(context);
                tmpTH.setText(columnHeaders[i]);
                tmpTH.setPadding(0, 10, 0, 5);
                tmpTH.setGravity(Gravity.CENTER);
                tmpTH.setTextColor(context.getResources().getColor(R.color.black));

                tmpRow.addView(tmpTH);
            }

            // Add the row to the table.
            table.addView(tmpRow);
            // Any JSONException from here on (missing data, times, height, time, type, notes or
            // note text) abandons the table and returns null.
            try {
                JSONArray dataArray = tidesData[0].getJSONArray("data");
                Integer divCnt = dataArray.length();

                TableRow[] trArray = new TableRow[divCnt];

                // Rows are built into trArray first and added to the table afterwards so that each
                // can be preceded by a divider.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    String displayDay = dataObj.getString("dow");
                    // Keeps the first three letters of the weekday, e.g. "Monday" becomes "Mon".
                    displayDay = displayDay.substring(0, 3);
                    String displayDate = dataObj.getString("dayShort");

                    // Set up a new TableRow for the day.
                    trArray[i] = new TableRow(context);
                    TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                    rowLayout.setMargins(3, 0, 1, 0);
                    trArray[i].setLayoutParams(rowLayout);

                    // Insert the day and date vertically on the left hand side of the table view.
                    LinearLayout verticalLayout = new LinearLayout(context);
                    verticalLayout.setOrientation(LinearLayout.VERTICAL);
                    verticalLayout.setPadding(0, 12, 0, 14);

                    TextView dayOfTheWeek = new TextView(context);
                    dayOfTheWeek.setText(displayDay);
                    dayOfTheWeek.setTextColor(Color.parseColor("#000000"));
                    dayOfTheWeek.setTypeface(Typeface.DEFAULT_BOLD);
                    verticalLayout.addView(dayOfTheWeek);

                    TextView dayAndDate = new TextView(context);
                    dayAndDate.setText(displayDate);
                    dayAndDate.setTextSize(11);
                    dayAndDate.setTextColor(Color.parseColor("#000000"));
                    verticalLayout.addView(dayAndDate);

                    trArray[i].addView(verticalLayout);

                    // Initialise the array counter.
                    Integer trCnt = 0;
                    // The day's tides are taken in array order; trCnt counts cells placed after
                    // the day column, including a leading placeholder, so the padding loop knows
                    // how many tide columns are filled.
                    JSONArray times = dataObj.getJSONArray("times");

                    for (int j = 0; j < times.length(); j++) {
                        String tideHeight = times.getJSONObject(j).getString("height");
                        String tideTime = times.getJSONObject(j).getString("time");

                        // When the day's first tide is LOW, a placeholder fills the first High
                        // column so the low lands under Low; e.g. LOW, HIGH, LOW gives
                        // placeholder, LOW, HIGH, LOW, with trCnt 4, then one more placeholder.
                        if (times.getJSONObject(j).getString("type").equals("LOW") & j == 0) {
                            trArray[i].addView(emptyTideCell(context));
                            trCnt++;
                        }

                        LinearLayout tmpTR = new LinearLayout(context);
                        tmpTR.setOrientation(LinearLayout.VERTICAL);
                        tmpTR.setPadding(0, 10, 0, 10);

                        TextView tmpTimeTD = new TextView(context);
                        tmpTimeTD.setText(tideTime);
                        tmpTimeTD.setTextColor(Color.parseColor("#666666"));
                        tmpTimeTD.setTypeface(Typeface.DEFAULT_BOLD);
                        tmpTimeTD.setGravity(Gravity.CENTER);
                        tmpTR.addView(tmpTimeTD);
                        TextView tmpHeightTD = new TextView(context);
                        String heightUnits = tideHeight;

                        // Numeric heights get a metre suffix, e.g. "1.8" is shown as "1.8m".
                        if (MainActivity.isNumeric(tideHeight)) {
                            // Concatenate the height units to the value.
                            heightUnits = tideHeight + "m";
                        } else {
                            heightUnits = tideHeight + "n/a";
                        }

                        tmpHeightTD.setText(heightUnits);
                        tmpHeightTD.setTextColor(Color.parseColor("#666666"));
                        tmpHeightTD.setGravity(Gravity.CENTER);
                        tmpTR.addView(tmpHeightTD);

                        trArray[i].addView(tmpTR);
                        trCnt++;
                    }

                    // Pads to five tide cells: with HIGH, LOW, HIGH, LOW trCnt is 4 and one
                    // placeholder is added, and when five or more cells already exist nothing is
                    // added.
                    for (int j = trCnt; j < 5; j++) {
                        trArray[i].addView(emptyTideCell(context));
                    }
                }
                // Each day row is preceded by a one-pixel divider and one more follows the last
                // row, so n days give n + 1 dividers.
                for (int i = 0; i < divCnt; i++) {
                    View divider = new View(context);
                    divider.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                    divider.setBackgroundColor(context.getResources().getColor(R.color.divider_on_white));
                    table.addView(divider);
                    table.addView(trArray[i]);
                }

                View divider = new View(context);
                divider.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_on_white));
                table.addView(divider);

                // Notes follow the day rows; a heading is optional, but each note must have text
                // or the whole table is abandoned.
                JSONArray notesObj = tidesData[0].getJSONArray("notes");

                for (int i = 0; i < notesObj.length(); i++) {
                    JSONObject innerNotesObj = notesObj.getJSONObject(i);
                    LinearLayout innerNotes = new LinearLayout(context);
                    innerNotes.setOrientation(LinearLayout.VERTICAL);
                    innerNotes.setPadding(0, 10, 0, 10);

                    if (innerNotesObj.has("heading")) {
                        TextView tmpTH = new TextView(context);
                        tmpTH.setText(innerNotesObj.getString("heading"));
                        tmpTH.setTypeface(Typeface.DEFAULT_BOLD);
                        tmpTH.setTextSize(11);
                        tmpTH.setTextColor(Color.parseColor("#666666"));
                        innerNotes.addView(tmpTH);
                    }

                    String text = innerNotesObj.getString("text");
                    TextView tmpTD = new TextView(context);
                    tmpTD.setText(text);

                    tmpTD.setTextSize(11);
                    tmpTD.setTextColor(Color.parseColor("#666666"));
                    innerNotes.addView(tmpTD);
                    table.addView(innerNotes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // Return the built table view.
            return table;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread with whatever doInBackground returned.
         */
        @Override
        protected void onPostExecute(View result) {
            super.onPostExecute(result);

            ScrollView mainLayout = root.findViewById(R.id.tides_scroller);
            // A ScrollView can host only one direct child, so the previous content is removed
            // before the new table is added.
            mainLayout.removeAllViews();

            RelativeLayout wrapperLayout = root.findViewById(R.id.tides_loading);
            TextView tidesError = root.findViewById(R.id.tides_location_error);

            if (result != null) {
                mainLayout.addView(result);
                // Hide the error message.
                tidesError.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                wrapperLayout.setVisibility(View.GONE);
            } else {
                // A null result means the day data or notes failed to parse.
                tidesError();
            }
        }


    }


}
