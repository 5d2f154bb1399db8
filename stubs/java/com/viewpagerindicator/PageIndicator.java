// Stand-in for the ViewPagerIndicator library's PageIndicator (only served as an old source-only package):
// a view that follows a ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager pager);
}
