/*
 * Lists recreational marine locations from Constants.arrRecmarineLocations with favourite
 * checkboxes, and opens RecmarineFragmentActivity for a tapped row. onResume rebuilds the static
 * recmarineList from the "favourites" preferences, wraps it in a new RecMarineAdapter and binds it
 * to the list laid out in onCreate. Checkbox clicks store a "recmarine|<name>" boolean, update the
 * shared MarineLocation and call refreshFavourite. A tap passes the chosen place only through
 * RECMARINE_LOCATION and RECMARINE_SUBLOCATION. Names containing "AKL" are split into the fixed
 * location "Auckland" and a sublocation.
 */
package com.lanvolix.marine.recmarine;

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

public class RecmarineActivityMenu extends MainActivity
{

	/**
	 * Renders HOME_SCREEN as a plain row (type 0) and every other location as a checkbox row (type
	 * 1), caching each row's views in a ViewHolder.
	 */
	public class RecMarineAdapter extends ArrayAdapter<MarineLocation>
	{

		// ---------------------------------------
		// Class variables
		// ---------------------------------------
		private ArrayList<MarineLocation> recmarineList;

		// ---------------------------------------
		// ViewHolder class
		// ---------------------------------------
		private class ViewHolder
		{
			CheckBox selected;
			TextView name;
		}

		// ----------------------------------------
		// Constructor
		// ----------------------------------------
		public RecMarineAdapter(Context context, int textViewResourceId, ArrayList<MarineLocation> recmarineList)
		{
			super(context, textViewResourceId, recmarineList);
			this.recmarineList = new ArrayList<MarineLocation>();
			// addAll copies references only, so setSelected in the click listener changes the same
			// objects held by the static recmarineList.
			this.recmarineList.addAll(recmarineList);
		}

		@Override
		public int getViewTypeCount()
		{
			// Declaring two types stops the ListView from handing a home row's view to a checkbox
			// row, where holder.selected would be null.
			return 2; // Count of different layouts
		}

		@Override
		public int getItemViewType(int position)
		{

			// The home screen entry uses its own layout (type 0)
			return recmarineList.get(position).getName().equals(MainActivity.HOME_SCREEN) ? 0 : 1;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder holder = null;
			MarineLocation recmarineLoc;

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

					// Added once, when the view is inflated; it finds its location through the
					// checkbox tag, which every bind resets, so a recycled row updates the entry
					// it currently shows.
					holder.selected.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{

							CheckBox cb = (CheckBox) v;
							MarineLocation recmarineLoc = (MarineLocation) cb.getTag();
							SharedPreferences favourites = getSharedPreferences("favourites", 0);
							SharedPreferences.Editor prefsEditor = favourites.edit();

							// The checkbox has already toggled when onClick runs, so isChecked()
							// is the new value; for example, ticking an unticked row stores true.
							prefsEditor.putBoolean("recmarine|" + recmarineLoc.getName(), cb.isChecked());

							// Always remember to commit changes
							prefsEditor.commit();

							recmarineLoc.setSelected(cb.isChecked());

							refreshFavourite();

						}
					});

				}

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			recmarineLoc = recmarineList.get(position);

			if (getItemViewType(position) == 1)
			{

				// setChecked does not invoke the OnClickListener, so showing the saved state
				// writes nothing back.
				holder.selected.setChecked(recmarineLoc.isSelected());
				holder.selected.setTag(recmarineLoc);

			}

			holder.name.setText(recmarineLoc.getName());

			return convertView;

		}

	}

	/**
	 * Static, so the list outlives each activity instance; populateRecmarine clears and refills it
	 * rather than replacing it.
	 */
	public static ArrayList<MarineLocation> recmarineList = new ArrayList<MarineLocation>();
	public static RecMarineAdapter recMarineDataAdapter = null;

	public void populateRecmarine()
	{

		MarineLocation recmarineLoc;

		//Always clear on new list being generated
		recmarineList.clear();

		SharedPreferences favourites = getSharedPreferences("favourites", 0);

		for (int i = 0; i < Constants.arrRecmarineLocations.length; i++)
		{
			// Passes the "recmarine" prefix, the same one the checkbox listener uses in its
			// preference key.
			recmarineLoc = new MarineLocation(Constants.arrRecmarineLocations[i],
					checkFavourite(Constants.arrRecmarineLocations[i], "recmarine", favourites));
			recmarineList.add(recmarineLoc);
		}

	}

	/**
	 * Runs on every return to the screen, so the list, adapter and click listener are rebuilt with
	 * the current favourite states.
	 */
	public void onResume()
	{

		super.onResume();

		populateRecmarine();

		recMarineDataAdapter = new RecMarineAdapter(RecmarineActivityMenu.this, R.layout.standard_list_view,
				recmarineList);

		ListView recmarineListView = (ListView) findViewById(R.id.standard_listview);
		recmarineListView.setAdapter(recMarineDataAdapter);
		recmarineListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{

				Intent intent = new Intent(RecmarineActivityMenu.this, RecmarineFragmentActivity.class);

				MarineLocation recMarineLocation = (MarineLocation) parent.getItemAtPosition(position);

				//Auckland locations are split into the main location and a sub location

				if (recMarineLocation.getName().contains("AKL"))
				{

					// contains matches "AKL" anywhere in the name, while replace removes only the
					// text "AKL - ". So "AKL - North" gives the sublocation "North", but a name
					// containing "AKL" without that prefix keeps its whole name as the
					// sublocation.
					RECMARINE_LOCATION = "Auckland";
					RECMARINE_SUBLOCATION = recMarineLocation.getName().replace("AKL - ", "");

				}
				else
				{
					RECMARINE_LOCATION = recMarineLocation.getName();
					// Cleared so that a sublocation left over from an earlier Auckland tap is not
					// shown for this location.
					RECMARINE_SUBLOCATION = null;
				}

				// Both fields are set before the activity starts, because
				// RecmarineFragmentActivity reads them in onCreate.
				startActivity(intent);

			}
		});

	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The content view is set here so that the first onResume can find R.id.standard_listview.
		super.onCreate(savedInstanceState);

		setTitle(R.string.recmarine_title);

		// Set the view
		setContentView(R.layout.standard_list_view);

		// show The Sliding Menu
		this.getDrawerLayout().close();

	}

}
