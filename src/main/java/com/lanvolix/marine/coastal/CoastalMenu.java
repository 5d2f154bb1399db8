/*
 * Lists the coastal forecast locations, setting one home entry apart and letting the user tick the
 * others as favourites. populateCoastal fills the static coastalList from
 * Constants.arrCoastalLocations, with each location's favourite flag, and onCreateView hands that
 * list to the adapter. A checkbox click writes the flag to the "favourites" preferences and asks
 * MainActivity to refresh. Tapping a row stores the name in MainActivity.COASTAL_LOCATION and
 * navigates to the coastal detail screen.
 */
package com.lanvolix.marine.coastal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.lanvolix.marine.Constants;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.MarineLocation;
import com.lanvolix.marine.R;
import com.lanvolix.marine.base.BaseFragment;

import java.util.ArrayList;

public class CoastalMenu extends BaseFragment {
    /**
     * Static, so it is shared by every instance; populateCoastal clears it before refilling, so
     * creating the view again does not duplicate rows.
     */
    public static ArrayList<MarineLocation> coastalList = new ArrayList<>();
    public static CoastalMenuAdapter coastalDataAdapter;

    private class CoastalMenuAdapter extends ArrayAdapter<MarineLocation> {
        /**
         * A snapshot taken at construction and read by getItemViewType and getView, while the row
         * count and getItemAtPosition still come from the list passed to super.
         */
        private ArrayList<MarineLocation> coastalList;

        public CoastalMenuAdapter(Context context, int textViewResourceId, ArrayList<MarineLocation> items) {
            super(context, textViewResourceId, items);
            this.coastalList = new ArrayList<>();
            this.coastalList.addAll(items);
         }

        /* The home location gets its own view type (0), all other locations are favouritable (1) */
        @Override
        public int getItemViewType(int position) {
            int type;

            // A location is the home row only when its name exactly equals
            // MainActivity.HOME_SCREEN; no other field is checked.
            if (coastalList.get(position).getName().equals(MainActivity.HOME_SCREEN)) {
                type = 0;
            } else {
                type = 1;
            }

            return type;
        }

        @Override
          public int getViewTypeCount() {
              // Must match the two values returned above, so the list recycles a row only into one
              // of the same layout. That keeps the holder's fields valid, since a home holder has
              // no checkbox.
              return 2;
         }


        private class ViewHolder {
            TextView name;
            CheckBox selected;

         }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

             // Selecting the view based on the item type (favourites or homescreen one)
            ViewHolder holder;
            if (convertView==null) {

                LayoutInflater vi = (LayoutInflater)  requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (getItemViewType(position) == 1)
                    convertView = vi.inflate(R.layout.standard_list_item_favourites, null);
                else
                    convertView = vi.inflate(R.layout.standard_list_item_home, null);

                if (getItemViewType(position) == 0) {
                    holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.standardListItemHome);
                    convertView.setTag(holder);
                } else {
                    holder = new ViewHolder();
                    holder.selected = (CheckBox) convertView.findViewById(R.id.checkBoxFavourite);
                    holder.name = (TextView) convertView.findViewById(R.id.standardListItemFavouritable);

                    convertView.setTag(holder);
                    // The listener is attached once per inflated row and finds its location
                    // through the checkbox tag. getView re-binds that tag on every call, so a
                    // recycled row updates the location it now shows.
                    holder.selected.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            MarineLocation ml = (MarineLocation) cb.getTag();
                            SharedPreferences settings = getActivity().getSharedPreferences("favourites", 0);
                            SharedPreferences.Editor editor = settings.edit();
                            // The key is "coastal|" followed by the location name; commit writes
                            // synchronously before the model and MainActivity's favourites are
                            // refreshed.
                            editor.putBoolean("coastal" + "|" + ml.getName(), cb.isChecked());
                            editor.commit();
                            ml.setSelected(cb.isChecked());
                            // this for MainActivity as we need to refresh the list
                            ((MainActivity) requireActivity()).refreshFavourite() ;
                         }
                     });
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MarineLocation ml = coastalList.get(position);

            // Favouritable items carry a checkbox bound to their location
            if (getItemViewType(position) == 1) {
                holder.selected.setChecked(ml.isSelected());
                holder.selected.setTag(ml);
            }

            holder.name.setText(ml.getName());

            return convertView;
        }

    }

    public void populateCoastal(){
        coastalList.clear();
        // Mode 0 is MODE_PRIVATE. Each location's flag comes from MainActivity.checkFavourite
        // against these settings, and locations are added in the order of
        // Constants.arrCoastalLocations.
        SharedPreferences settings = getActivity().getSharedPreferences("favourites", 0);
        for (int i = 0; i < Constants.arrCoastalLocations.length; ++i) {
            // pass the location and whether the user has marked it as a favourite
            MarineLocation ml = new MarineLocation(Constants.arrCoastalLocations[i],
                    ((MainActivity) requireActivity()).checkFavourite(Constants.arrCoastalLocations[i],"coastal", settings));

            coastalList.add(ml);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.standard_list_view, container, false);
        populateCoastal();
        coastalDataAdapter = new CoastalMenuAdapter(requireContext(), R.layout.standard_list_view,coastalList);
        ListView list;

        list = v.findViewById(R.id.standard_listview);
        list.setAdapter(coastalDataAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                MarineLocation mc = (MarineLocation) arg0.getItemAtPosition(position);
                // The detail fragment reads the location from this static field; the bundle
                // argument carries the same name to the navigation destination.
                MainActivity.COASTAL_LOCATION = mc.getName();

                Bundle bundle = new Bundle();
                bundle.putString("location", mc.getName());

                NavController navController = Navigation.findNavController(v);
                navController.navigate(R.id.action_nav_coastal_menu_to_nav_coastal_fragment, bundle);


            }
        });

        return v;
    }


}
