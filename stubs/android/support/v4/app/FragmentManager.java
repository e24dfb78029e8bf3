package android.support.v4.app;

/**
 * Stand-in for the support library's fragment manager: a() begins a transaction on the
 * framework's fragment manager.
 */
public class FragmentManager {
	private final android.app.FragmentManager manager;

	public FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction a() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}
