/*
 * Builds a list of forecast locations under two divider headings, shows it in a ListView, and
 * saves a tapped location as the home screen. onCreateView refills the shared companion list, then
 * the inner adapter reads that list to choose a separator row or a selectable row and attaches
 * each entry to its row as the tag. The click listener reads that tag back, clears the "home"
 * preferences, writes one "type|title" flag, sets MainActivity's static location fields and calls
 * refreshView.
 */
package com.lanvolix.marine

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.lanvolix.marine.base.BaseFragment

class HomeScreenSelector : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        /* Inflate the layout for this fragment */
        val view = inflater.inflate(R.layout.activity_home_screen_selector, container, false)

        // The list lives in the companion object and outlives this view, so clearing it first
        // stops entries from doubling each time the view is recreated.
        HOMESCREEN_LIST.clear()

        //Generate recmarine forecast list of items
        HOMESCREEN_LIST.add(HomeScreenItem("RECREATIONAL MARINE FORECASTS","divider"))
        for (item in Constants.arrRecmarineLocations) {
            HOMESCREEN_LIST.add(HomeScreenItem(item,"recmarine") )
        }

        //Generate coastal forecast list of items
        HOMESCREEN_LIST.add(HomeScreenItem("COASTAL FORECASTS","divider"))
        for(item in Constants.arrCoastalLocations.iterator()) {
            HOMESCREEN_LIST.add(HomeScreenItem(item,"coastal"))
        }

        //Display the list in custom adapter
        val adapter = HomeScreenAdapter()
        val list = view.findViewById<ListView>(R.id.list_home_options)
        list.adapter = adapter

        //Item click listener
        list.onItemClickListener = AdapterView.OnItemClickListener { _, itemView, _, _ ->

            //Get the selected item
            val item = itemView.tag as HomeScreenItem
            // The tag is the HomeScreenItem that getView attached to this row, so title and type
            // come from the list entry rather than the click position.
            val title = item.title
            val type = item.type

            //Save the home screen preference
            val prefs = requireActivity().getSharedPreferences("home", Activity.MODE_PRIVATE)
            val editor = prefs.edit()
            // Clearing and applying first removes any earlier choice; the same editor then
            // receives the new key, so only that key comes from this click.
            editor.clear().apply()

            //Take action based on event
            if (type.equals("coastal")) {

                MainActivity.COASTAL_LOCATION = title             //Coastal Forecast Location
                MainActivity.HOME_SCREEN = title                  //Home screen preference
                // The key joins type and title, so tapping "X" stores "coastal|X" as true.
                editor.putBoolean("coastal|$title", true)
                editor.apply()

                //Finally, goto coastal fragment
                (requireActivity() as MainActivity).refreshView()



            } else if (type.equals("recmarine")) {

                MainActivity.HOME_SCREEN = title                  //Home screen preference
                editor.putBoolean("recmarine|$title", true)
                editor.apply()

                // Titles containing "AKL" are treated as Auckland sublocations, so "AKL - Harbour"
                // gives location "Auckland" and sublocation "Harbour"; any other title becomes the
                // location with no sublocation.
                if (title.contains("AKL"))
                {
                    MainActivity.RECMARINE_LOCATION = "Auckland"              //Recmarine Forecast Location
                    MainActivity.RECMARINE_SUBLOCATION = title.replace("AKL - ", "")
                }
                else
                {
                    MainActivity.RECMARINE_LOCATION = title
                    MainActivity.RECMARINE_SUBLOCATION = null
                }

                (requireActivity() as MainActivity).refreshView()

            }
        }



        return view
    }

    // Menu Item Class
    private class HomeScreenItem (var title: String, var type: String)

    // Custom Adaptor
    private inner class HomeScreenAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return HOMESCREEN_LIST.size
        }

        override fun getItem(i: Int): Any {
            return HOMESCREEN_LIST[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getItemViewType(position: Int): Int {
            // Type 0 marks a divider and 1 a location; getView picks the layout from this, and the
            // count of 2 lets ListView recycle each kind separately.
            return if (HOMESCREEN_LIST[position].type != "divider") 1 else 0
        }

        /**
         * Returning false for dividers makes them untappable, so the click listener only ever sees
         * location rows.
         */
        override fun isEnabled(position: Int): Boolean {
            return HOMESCREEN_LIST[position].type != "divider"
        }

        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // Only a null convertView needs inflating; a recycled view already has this position's
            // kind because the view types keep them apart.
            if (convertView == null) {
                if (getItemViewType(i) == 1) {
                    convertView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.standard_list_item, parent, false)
                }
                else {
                    convertView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.drawer_separator_item, parent, false)
                }
            }

            val mi = getItem(i) as HomeScreenItem
            val text = mi.title
            // Both layouts are cast straight to TextView, so each one's root must be a TextView.
            val tv = convertView as TextView
            tv.text = text
            tv.tag = mi

            return convertView
        }
    }

    companion object {
        private val HOMESCREEN_LIST = ArrayList<HomeScreenItem>()
    }

}
