/*
 * Shows the recreational marine detail screen for one location. When the view is created it
 * records the location and section in MainActivity's shared static fields, wires a swipeable pager
 * of child fragments to a dot indicator, and fills the location labels. Once the view exists, a
 * menu provider rebuilds the action bar from MainActivity.RECMARINE_LOCATION. That field therefore
 * has to hold this fragment's location already, and onCreateView, which runs first, sets it.
 */
package com.lanvolix.marine.recmarine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvolix.marine.MainActivity
import com.lanvolix.marine.R
import com.lanvolix.marine.base.BaseFragment
import com.viewpagerindicator.CirclePageIndicator
import com.viewpagerindicator.PageIndicator
import timber.log.Timber

/**
 * A fragment representing a single Recmarine detail screen.
 */
class RecmarineFragment(
    var location: String = ""
) : BaseFragment() {
    /**
     * The [androidx.viewpager.widget.ViewPager] that will display the object collection.
     */
    lateinit var mPager: ViewPager

    var mAdapter: FragmentPagerAdapter? = null

    /**
     * The pager indicator.
     */
    lateinit var mIndicator: PageIndicator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout resource that'll be returned
        val rootView = inflater.inflate(R.layout.recmarine_viewpager, container, false)
        MainActivity.BOOKMARK_SECTION = "recmarine"

        // Update parent activity (Recmarine only requires location as identifier)
        location = arguments?.getString("location") ?: location
        // A "location" argument overrides the constructor value. Without one, the constructor
        // value, empty by default, is what gets stored and shown.
        MainActivity.RECMARINE_LOCATION = location
        Timber.d("RecmarineFragment $location")

        // Hook in the figure viewpager
        mAdapter = RecmarinePagerAdapter(childFragmentManager)
        mPager = rootView.findViewById(R.id.recmarine_viewpager)
        mPager.adapter = mAdapter
        mIndicator = rootView.findViewById<CirclePageIndicator>(R.id.recmarine_indicator)
        // The adapter is set on the pager before the indicator is attached, so the indicator finds
        // the pages already in place.
        mIndicator.setViewPager(mPager)

        // Update location label (and sublocation if applicable)
        val locationText = rootView.findViewById<TextView>(R.id.recmarine_location)
        locationText.text = location
        val sublocationText = rootView.findViewById<TextView>(R.id.recmarine_sublocation)
        // The sublocation label is filled and shown only for Auckland when a sublocation is
        // stored; for example, for "Wellington" it keeps the visibility set in the layout.
        if (this.location == "Auckland" && MainActivity.RECMARINE_SUBLOCATION != null) {
            sublocationText.text = MainActivity.RECMARINE_SUBLOCATION
            sublocationText.visibility = View.VISIBLE
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start listening for menu items
        val menuHost: MenuHost = requireActivity()

        // Passing viewLifecycleOwner removes the provider when the view is destroyed, so coming
        // back to this screen does not stack a second provider on the activity.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                (requireActivity() as MainActivity).updateActionBar(
                    menu,
                    MainActivity.RECMARINE_LOCATION,
                    "recmarine"
                )
                menu.findItem(R.id.ab_options).isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return true
            }
        }, viewLifecycleOwner)

    }
}
