/*
 * Lists tide locations in two switchable lists, one per island, and opens TidesActivity for the
 * chosen location. onCreate sets the layout, requests the location list and shows the island named
 * by TIDES_ISLAND. The ajax callback passes the JSON to asyncTidesMenuPopulate, which turns both
 * location arrays into TidesMenuItem arrays in a map keyed "northIsland" and "southIsland". Its
 * onPostExecute binds each array to its ListView, with a click handler that calls getTidesApiCall.
 * The toggle tabs call toggleTidesIsland, which reads the island from the clicked view's tag.
 */
package com.lanvolix.marine.tides;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TidesActivityMenu extends MainActivity {

	/**
	 * Island shown on open; the field is static, so all instances of this screen share it.
	 */
	private static String viewIsland = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tides_menu); 

		viewIsland = TIDES_ISLAND; 

		getTidesMenu();
		// Runs right after the request starts and before any data arrives, so the chosen list is
		// already visible, still empty, while loading.
		toggleTidesIslandAction(viewIsland);

	}

	public void toggleTidesIsland(View view) {

		// The clicked view's tag names the island to show.
		String strIsland = findViewById(view.getId()).getTag().toString();		
		toggleTidesIslandAction(strIsland);
	}

	public void toggleTidesIslandAction(String strIsland) {
		ListView northView = (ListView) findViewById(R.id.list_tides_north_island);
		ListView southView = (ListView) findViewById(R.id.list_tides_south_island);

		TextView northText = (TextView) findViewById(R.id.toggle_north_island_tides);
		TextView southText = (TextView) findViewById(R.id.toggle_south_island_tides);		

		// Only the exact string "north" selects the north list; every other value, including
		// "south", selects the south list.
		if(strIsland.equals("north")) {            

			northView.setVisibility(View.VISIBLE);
			southView.setVisibility(View.GONE);
			southText.setBackgroundResource(R.drawable.tide_toggle_south_inactive);
			northText.setBackgroundResource(R.drawable.tide_toggle_north_active);
			northText.setTextColor(getResources().getColor(R.color.white));
			southText.setTextColor(getResources().getColor(R.color.blue_heading));
		} else {
			southView.setVisibility(View.VISIBLE);
			northView.setVisibility(View.GONE);		
			southText.setBackgroundResource(R.drawable.tide_toggle_south_active);
			southText.setTextColor(getResources().getColor(R.color.white));
			northText.setBackgroundResource(R.drawable.tide_toggle_north_inactive);
			northText.setTextColor(getResources().getColor(R.color.blue_heading));

		}
	}

	public void getTidesMenu() {

		AQuery aq = new AQuery(this);

		String url = "http://mobile-apps.lanvolix.com/publicData/tidesList";
		Class c = JSONObject.class;
		// Cache lifetime in milliseconds (86400000 ms is 24 hours); a cached list younger than
		// this is reused instead of requested again.
		long expire = 86400000;
		aq.ajax(url, c, expire, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {					
					// json is null when the request fails; the task handles that case itself by
					// showing the error view.
					new asyncTidesMenuPopulate().execute(json);

				} catch (Exception e) {
					e.printStackTrace();
					// invalidate() tells AQuery not to keep this response in its cache, so the
					// next open requests it again.
					status.invalidate();
				}
			}

		});
	}

	/**
	 * The location key comes from the clicked row's tag under R.id.tidesApiName; any failure, such
	 * as a missing tag, is only printed and no screen opens.
	 */
	public void getTidesApiCall(View view) {
		try {
			Intent intent = new Intent(this, TidesActivity.class);
			String tidesLocationApi = view.getTag(R.id.tidesApiName).toString();
			intent.putExtra(TIDES_LOCATION_API, tidesLocationApi);			
			startActivity(intent);			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the map off the UI thread; the map stays empty when the response is null or either
	 * array fails to parse.
	 */
	private class asyncTidesMenuPopulate extends AsyncTask<JSONObject, Integer, Map<String,TidesMenuItem[]>> {  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String,TidesMenuItem[]> doInBackground(JSONObject... params) {
			JSONObject json;
			JSONArray objNorthIsland;
			JSONArray objSouthIsland;	    
			Map<String,TidesMenuItem[]> islands = new HashMap<String,TidesMenuItem[]>();

			try {
				json = params[0];
				final RelativeLayout tidesMenuLoader = (RelativeLayout)findViewById(R.id.tidesmenu_progressbar_wrapper);
				if (json != null) {

					try {
						objNorthIsland = json.getJSONArray("northIslandTideLocations");
						objSouthIsland = json.getJSONArray("southIslandTideLocations");
						// The arrays are sized from the JSON, so menu index i matches entry i of
						// the response; each entry needs both name and apiName.
						TidesMenuItem[] northIslandTidesMenu = new TidesMenuItem[objNorthIsland.length()];
						TidesMenuItem[] southIslandTidesMenu = new TidesMenuItem[objSouthIsland.length()];  
						for (int i=0;i<objNorthIsland.length();i++) {
							String locationName = objNorthIsland.getJSONObject(i).getString("name");
							String locationApiName = objNorthIsland.getJSONObject(i).getString("apiName");
							northIslandTidesMenu[i] = new TidesMenuItem(locationName, locationApiName);
						}
						for (int i=0;i<objSouthIsland.length();i++) {
							String locationName = objSouthIsland.getJSONObject(i).getString("name");
							String locationApiName = objSouthIsland.getJSONObject(i).getString("apiName");
							southIslandTidesMenu[i] = new TidesMenuItem(locationName, locationApiName);								
						}

						// Both keys are put only after both arrays have parsed, so the map holds
						// either both lists or neither.
						islands.put("northIsland", northIslandTidesMenu);
						islands.put("southIsland", southIslandTidesMenu);
					}catch (JSONException e) {
						e.printStackTrace();
					}			  


				} else {
					// This runs on a worker thread, so the views are changed on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TextView errorTidesMenu = (TextView)findViewById(R.id.tidesmenu_error);
							errorTidesMenu.setVisibility(View.VISIBLE);
							tidesMenuLoader.setVisibility(View.GONE);
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return islands;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Map<String,TidesMenuItem[]> islands) {

			
			ListView northIslandTidesView = (ListView) findViewById(R.id.list_tides_north_island);
			ListView southIslandTidesView = (ListView) findViewById(R.id.list_tides_south_island);	
			RelativeLayout tidesMenuLoader = (RelativeLayout)findViewById(R.id.tidesmenu_progressbar_wrapper);
			// The loader is hidden in every outcome, including the error branch below.
			tidesMenuLoader.setVisibility(View.GONE);
			try {
				// With an empty map both get calls return null, and that null is what each adapter
				// receives; any exception while binding shows the error text.
				TidesMenuAdapter NI_adapter = new TidesMenuAdapter(TidesActivityMenu.this, R.layout.standard_list_item, islands.get("northIsland"));
				TidesMenuAdapter SI_adapter = new TidesMenuAdapter(TidesActivityMenu.this, R.layout.standard_list_item, islands.get("southIsland"));

				northIslandTidesView.setAdapter(NI_adapter);
				southIslandTidesView.setAdapter(SI_adapter);

				// Both lists use the same handler body; position is ignored because the tapped
				// row's tag carries the location key.
				northIslandTidesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						getTidesApiCall(view);
					}
				});

				southIslandTidesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						getTidesApiCall(view);
					}
				});
				
			} catch (Exception e) {
				TextView errorTidesMenu = (TextView)findViewById(R.id.tidesmenu_error);
				errorTidesMenu.setVisibility(View.VISIBLE);
			}
		}
	}  
}
