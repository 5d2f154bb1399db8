/*
 * Lists three fixed warning types, each with an icon showing whether it is in effect, and opens
 * the detail screen for a tapped row. On each resume getWarnings preloads the unavailable text,
 * fetches the warning list, and passes the parsed JSON to handleJson. handleJson rebuilds the
 * static WARNINGS_LIST in a fixed type order, then attaches the adapter and click listener. The
 * adapter reads that shared list directly, and each row's icon carries its item as a tag. The
 * click listener uses that tag to recover the code it passes on as the "code" argument.
 */
package com.lanvolix.marine.warnings;

import android.os.Bundle;
import android.util.Log;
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

import androidx.navigation.Navigation;

import com.lanvolix.marine.Constants;
import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;
import com.lanvolix.marine.base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarningsListFragment extends BaseFragment {

    /**
     * Static and shared by all instances; handleJson clears and refills it, and the adapter reads
     * it live for counts and items.
     */
    private static final ArrayList<WarningsListItem> WARNINGS_LIST = new ArrayList<>();
    View root = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_warnings_list, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        getWarnings();
    }

    private void getWarnings() {
        // Array order sets row order, and types absent from the response get no row; a response
        // holding only the watch and MARINE_WARNINGS yields MARINE_WARNINGS first, then the watch.
        final String[] warningTypes = new String[]{"MARINE_WARNINGS", "SEVERE_THUNDERSTORM_WARNING", "SEVERE_THUNDERSTORM_WATCH"};
        final WebView errorText = root.findViewById(R.id.warnings_list_webview_html);
        // Loaded up front but only made visible on the failure paths below.
        errorText.loadDataWithBaseURL("", Constants.warningsUnavailableText, "text/html", "UTF-8", "");

        final LinearLayout wrapper = root.findViewById(R.id.warnings_list);
        final ListView listView = root.findViewById(R.id.warnings_listview);
        final RelativeLayout loading = root.findViewById(R.id.warnings_list_loading);
        final ProgressBar progressbar = root.findViewById(R.id.warnings_list_progressbar);
        HttpHelper.getApi().getWarningList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    Log.d("GXL", json.toString());
                    handleJson(json, warningTypes, progressbar, errorText, listView, wrapper, loading);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressbar.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressbar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        });

    }

    private void handleJson(JSONObject json, String[] warningTypes, ProgressBar progressbar, WebView errorText, ListView listView, LinearLayout wrapper, RelativeLayout loading) {
        try {
            // Cleared first so repeated resumes don't add duplicate rows.
            WARNINGS_LIST.clear();
            // Without a "warnings" key the list stays empty and no adapter or click listener is
            // set.
            if (!json.has("warnings")) {
                progressbar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
            else {
                JSONArray warnings = json.getJSONArray("warnings");
                for (String warningType : warningTypes) {
                    // Only the first entry per type is taken, because of the break.
                    for (int i = 0; i < warnings.length(); i++) {
                        if (warnings.getJSONObject(i).getString("code").equals(warningType)) {
                            // Android's getString returns a JSON boolean as its text, so the
                            // adapter can compare hasWarning against "true".
                            WARNINGS_LIST.add(new WarningsListItem(warnings.getJSONObject(i).getString("code"), warnings.getJSONObject(i).getString("name"), warnings.getJSONObject(i).getString("hasWarning")));
                            break;
                        }
                    }
                }
                listView.setAdapter(new WarningsListAdapter());
                wrapper.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ImageView status = view.findViewById(R.id.warnings_list_icon);
                        // Relies on getView having tagged the icon with its item.
                        final WarningsListItem warningsListItem = (WarningsListItem) status.getTag();
                        Bundle b = new Bundle();
                        b.putString("code", warningsListItem.code);
                        // Passes the code under the same "code" key that WarningsFragment reads in
                        // onCreateView.
                        Navigation.findNavController(view).navigate(R.id.action_nav_warning_list_to_warnings_fragment, b);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's data as plain strings taken straight from the response.
     */
    private static class WarningsListItem {
        public String code;
        public String title;
        public String hasWarning;

        public WarningsListItem(String code, String title, String hasWarning) {
            this.code = code;
            this.title = title;
            this.hasWarning = hasWarning;
        }
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView name;
        ImageView isWarning;
    }

    /**
     * Uses a single view type and reports the position as the item id.
     */
    class WarningsListAdapter extends BaseAdapter {
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public int getCount() {
            return WARNINGS_LIST.size();
        }

        @Override
        public Object getItem(int position) {
            return WARNINGS_LIST.get(position);
        }

        @Override
        public int getItemViewType(int arg0) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(requireContext()).inflate(R.layout.warnings_list_item, parent, false);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.warnings_list_item);
                holder.isWarning = convertView.findViewById(R.id.warnings_list_icon);

                convertView.setTag(holder);
            } else if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            }
            WarningsListItem item = (WarningsListItem) getItem(position);
            if (holder != null) {
                holder.name.setText(item.title);
                // The click listener reads this tag to learn which item was tapped.
                holder.isWarning.setTag(item);
                // Only the exact string "true" shows the in-effect icon; anything else, including
                // "false" or "TRUE", shows the none icon.
                if (item.hasWarning.equals("true")) {
                    holder.isWarning.setImageResource(R.drawable.icon_warnings_ineffect);
                } else {
                    holder.isWarning.setImageResource(R.drawable.icon_warnings_none);
                }
            }

            return convertView;
        }
    }
}
