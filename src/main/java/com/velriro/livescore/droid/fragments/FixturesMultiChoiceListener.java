/*
 * Handles modal multi-select on the fixtures list, reading the static listView and adapter held by
 * Fixtures_Fragment. As a row is checked or unchecked, its on-screen view is tinted light grey or
 * cleared. When a share or copy item is chosen, each checked fixture becomes one line of date,
 * teams and time, which is handed to the parent's helper before the action mode is finished.
 */
package com.velriro.livescore.droid.fragments;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.velriro.livescore.droid.R;
import com.velriro.livescore.droid.data.Fixture;

class FixturesMultiChoiceListener implements AbsListView.MultiChoiceModeListener{

	/**
	 * Supplies string resources and the helper that shares or copies the collected text.
	 */
	final Fixtures_Fragment parent;
	
	FixturesMultiChoiceListener(Fixtures_Fragment parent){
		this.parent = parent;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
		String outputDates = "";
		int count = Fixtures_Fragment.listView.getCount();
		SparseBooleanArray position = Fixtures_Fragment.listView.getCheckedItemPositions();

		// Checked positions are adapter positions, so every index up to getCount() is tested, not
		// only visible rows; get(i) is false for a position that was never checked.
		for (int i = 0; i < count; i++) {
			if (position.get(i)) {
				int countState = i;

				// Each fixture adds a line like "date TeamA <vs string> TeamB @ time" ended by the
				// platform line separator.
				outputDates = outputDates + ((Fixture)Fixtures_Fragment.adapter.getItem(countState)).getDate() + " " 
				+
				((Fixture)Fixtures_Fragment.adapter.getItem(countState)).getTeamA() + " " + parent.getStringRes(R.string.vs) + " " +
				((Fixture)Fixtures_Fragment.adapter.getItem(countState)).getTeamB() + " @ " + 
				((Fixture)Fixtures_Fragment.adapter.getItem(countState)).getTime() + System.getProperty("line.separator");	

				// Child views exist only for the shown rows, counted from the first one shown.
				View row = Fixtures_Fragment.listView.getChildAt(countState - Fixtures_Fragment.listView.getFirstVisiblePosition());
				if (row != null)
					row.setBackgroundColor(Color.TRANSPARENT);

			}
		}

		// Both known items finish the action mode even when no fixture text was collected; any
		// other item returns false.
		int menuItemIndex = menuItem.getItemId();

		switch (menuItemIndex) {

		case R.id.menu_share:

			if (outputDates != "")
				parent.helper.showShareDialog(parent.getStringRes(R.string.matchfixtures), outputDates);
			mode.finish();
			return true;

		// Copy receives trimmed text, so the last line separator is dropped, while share keeps it.
		case R.id.menu_copy:

			if (outputDates != "" && outputDates != null)
				parent.helper.copyToClipboard(parent.getStringRes(R.string.fixture), outputDates.trim());

			mode.finish();
			return true;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.context_menu, menu);
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
			// getChildAt returns null for a row scrolled out of view; the exception that follows
			// is swallowed, so only on-screen rows change colour.
			try {
				if (checked) {
					// Highlight selected view
					Fixtures_Fragment.listView.getChildAt(position - Fixtures_Fragment.listView.getFirstVisiblePosition()).setBackgroundColor(Color.LTGRAY);
				} else {
					// Unhighlight selected view
					Fixtures_Fragment.listView.getChildAt(position - Fixtures_Fragment.listView.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
				}
			} catch (Exception ex) {}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework that the menu was not changed after it was created.
		return false;
	}

}
