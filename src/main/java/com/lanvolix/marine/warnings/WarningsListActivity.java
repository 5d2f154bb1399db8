/*
 * Lists up to three fixed warning types from the same warnings JSON and opens WarningsActivity for
 * the row tapped. Every onResume starts a new request, and its callback rebuilds a static list,
 * binds a fresh adapter and installs the click listener. Each row's item is stored as the tag of
 * its icon view in getView, and the click listener reads it back from there to get the code to
 * pass on. If the "warnings" key is missing or any exception occurs, the progress bar is hidden
 * and the preloaded unavailable text is shown.
 */
package com.lanvolix.marine.warnings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanvolix.marine.Constants;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarningsListActivity extends MainActivity {

	/**
	 * Static, so it is shared by every instance of this screen; the adapter reads it directly
	 * instead of holding a copy.
	 */
	private static final ArrayList<WarningsListItem> WARNINGS_LIST = new ArrayList<WarningsListItem>();
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warnings_list);
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		getWarnings();
	}

	private void getWarnings() {

		AQuery aq = new AQuery(this);

		final String url = "https://mobile-apps.lanvolix.com/publicData/mobileWarningsForLocation_marine-app";
		final long expire = Constants.FORECAST_EXPIRE;
		// Array order sets row order, and only these codes can ever appear in the list.
		final String[] warningTypes = new String[]{"MARINE_WARNINGS", "SEVERE_THUNDERSTORM_WARNING", "SEVERE_THUNDERSTORM_WATCH"};

		final WebView errorText = (WebView)findViewById(R.id.warnings_list_webview_html);
		// Loaded up front but left hidden; it only becomes visible on the failure paths in the
		// callback.
		errorText.loadDataWithBaseURL("", Constants.warningsUnavailableText, "text/html", "UTF-8", "");
		final LinearLayout wrapper = (LinearLayout)findViewById(R.id.warnings_list);
		final ListView listView = (ListView)findViewById(R.id.warnings_listview);
		final RelativeLayout loading = (RelativeLayout)findViewById(R.id.warnings_list_loading);
		final ProgressBar progressbar = (ProgressBar)findViewById(R.id.warnings_list_progressbar);

		try {
			aq.ajax(url, JSONObject.class, expire, new AjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {

					// Cleared on every response so repeated onResume calls rebuild the list
					// instead of appending duplicates. An adapter from an earlier response is told.
					WARNINGS_LIST.clear();
					if (listView.getAdapter() != null) ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

					try {
						// A null json throws here and lands in the catch below, which shows the
						// same error view.
						if(!json.has("warnings")) {
							progressbar.setVisibility(View.GONE);
							errorText.setVisibility(View.VISIBLE);
						} else {
							JSONArray objWarnings;
							objWarnings = json.getJSONArray("warnings");

							// Take the first entry of each listed warning type, in list order
							for (int i = 0; i < warningTypes.length; i++){
								for (int j = 0; j < objWarnings.length(); j++){


									// The break keeps only the first entry per type, and a type
									// absent from the response gets no row. Example: a response
									// holding SEVERE_THUNDERSTORM_WATCH then MARINE_WARNINGS gives
									// rows MARINE_WARNINGS, SEVERE_THUNDERSTORM_WATCH.
									if (objWarnings.getJSONObject(j).getString("code").equals(warningTypes[i])) {
										// getString turns a JSON boolean into the text "true" or
										// "false", which getView compares against.
										WARNINGS_LIST.add(new WarningsListItem(objWarnings.getJSONObject(j).getString("code"), objWarnings.getJSONObject(j).getString("name"), objWarnings.getJSONObject(j).getString("hasWarning")));
										break;
									}
								}
							}

							WarningsListAdapter warningsAdapter = new WarningsListAdapter();
							listView.setAdapter(warningsAdapter);


							// Show things
							wrapper.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);

							// Set again on every response, replacing the previous listener.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The item comes from the icon's tag rather than from
									// position, so it relies on getView having tagged the row.
									WarningsListItem objItemInfo = (WarningsListItem) view.findViewById(R.id.warnings_list_icon).getTag();

									Intent intent = new Intent(WarningsListActivity.this, WarningsActivity.class);
									String code = objItemInfo.code;
									intent.putExtra("code", code);
									startActivity(intent);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						progressbar.setVisibility(View.GONE);
						errorText.setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class WarningsListItem {

		public String code, title, hasWarning;

		public WarningsListItem(String code, String title, String hasWarning) {
			this.code = code;
			this.title = title;
			this.hasWarning = hasWarning;
		}
	}

	private class WarningsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return WARNINGS_LIST.size();
		}

		@Override
		public Object getItem(int position) {
			return WARNINGS_LIST.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, since items carry no numeric key.
			return position;
		}


		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// New rows are inflated and given a ViewHolder as their tag; recycled rows reuse that
			// holder and skip the view lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(WarningsListActivity.this).inflate(R.layout.warnings_list_item, parent, false);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.warnings_list_item);
				holder.isWarning = (ImageView) convertView.findViewById(R.id.warnings_list_icon);


				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			WarningsListItem warningsListItem = (WarningsListItem) getItem(position);

			holder.name.setText(warningsListItem.title);
			// Retagged on every bind, so a recycled row always points at the item it now shows.
			holder.isWarning.setTag(warningsListItem);

			// Only the exact string "true" shows the in-effect icon; any other value shows the
			// no-warning icon.
			if (warningsListItem.hasWarning.equals("true")) {
				holder.isWarning.setImageResource(R.drawable.icon_warnings_ineffect);
			} else {
				holder.isWarning.setImageResource(R.drawable.icon_warnings_none);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the row's two child views so that getView does not look them up again on each bind.
	 */
	private class ViewHolder{
		TextView name;
		ImageView isWarning;
	}
}
