package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's drawer toggle: the action bar's home item opens and closes
 * the drawer, and the home item's description follows the drawer's state.
 */
public class c implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int openDescription;
	private final int closeDescription;

	public c(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.openDescription = openDescription;
		this.closeDescription = closeDescription;
	}

	/** The drawer opened. */
	public void a(View drawerView) {
		describeHome(closeDescription);
	}

	/** The drawer closed. */
	public void b(View drawerView) {
		describeHome(openDescription);
	}

	public void a(Configuration newConfig) {
		a();
	}

	/** Toggles the drawer on the home item, and says whether it handled the item. */
	public boolean a(MenuItem item) {
		View drawer = drawerLayout.findDrawer();
		if (item.getItemId() != android.R.id.home || drawer == null)
			return false;
		if (drawerLayout.j(drawer))
			drawerLayout.i(drawer);
		else
			drawerLayout.openDrawer(drawer);
		return true;
	}

	/** Syncs the home item with the drawer's state. */
	public void a() {
		View drawer = drawerLayout.findDrawer();
		describeHome(drawer != null && drawerLayout.j(drawer) ? closeDescription : openDescription);
	}

	private void describeHome(int description) {
		if (activity.getActionBar() != null)
			activity.getActionBar().setHomeActionContentDescription(description);
	}
}
