/*
 * Shows one recreational marine location as ViewPager pages from RecmarinePagerAdapter, with a
 * CirclePageIndicator. It reads RECMARINE_LOCATION for the title and the options menu. It shows
 * RECMARINE_SUBLOCATION in a second text view only when the location is "Auckland" and
 * RecmarineActivityMenu set a sublocation. startBackgroundSelector opens BackgroundSelector.
 */
package com.lanvolix.marine.recmarine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;
import com.lanvolix.marine.camera.BackgroundSelector;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class RecmarineFragmentActivity extends MainActivity {
	
	ActionBar actionBar;
    FragmentPagerAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.recmarine_viewpager);
        BOOKMARK_SECTION = "recmarine";
		
        mAdapter = new RecmarinePagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager)findViewById(R.id.recmarine_viewpager);
        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator)findViewById(R.id.recmarine_indicator);
        // setViewPager requires the pager to have an adapter, so it follows setAdapter.
        mIndicator.setViewPager(mPager);
        
        TextView title = (TextView) findViewById(R.id.recmarine_location);
        title.setText(RECMARINE_LOCATION);
        
        TextView recmarineMainSubLocation = (TextView) findViewById(R.id.recmarine_sublocation);
        
        
        //If this is Auckland then there will be a sub location
        if (RECMARINE_LOCATION.equals("Auckland") && RECMARINE_SUBLOCATION != null)
        {
        	// This is the only place the sublocation view is made visible; otherwise it keeps the
        	// visibility the layout declares. For example, "Auckland" with a null sublocation
        	// leaves it unchanged.
        	recmarineMainSubLocation.setText(RECMARINE_SUBLOCATION);
        	recmarineMainSubLocation.setVisibility(View.VISIBLE);
	    }  
        
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
		android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        
        MenuItem item = menu.findItem(R.id.ab_options);
        // The ab_options item is turned on for this screen after R.menu.main is inflated;
        // returning true lets the menu show.
        item.setVisible(true);
        
        updateActionBar(menu, RECMARINE_LOCATION, "recmarine");
        
        return true;
    }
    
	/**
	 * The single View parameter is the signature Android requires for a method named in a layout's
	 * android:onClick; the view itself is not used.
	 */
	public void startBackgroundSelector(View view) {
	
		Intent intent = new Intent(this, BackgroundSelector.class);
		startActivity(intent);
		
	}

	
}
