package com.lanvolix.marine.coastal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Page 0 is the forecast, page 1 the details. The one-argument constructor resumes every page the
 * pager creates, so both fetch their data when the pager shows.
 */
class CoastalPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment =
        if (position == 0) Fragment1Coastal() else Fragment2Coastal()

    override fun getCount(): Int = 2
}
