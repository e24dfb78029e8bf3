package android.support.v7.app;

/**
 * Stand-in for the support library's action bar: a(boolean) shows home as up, b(boolean) enables
 * the home button.
 */
public class ActionBar {
	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void a(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void b(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}
}
