/*
 * Lists every coastal location from Constants.arrCoastalLocations with a favourite checkbox, and
 * opens the forecast pager for a tapped entry. Each onResume rebuilds the static coastalList from
 * the "favourites" preferences through checkFavourite, wraps it in a fresh CoastalMenuAdapter and
 * binds that adapter to the standard_listview laid out in onCreate. Ticking a checkbox writes a
 * "coastal|<name>" boolean, updates the MarineLocation in place and calls refreshFavourite.
 * Tapping a row stores its name in COASTAL_LOCATION, which CoastalFragmentActivity reads for its
 * title. The Intent carries no extras, so that field is the only link between the two screens.
 */
package com.lanvolix.marine.coastal;

import android.content.Context;
import android.content.Intent;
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

import com.lanvolix.marine.Constants;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.MarineLocation;
import com.lanvolix.marine.R;

import java.util.ArrayList;

public class CoastalActivityMenu extends MainActivity
{
    /**
     * Binds MarineLocation rows to one of two layouts: a plain home row for the entry named
     * MainActivity.HOME_SCREEN, and a checkbox row for every other entry.
     */
    private class CoastalMenuAdapter extends ArrayAdapter<MarineLocation>
    {

        // ---------------------------------------
        // Class variables
        // ---------------------------------------
        private ArrayList<MarineLocation> coastalList;

        // ---------------------------------------
        // ViewHolder class
        // ---------------------------------------
        private class ViewHolder
        {
            /**
             * Stays null for home rows, because their layout has no checkbox; only type 1 rows
             * fill it.
             */
            CheckBox selected;
            TextView name;
        }

        // ----------------------------------------
        // Constructor
        // ----------------------------------------
        public CoastalMenuAdapter(Context context, int textViewResourceId, ArrayList<MarineLocation> coastalList)
        {
            super(context, textViewResourceId, coastalList);
            // The adapter keeps its own ArrayList, but addAll copies references only, so these
            // MarineLocation objects are the same ones held in the static coastalList and
            // setSelected on one is seen through both lists.
            this.coastalList = new ArrayList<MarineLocation>();
            this.coastalList.addAll(coastalList);
        }

        @Override
        public int getViewTypeCount()
        {
            // With two view types, the ListView only recycles a row into a view inflated from the
            // same layout, so a reused checkbox row still has holder.selected set.
            return 2; // Count of different layouts
        }

        /**
         * Type 0 is the row whose name equals HOME_SCREEN and type 1 is every other row; for
         * example, any coastal name gives 1 and gets the favourites layout with a checkbox.
         */
        @Override
        public int getItemViewType(int position)
        {

            // The home screen entry uses its own layout (type 0)
            return coastalList.get(position).getName().equals(MainActivity.HOME_SCREEN) ? 0 : 1;

        }

        /**
         * Inflates a view and caches its ViewHolder only when convertView is null; otherwise it
         * takes the holder from the tag. In both cases it then rebinds the name and, for type 1,
         * the checkbox state and tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder = null;
            MarineLocation coastalLoc;

            if (convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (getItemViewType(position) == 1)
                    convertView = vi.inflate(R.layout.standard_list_item_favourites, null);
                else
                    convertView = vi.inflate(R.layout.standard_list_item_home, null);

                // If the layout is standard list item home, there is no need
                // to add the holder with the checkbox because it does not
                // exist
                if (getItemViewType(position) == 0)
                {

                    holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.standardListItemHome);
                    convertView.setTag(holder);

                }
                else
                {

                    holder = new ViewHolder();
                    holder.selected = (CheckBox) convertView.findViewById(R.id.checkBoxFavourite);
                    holder.name = (TextView) convertView.findViewById(R.id.standardListItemFavouritable);
                    convertView.setTag(holder);

                    // The listener is attached once per inflated view, not once per bind, so it
                    // reads its location from the checkbox tag, which each bind below resets to
                    // the row's current MarineLocation; a recycled view therefore writes the row
                    // it now shows.
                    holder.selected.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                            CheckBox cb = (CheckBox) v;
                            MarineLocation coastalLoc = (MarineLocation) cb.getTag();
                            SharedPreferences favourites = getSharedPreferences("favourites", 0);
                            SharedPreferences.Editor prefsEditor = favourites.edit();

                            // The prefix keeps coastal favourites apart from other sections stored
                            // in the same "favourites" file; by the time onClick runs, isChecked()
                            // already holds the toggled state.
                            prefsEditor.putBoolean("coastal|" + coastalLoc.getName(), cb.isChecked());

                            // Always remember to commit changes
                            prefsEditor.commit();

                            // commit above writes synchronously, so the value is stored before
                            // refreshFavourite runs.
                            coastalLoc.setSelected(cb.isChecked());

                            refreshFavourite();

                        }
                    });

                }

            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            coastalLoc = coastalList.get(position);

            if (getItemViewType(position) == 1)
            {

                // setChecked does not fire the OnClickListener, so restoring the saved state here
                // writes nothing to preferences.
                holder.selected.setChecked(coastalLoc.isSelected());
                holder.selected.setTag(coastalLoc);

            }

            holder.name.setText(coastalLoc.getName());

            return convertView;

        }

    }

    /**
     * Class Variables
     */
    public static CoastalMenuAdapter coastalDataAdapter = null;
    /**
     * Shared by every instance of the activity; populateCoastal refills it in place rather than
     * replacing it.
     */
    public static ArrayList<MarineLocation> coastalList = new ArrayList<MarineLocation>();

    /**
     * Populate the main menu elements.  Note that OnResume must exist such that this is updated dynamically through
     * the life cycle.
     */
    public void populateCoastal()
    {

        MarineLocation coastalLoc;

        //Always clear on new list being generated
        coastalList.clear();

        // Mode 0 is Context.MODE_PRIVATE; this is the same file the checkbox listener writes to.
        SharedPreferences favourites = getSharedPreferences("favourites", 0);

        for (int i = 0; i < Constants.arrCoastalLocations.length; i++)
        {

            // checkFavourite gets the "coastal" prefix, the same one the checkbox listener puts in
            // its preference key.
            coastalLoc = new MarineLocation(Constants.arrCoastalLocations[i], checkFavourite(Constants.arrCoastalLocations[i], "coastal", favourites));
            coastalList.add(coastalLoc);

        }

    }

    /**
     * Rebuilding the list and adapter here, not in onCreate, picks up favourites stored since the
     * last visit each time the user returns.
     */
    public void onResume()
    {

        super.onResume();

        //Populate the main elements
        populateCoastal();

        // The layout id is passed as the adapter's resource, but getView inflates its own row
        // layouts, so that id is never used to build rows.
        coastalDataAdapter = new CoastalMenuAdapter(CoastalActivityMenu.this, R.layout.standard_list_view, coastalList);

        ListView coastalListView = (ListView) findViewById(R.id.standard_listview);
        coastalListView.setAdapter(coastalDataAdapter);
        coastalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {

                Intent intent = new Intent(CoastalActivityMenu.this, CoastalFragmentActivity.class);

                MarineLocation coastalLocation = (MarineLocation) parent.getItemAtPosition(position);

                // This must be set before startActivity, because CoastalFragmentActivity reads it
                // in onCreate rather than from the Intent.
                COASTAL_LOCATION = coastalLocation.getName();

                startActivity(intent);

            }

        });

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The content view is set here, before the first onResume, so that
        // findViewById(R.id.standard_listview) in onResume finds the list.
        super.onCreate(savedInstanceState);

        //Set the title of the action bar
        this.setTitle(R.string.coastal_title);

        //Set the content view
        setContentView(R.layout.standard_list_view);

        // show The Sliding Menu
        getDrawerLayout().close();

    }

}
