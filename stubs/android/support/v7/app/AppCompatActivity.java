package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the support library's AppCompatActivity over android.app.Activity: e() is the
 * fragment manager, f() the action bar.
 */
public class AppCompatActivity extends Activity {

	public FragmentManager e() {
		return new FragmentManager(getFragmentManager());
	}

	public ActionBar f() {
		return new ActionBar(getActionBar());
	}
}
