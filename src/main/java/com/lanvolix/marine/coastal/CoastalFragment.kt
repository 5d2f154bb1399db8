/*
 * Shows coastal pages in a ViewPager with a circle indicator and a location title. The location
 * comes from the "location" argument, falling back to the constructor value. It is then written to
 * MainActivity's static COASTAL_LOCATION, along with BOOKMARK_SECTION, so the title and the menu
 * provider read the static rather than the field. The menu provider is bound to
 * viewLifecycleOwner, so it is removed when this view is destroyed.
 */
package com.lanvolix.marine.coastal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lanvolix.marine.MainActivity
import com.lanvolix.marine.R
import com.lanvolix.marine.base.BaseFragment
import com.viewpagerindicator.CirclePageIndicator
import com.viewpagerindicator.PageIndicator

class CoastalFragment(
    var location: String = ""
) : BaseFragment() {

    /**
     * These fields are null until onCreateView assigns them.
     */
    var mAdapter: FragmentPagerAdapter? = null
    var mPager: ViewPager? = null
    var mIndicator: PageIndicator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.coastal_viewpager, container, false)
        MainActivity.BOOKMARK_SECTION = "coastal"
        // Example: arguments holding location "North" give "North". With no arguments, or no such
        // key, the constructor value is kept, and that value is empty by default.
        location = arguments?.getString("location") ?: location
        MainActivity.COASTAL_LOCATION = location

        // get pager view ready
        mAdapter = CoastalPagerAdapter(childFragmentManager)

        mPager = rootView.findViewById<ViewPager>(R.id.coastal_viewpager)
        // Throws NullPointerException if the inflated layout lacks this pager id.
        mPager!!.adapter = mAdapter

        mIndicator = rootView.findViewById<CirclePageIndicator>(R.id.coastal_indicator)
        // The adapter is set on the pager first because the indicator reads the pager's adapter
        // when it is bound.
        mIndicator!!.setViewPager(mPager)

        val curLoc = rootView.findViewById<TextView>(R.id.coastal_location)

        curLoc.text = MainActivity.COASTAL_LOCATION

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                (requireActivity() as MainActivity).updateActionBar(
                    menu,
                    MainActivity.COASTAL_LOCATION, "coastal"
                )
                // The options item is made visible each time the menu is created for this screen.
                menu.findItem(R.id.ab_options).isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Every item is reported as handled without acting on it, so the host stops
                // offering the selection to later providers.
                return true
            }

        }, viewLifecycleOwner)

    }

    companion object {

        fun getFragment() {
        }
    }
}
