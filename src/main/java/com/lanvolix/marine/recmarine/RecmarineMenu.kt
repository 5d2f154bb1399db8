/*
 * Lists recreational marine locations with favourite checkboxes and opens a forecast screen for
 * the tapped one. populateRecmarine rebuilds the shared companion list from
 * Constants.arrRecmarineLocations, reading each favourite flag from the "favourites" preferences,
 * and onCreateView hands that list to a RecMarineAdapter, which copies it. Tapping a row stores
 * the location and optional sublocation in MainActivity's static fields, then navigates with the
 * location as an argument. Ticking a checkbox writes the flag back to the same preferences and
 * asks MainActivity to refresh favourites.
 */
package com.lanvolix.marine.recmarine

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.Navigation
import com.lanvolix.marine.Constants
import com.lanvolix.marine.MainActivity
import com.lanvolix.marine.MarineLocation
import com.lanvolix.marine.R
import com.lanvolix.marine.base.BaseFragment

class RecmarineMenu : BaseFragment() {

    companion object {
        var recMarineDataAdapter: RecMarineAdapter? = null
        /**
         * Shared by every instance of the fragment; each populateRecmarine call empties and
         * refills it.
         */
        var recmarineList: ArrayList<MarineLocation> = ArrayList<MarineLocation>()
    }


    fun populateRecmarine() {

        // Clearing first keeps repeated view creation from appending a second copy of every
        // location.
        recmarineList.clear()
        val sharedPreference =  requireActivity().getSharedPreferences("favourites",
            Context.MODE_PRIVATE)
        for (i in 0.until(Constants.arrRecmarineLocations.size)) {
            val name = Constants.arrRecmarineLocations[i]
            // The category passed is "recmarine", the same prefix the checkbox listener puts in
            // front of the name in its preference key.
            val isFavourite = (requireActivity() as MainActivity).checkFavourite(Constants.arrRecmarineLocations[i], "recmarine", sharedPreference)
            val location= MarineLocation(name, isFavourite)
            recmarineList.add(location)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.standard_list_view, container, false)

        // Must run before the adapter is built, because the adapter copies the list when it is
        // constructed.
        populateRecmarine()

        recMarineDataAdapter =
            RecMarineAdapter(requireContext(), R.layout.standard_list_view, recmarineList)
        val listView = view.findViewById<ListView>(R.id.standard_listview)
        listView.setAdapter(recMarineDataAdapter)


        // The lambda's view parameter shadows the inflated layout; it is the tapped row, and
        // findNavController searches upward from it.
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                val locationClicked = parent.getItemAtPosition(position) as MarineLocation


                // Auckland entries are listed as "AKL - <area>" and open the Auckland forecast at that area
                if (locationClicked.name.contains("AKL")) {
                    MainActivity.RECMARINE_LOCATION = "Auckland"
                    MainActivity.RECMARINE_SUBLOCATION = locationClicked.name.replace("AKL - ", "") }
                else {
                    MainActivity.RECMARINE_LOCATION = locationClicked.name
                    // Clearing the sublocation stops an area chosen on an earlier Auckland tap
                    // from carrying over to another location.
                    MainActivity.RECMARINE_SUBLOCATION = null
                }

                val args = Bundle()
                // Only the location goes into the arguments; the sublocation is reached through
                // MainActivity's static field.
                args.putString("location", MainActivity.RECMARINE_LOCATION)
                Navigation.findNavController(view).navigate(
                    R.id.action_nav_recmarine_menu_to_nav_recmarine_fragment, args
                )
        }
        return view
    }


    inner class RecMarineAdapter : ArrayAdapter<MarineLocation> {

        private val recmarineList: ArrayList<MarineLocation>

        constructor(context: Context?, textViewResourceId: Int, recmarineList: List<MarineLocation>) :
                super(context!!, textViewResourceId, recmarineList) {
            // A private copy, so later refills of the companion list do not change what this
            // adapter shows.
            this.recmarineList = ArrayList<MarineLocation>()
            this.recmarineList.addAll(recmarineList)
        }


        private inner class ViewHolder {
            var name: TextView? = null
            var selected: CheckBox? = null
        }


        /**
         * A row whose name equals MainActivity.HOME_SCREEN gets type 0, the plain home layout
         * without a checkbox; every other row gets type 1.
         */
        override fun getItemViewType(position: Int): Int {
            return if (recmarineList[position].name != MainActivity.HOME_SCREEN) {
                1
            } else {
                0
            }
        }

        /**
         * Declaring both types makes the ListView hand back only recycled views built with the
         * matching layout.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getView(position: Int, recycled: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var view = recycled
            if (view == null) {
                val inflater =
                    this@RecmarineMenu.requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                if (getItemViewType(position) == 1)
                    view = inflater.inflate(R.layout.standard_list_item_favourites, null)
                else
                    view = inflater.inflate(R.layout.standard_list_item_home, null)


                if (getItemViewType(position) == 0)
                { holder = ViewHolder()
                    holder.name = view.findViewById<TextView>(R.id.standardListItemHome)
                    view.tag = holder
                } else {
                    holder = ViewHolder()
                    holder.selected = view.findViewById<CheckBox>(R.id.checkBoxFavourite)
                    holder.name = view.findViewById<TextView>(R.id.standardListItemFavouritable)
                    view.tag = holder

                    // The listener is attached once per inflated view and reads its location from
                    // the checkbox tag, which is reset on every bind, so a recycled checkbox acts
                    // on the row now shown.
                    holder.selected!!.setOnClickListener { v ->
                        val cb = v as CheckBox
                        val location = cb.tag as MarineLocation
                        val sharedPreferences = requireActivity().getSharedPreferences("favourites",
                            Context.MODE_PRIVATE
                        )
                        val editor = sharedPreferences.edit()
                        // For a location named "Wellington" the key is "recmarine|Wellington",
                        // stored as true or false.
                        editor.putBoolean("recmarine|" + location.name, cb.isChecked)
                        editor.apply()
                        // Updating the in-memory item means that rebinding after a scroll shows
                        // the new state without reading the preferences again.
                        location.isSelected = cb.isChecked
                        (requireActivity() as MainActivity).refreshFavourite()
                    }
                }
            } else {
                holder = view.tag as ViewHolder
            }
            val location = recmarineList[position]
            // A type 0 holder has no checkbox, so the non-null assertions on selected are reached
            // only for type 1 rows.
            if (getItemViewType(position) == 1) {
                holder.selected!!.isChecked = location.isSelected
                holder.selected!!.tag = location
            }
            holder.name!!.text = location.name
            return view!!
        }
    }
}
