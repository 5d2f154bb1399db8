/*
 * Shows a tide table for one location passed in by intent extra. onCreate stores the location key
 * in tidesLocationApi, and onResume uses it to request the JSON, so every resume requests the data
 * again (subject to the cache expiry). The ajax callback sets the title from displayName and hands
 * the whole object to AsyncCreateTable. Its doInBackground builds a TableLayout with a header row,
 * one row per day, dividers and notes; onPostExecute puts that table in the scroller, or calls
 * tidesError when the build returned null. emptyTideCell supplies the placeholder dots that keep
 * the tide columns aligned.
 */
package com.lanvolix.marine.tides;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanvolix.marine.Constants;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TidesActivity extends MainActivity {

	/**
	 * Location key read from the TIDES_LOCATION_API extra in onCreate and sent as the location
	 * query parameter on each resume.
	 */
	String tidesLocationApi;
	Integer dayCount = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent intent = getIntent();
		tidesLocationApi = intent.getStringExtra(TIDES_LOCATION_API);
		
		setContentView(R.layout.activity_tides);
	}

	@Override
	public void onResume() {
		super.onResume();	
		// onCreate always runs before onResume, so tidesLocationApi is already set when this is
		// reached.
		getTidesData(tidesLocationApi);
	}

	

	/**
	 * The AQuery callback runs on the UI thread, so the title is set directly there and only the
	 * table building moves to a background task.
	 */
	public void getTidesData(String stringNameApi)
	{
		AQuery aq = new AQuery(this);

		String url = "http://mobile-apps.lanvolix.com/publicData/tides_2month?location="+stringNameApi;

		// Constants.FORECAST_EXPIRE lets AQuery reuse a cached response up to that age instead of
		// requesting it again.
		aq.ajax(url, JSONObject.class, Constants.FORECAST_EXPIRE, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {	
				String strTitle;
				TextView objTitle;

				// A failed request delivers a null json, so getString throws and the error view is
				// shown; a missing displayName ends up in the same branch.
				try {	
					objTitle = (TextView) findViewById(R.id.tides_location_title);
					strTitle = json.getString("displayName");
					objTitle.setText(strTitle+" tides");
					new AsyncCreateTable().execute(json);
				} catch (Exception e) {
					tidesError();
				}
			}
		});

	}

	/**
	 * Reveals the error text and hides the progress bar; reached from a failed request and from a
	 * null table in onPostExecute.
	 */
	private void tidesError()  {
		TextView errorTextView = (TextView) findViewById(R.id.tides_location_error);
		ProgressBar tidesProgressBar = (ProgressBar)findViewById(R.id.tides_progressbar);
		errorTextView.setVisibility(View.VISIBLE);
		tidesProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Takes the response object and returns the finished table, or null when any required JSON
	 * field is missing.
	 */
	private class AsyncCreateTable extends AsyncTask<JSONObject, Integer, View> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected View doInBackground(JSONObject... params) {	

			TableLayout tableLayout = new TableLayout(TidesActivity.this);
			// The blank first column holds the day and date, and the other five alternate High/Low
			// starting with High, so each day's tides must be placed to fit this pattern.
			String[] arrHeaders = {"","High","Low","High","Low","High"};	    	
			JSONArray objData;
			JSONObject objNote;
			JSONArray objNotes;
			
			// Every column is stretchable, so the six columns share the spare width of the row.
			for (int sc = 0; sc < 6; sc++) {
				tableLayout.setColumnStretchable(sc, true);
			}		

			tableLayout.setPadding(10,0,10,0);
			tableLayout.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT));
			
			TableRow tableHeaderRow = new TableRow(TidesActivity.this);		    
			TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

			rowParams.setMargins(3,3,3,3);

			tableHeaderRow.setLayoutParams(rowParams);

			for(int j=0;j<arrHeaders.length;j++){
				TextView rowHeader = new TextView(TidesActivity.this);
				rowHeader.setText(arrHeaders[j]);
				rowHeader.setPadding(0, 10, 0, 5);
				rowHeader.setGravity(Gravity.CENTER);
				rowHeader.setTextColor(getResources().getColor(R.color.black));
				tableHeaderRow.addView(rowHeader);
			}
			tableLayout.addView(tableHeaderRow);

			try {        	

				objData = params[0].getJSONArray("data");

				// Day rows are built first and added afterwards, each one after a divider line.
				TableRow[] arrDaysTableRows = new TableRow[objData.length()];		    

				for (int i=0;i<objData.length();i++) {
					JSONObject objJson=objData.getJSONObject(i);
					// Keeps the first three characters of the weekday, e.g. "Tuesday" becomes
					// "Tue".
					String strDay = objJson.getString("dow").substring(0,3);
					String strDate = objJson.getString("dayShort");
					JSONArray jsonArrTimes;
					Integer colCount;	

					arrDaysTableRows[i] = new TableRow(TidesActivity.this);
					TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
					tableRowParams.setMargins(3, 0, 1, 0);
					arrDaysTableRows[i].setLayoutParams(tableRowParams);

					LinearLayout dateWrapper = new LinearLayout(TidesActivity.this);
					dateWrapper.setOrientation(LinearLayout.VERTICAL);
					dateWrapper.setPadding(0, 12, 0, 14);
					TextView dayView = new TextView(TidesActivity.this);
					dayView.setText(strDay);
					dayView.setTextColor(Color.parseColor("#000000"));
					dayView.setTypeface(Typeface.DEFAULT_BOLD);
					dateWrapper.addView(dayView);
					TextView dateView = new TextView(TidesActivity.this);
					dateView.setText(strDate);
					dateView.setTextSize(11);
					dateView.setTextColor(Color.parseColor("#000000"));
					dateWrapper.addView(dateView);

					arrDaysTableRows[i].addView(dateWrapper);

					// colCount counts tide cells in this row, not the date cell; it must reach 5
					// so the row has six cells under the six headers.
					colCount = 0;

					jsonArrTimes = objJson.getJSONArray("times");


					for (int j=0;j<jsonArrTimes.length();j++) {

						String strHeight = jsonArrTimes.getJSONObject(j).getString("height");
						String strTime = jsonArrTimes.getJSONObject(j).getString("time");
						String strType = jsonArrTimes.getJSONObject(j).getString("type");					

						// Because the header starts with High, a day whose first tide is LOW gets
						// a spacer under the first High. Example: LOW, HIGH, LOW gives a spacer
						// and then three cells, so colCount is 4, and the padding loop below adds
						// one more to reach 5.
						if (j==0&strType.equals("LOW")) {
							arrDaysTableRows[i].addView(emptyTideCell(TidesActivity.this)); // Add an empty cell as a spacer if the first item has a low tide
							colCount++;
						}

						LinearLayout dataPointWrapper = new LinearLayout(TidesActivity.this);		    			
						dataPointWrapper.setOrientation(LinearLayout.VERTICAL);
						dataPointWrapper.setPadding(0, 10, 0, 10);

						TextView dataPointTime = new TextView(TidesActivity.this);
						dataPointTime.setText(strTime);
						dataPointTime.setTextColor(Color.parseColor("#666666"));
						dataPointTime.setTypeface(Typeface.DEFAULT_BOLD);
						dataPointTime.setGravity(Gravity.CENTER);
						dataPointWrapper.addView(dataPointTime);

						TextView dataPointHeight = new TextView(TidesActivity.this);
						String s;
						// The height gets an "m" suffix when isNumeric accepts it; otherwise "n/a"
						// is appended after the raw value.
						if (isNumeric(strHeight)) { s="m"; } else { s="n/a"; }
						dataPointHeight.setText(strHeight+s);
						dataPointHeight.setTextColor(Color.parseColor("#666666"));			    			
						dataPointHeight.setGravity(Gravity.CENTER);
						dataPointWrapper.addView(dataPointHeight);	

						arrDaysTableRows[i].addView(dataPointWrapper);
						colCount++;
					}

					// Pads short days with placeholder dots: a day with no entries becomes five
					// dots, and a day with five or more cells gets no padding.
					while (colCount < 5) {
						arrDaysTableRows[i].addView(emptyTideCell(TidesActivity.this)); // adds an empty cell as a spacer to keep table columns vertically aligned
						colCount++;
					}					
				}
				// Each day row is preceded by a one-pixel divider, and the extra divider after the
				// loop closes the last row.
				for (int k=0;k<arrDaysTableRows.length;k++) {
					View v;
					v= new View(TidesActivity.this);
					v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
					v.setBackgroundColor(getResources().getColor(R.color.divider_on_white));
					tableLayout.addView(v);
					tableLayout.addView(arrDaysTableRows[k]);
				}
				View v = new View(TidesActivity.this);
				v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
				v.setBackgroundColor(getResources().getColor(R.color.divider_on_white));
				tableLayout.addView(v);

				// Notes go below the day rows inside the same TableLayout; "notes" is required, so
				// a response without it turns the whole result into null.
				objNotes = params[0].getJSONArray("notes");

				for (int x=0;x<objNotes.length();x++) {
					objNote = objNotes.getJSONObject(x);

					LinearLayout noteWrapper = new LinearLayout(TidesActivity.this);
					noteWrapper.setOrientation(LinearLayout.VERTICAL);
					noteWrapper.setPadding(0, 10, 0, 10);	

					// heading is optional, but text is required, and a note without text discards
					// the whole table.
					if (objNote.has("heading")) {
						TextView noteHeading = new TextView(TidesActivity.this);
						String heading = objNote.getString("heading");
						noteHeading.setText(heading);
						noteHeading.setTypeface(Typeface.DEFAULT_BOLD);
						noteHeading.setTextSize(11);
						noteHeading.setTextColor(Color.parseColor("#666666"));
						noteWrapper.addView(noteHeading);	
					}

					String strText = objNote.getString("text");

					TextView noteText = new TextView(TidesActivity.this);
					noteText.setText(strText);
					noteText.setTextSize(11);
					noteText.setTextColor(Color.parseColor("#666666"));
					noteWrapper.addView(noteText);

					tableLayout.addView(noteWrapper);

				}

			}catch (JSONException e) {
				// Only JSONException is caught here; the null result tells onPostExecute to show
				// the error view.
				e.printStackTrace();
				tableLayout = null;
			}
			return tableLayout;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Runs on the UI thread; removeAllViews comes first because a ScrollView holds only one
		 * child and every resume delivers a new table.
		 */
		@Override
		protected void onPostExecute(View tableLayout) {
			super.onPostExecute(tableLayout);

			ScrollView tidesScroller = (ScrollView)findViewById(R.id.tides_scroller);
			tidesScroller.removeAllViews();

			RelativeLayout tidesLoader = (RelativeLayout)findViewById(R.id.tides_loading);
			TextView errorTextView = (TextView) findViewById(R.id.tides_location_error);

			if(tableLayout != null)  {
				tidesScroller.addView(tableLayout);
				errorTextView.setVisibility(View.GONE);
				tidesScroller.setVisibility(View.VISIBLE);
				tidesLoader.setVisibility(View.GONE);	
			} else {
				tidesError();
			}
		}
	}  

	/**
	 * Builds a centred no_tide_dot image that fills its cell; used both as the leading spacer and
	 * as the padding at the end of a row.
	 */
	public static LinearLayout emptyTideCell(Context mContext) {
		
		LinearLayout emptyWrapper = new LinearLayout(mContext);
		emptyWrapper.setGravity(Gravity.CENTER);
		emptyWrapper.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.MATCH_PARENT)); 
		
		ImageView emptyCell = new ImageView(mContext);    
		emptyCell.setImageResource(R.drawable.no_tide_dot); 
		emptyWrapper.addView(emptyCell);
		
		return emptyWrapper;
	}

}
