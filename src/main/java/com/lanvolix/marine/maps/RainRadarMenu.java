/*
 * Lists the names of the radar locations held in MainActivity.RADAR_LOCATIONS as plain text rows.
 * A tap stores the matching value in MainActivity.RADAR_LOCATION and navigates to the radar
 * screen, whose onCreateView reads that value to choose what to fetch.
 */
package com.lanvolix.marine.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.navigation.Navigation;

import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;
import com.lanvolix.marine.base.BaseFragment;

import java.util.ArrayList;
import java.util.Set;

public class RainRadarMenu extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.standard_list_view, container,false);

        ListView listView = (ListView)root.findViewById(R.id.standard_listview);
        ArrayList<String> listData = new ArrayList<>();
        Set<String> locations = MainActivity.RADAR_LOCATIONS.keySet();

        // Rows follow the key-set iteration order of the map.
        for (String location : locations) {
            listData.add(location);
        }

        ListAdapter adapter = new ArrayAdapter<>(requireContext(), R.layout.standard_list_item, listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                // The tapped row's text is the key, and its mapped value is what the radar screen
                // uses to build its request.
                MainActivity.RADAR_LOCATION = MainActivity.RADAR_LOCATIONS.get(parent.getItemAtPosition(position));
                Navigation.findNavController(view).navigate(R.id.action_rain_radar_menu_to_nav_rain_radar);
            }
        });
        return root;
    }
}
