/*
 * Shows one coastal location as ViewPager pages from CoastalPagerAdapter, with a
 * CirclePageIndicator tracking the current page. The location name comes from COASTAL_LOCATION,
 * which CoastalActivityMenu sets before starting this activity, and it is used for both the title
 * text and updateActionBar.
 */
package com.lanvolix.marine.coastal;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class CoastalFragmentActivity extends MainActivity {
	
	ActionBar actionBar;
    FragmentPagerAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.coastal_viewpager);
        // Uses the section tag "coastal", the same prefix the coastal menu uses in its favourite
        // keys.
        BOOKMARK_SECTION = "coastal";
		
        mAdapter = new CoastalPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager)findViewById(R.id.coastal_viewpager);
        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator)findViewById(R.id.coastal_indicator);
        // setViewPager needs the pager to already have its adapter, so setAdapter comes first.
        mIndicator.setViewPager(mPager);
        
        TextView title = (TextView) findViewById(R.id.coastal_location);
        title.setText(COASTAL_LOCATION);
				
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
		android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        
        MenuItem item = menu.findItem(R.id.ab_options);
        item.setVisible(true);
        
        updateActionBar(menu, COASTAL_LOCATION, "coastal");
        
        return true;
    }
	
}
