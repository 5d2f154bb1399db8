/*
 * Loads the list of tide locations, split by island, and shows one island's list at a time behind
 * a pair of toggle tabs. onCreateView stores the island argument, starts the menu request and
 * selects that island's list straight away. asyncTidesMenuPopulate parses the response into a map
 * of two arrays, which its onPostExecute binds to the two ListViews through TidesMenuAdapter.
 * Tapping a location navigates to the tides fragment with the island and the row's tagged API name
 * as arguments. All steps find their views through the root inflated in onCreateView.
 */
package com.lanvolix.marine.tides;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvolix.marine.R;
import com.lanvolix.marine.api.HttpHelper;
import com.lanvolix.marine.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TidesMenu extends BaseFragment {

    /**
     * Static, so the last island passed in is shared by every instance of this fragment.
     */
    private static String viewIsland = "";
    View root = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewIsland = getArguments().getString("island");
        root = inflater.inflate(R.layout.tides_menu, container, false);
        Timber.d(viewIsland);
        getTidesMenu();
        // Runs before the menu data arrives, so the chosen list is made visible while still empty
        // and fills in once the adapters are set.
        toggleTidesIslandAction(TidesMenu.viewIsland);

        return root;
    }

    public void toggleTidesIsland(View v) {
        // Reads the clicked toggle's tag through root and passes it on as the island to show.
        String selectedIsland = root.findViewById(v.getId()).getTag().toString();
        toggleTidesIslandAction(selectedIsland);
    }

    public void toggleTidesIslandAction(String selectedIsland) {
        ListView northIsland = root.findViewById(R.id.list_tides_north_island);
        ListView southIsland = root.findViewById(R.id.list_tides_south_island);
        TextView toggleNorth = root.findViewById(R.id.toggle_north_island_tides);
        TextView toggleSouth = root.findViewById(R.id.toggle_south_island_tides);

        // Listeners are re-attached on every call; setting them again replaces the previous ones,
        // so repeated toggling does not stack handlers.
        toggleNorth.setOnClickListener(this::toggleTidesIsland);
        toggleSouth.setOnClickListener(this::toggleTidesIsland);

        // Only "north" selects the North Island list; any other value, including an empty string,
        // shows the South Island list, and the tab backgrounds and text colours are swapped to
        // match.
        if (selectedIsland.equals("north")) {
            northIsland.setVisibility(View.VISIBLE);
            southIsland.setVisibility(View.GONE);
            toggleSouth.setBackgroundResource(R.drawable.tide_toggle_south_inactive);
            toggleNorth.setBackgroundResource(R.drawable.tide_toggle_north_active);
            toggleNorth.setTextColor(getResources().getColor(R.color.white));
            toggleSouth.setTextColor(getResources().getColor(R.color.blue_heading));
        } else {
            southIsland.setVisibility(View.VISIBLE);
            northIsland.setVisibility(View.GONE);
            toggleSouth.setBackgroundResource(R.drawable.tide_toggle_south_active);
            toggleSouth.setTextColor(getResources().getColor(R.color.white));
            toggleNorth.setBackgroundResource(R.drawable.tide_toggle_north_inactive);
            toggleNorth.setTextColor(getResources().getColor(R.color.blue_heading));
        }
    }

    /**
     * A failed request or unreadable body hides the spinner and shows the error text.
     */
    public void getTidesMenu() {
        Call<ResponseBody> call = HttpHelper.getApi().getTidesMenu();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful response body() is null, so that exception lands in the
                    // catch along with JSON syntax errors.
                    JSONObject obj = new JSONObject(response.body().string());
                    new asyncTidesMenuPopulate().execute(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Calls the callback's own onFailure so parse errors and network errors share
                    // one error display.
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                root.findViewById(R.id.tidesmenu_error).setVisibility(View.VISIBLE);
                root.findViewById(R.id.tidesmenu_progressbar_wrapper).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Parses the menu JSON into a map keyed "northIsland" and "southIsland", each holding that
     * island's locations in response order; onPostExecute turns it into the two lists.
     */
    private class asyncTidesMenuPopulate extends AsyncTask<JSONObject, Integer, Map<String, TidesMenuItem[]>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, TidesMenuItem[]> doInBackground(JSONObject... tidesMenuObj) {
            // Create a HashMap to store the islands and their locations.
            Map<String, TidesMenuItem[]> islands = new HashMap<>();

            // Any exception, including from the view lookups, is caught below and the map is
            // returned as it stands, so this method never returns null.
            try {
                // Parse the JSON objects.
                JSONObject tideObject = tidesMenuObj[0];

                // The progress spinner wrapper.
                RelativeLayout spinner = root.findViewById(R.id.tidesmenu_progressbar_wrapper);

                if (tideObject != null) {
                    try {
                        // Extract the North Island tide locations.
                        JSONArray northIslandPorts = tideObject.getJSONArray("northIslandTideLocations");

                        // Extract the South Island tide locations.
                        JSONArray southIslandPorts = tideObject.getJSONArray("southIslandTideLocations");

                        // Arrays are sized from the JSON so index i of each loop fills one slot; a
                        // missing name or apiName throws and skips both puts below.
                        TidesMenuItem[] northPorts = new TidesMenuItem[northIslandPorts.length()];
                        TidesMenuItem[] southPorts = new TidesMenuItem[southIslandPorts.length()];

                        // Parse the North Island locations.
                        for (int i = 0; i < northIslandPorts.length(); i++) {
                            String name = northIslandPorts.getJSONObject(i).getString("name");
                            String apiName = northIslandPorts.getJSONObject(i).getString("apiName");

                            northPorts[i] = new TidesMenuItem(name, apiName);
                        }

                        // Parse the South Island locations.
                        for (int i = 0; i < southIslandPorts.length(); i++) {
                            String name = southIslandPorts.getJSONObject(i).getString("name");
                            String apiName = southIslandPorts.getJSONObject(i).getString("apiName");

                            southPorts[i] = new TidesMenuItem(name, apiName);
                        }

                        // Both keys are put only after both islands have parsed, so the map holds
                        // either both arrays or neither.
                        islands.put("northIsland", northPorts);
                        islands.put("southIsland", southPorts);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null input skips parsing and shows the error text in place of the spinner.
                    TextView errorView = root.findViewById(R.id.tidesmenu_error);
                    errorView.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the code reaches here, return the islands Map.
            return islands;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Map<String, TidesMenuItem[]> result) {
            ListView northIsland = root.findViewById(R.id.list_tides_north_island);
            ListView southIsland = root.findViewById(R.id.list_tides_south_island);

            // Remove the progress spinner.
            RelativeLayout spinner = root.findViewById(R.id.tidesmenu_progressbar_wrapper);
            // The spinner is hidden before the adapters are built, so it goes away whether or not
            // binding succeeds.
            spinner.setVisibility(View.GONE);
            try {
                // Use a custom TidesMenuAdapter to populate the North Island & South Island ListViews

                // North Island Tides
                TidesMenuAdapter northIslandAdapter = new TidesMenuAdapter(requireContext(), R.layout.standard_list_item,
                        result.get("northIsland"));

                // South Island Tides
                TidesMenuAdapter southIslandAdapter = new TidesMenuAdapter(requireContext(), R.layout.standard_list_item,
                        result.get("southIsland"));

                // Action the adapters
                northIsland.setAdapter(northIslandAdapter);
                southIsland.setAdapter(southIslandAdapter);

                // North Island Tides: Action On List View Click
                northIsland.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        // The value tagged on the row under tidesApiName becomes the location
                        // argument that TidesFragment sends to the tides request.
                        String tag = view.getTag(R.id.tidesApiName).toString();
                        // Records which list the tap came from, alongside the location.
                        bundle.putString("island", "north");
                        bundle.putString("location", tag);
                        Navigation.findNavController(view).navigate(R.id.tides_fragment, bundle);

                    }
                });
                // South Island Tides: Action On List View Click
                southIsland.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle bundle = new Bundle();
                        String tag = view.getTag(R.id.tidesApiName).toString();
                        bundle.putString("island", "south");
                        bundle.putString("location", tag);
                        Navigation.findNavController(view).navigate(R.id.tides_fragment, bundle);
                    }

                });
            } catch (Exception e) {
                // Any failure while building or attaching the adapters shows the error text; the
                // spinner is already hidden above.
                TextView tidesError = root.findViewById(R.id.tidesmenu_error);
                tidesError.setVisibility(View.VISIBLE);
            }

        }
    }
}
