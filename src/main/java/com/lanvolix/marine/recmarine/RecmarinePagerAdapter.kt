/*
 * Supplies a single-page pager: getItem ignores the position and makes a new Fragment1Recmarine,
 * and getCount stays at one.
 */
package com.lanvolix.marine.recmarine

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * One page: the recreational forecast.
 */
class RecmarinePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = Fragment1Recmarine()

    override fun getCount(): Int = 1
}
