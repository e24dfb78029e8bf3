package android.support.v4.app;

/**
 * Stand-in for the support library's fragment transaction: a(id, fragment) replaces, a() commits.
 */
public class FragmentTransaction {
	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction a(int containerId, android.app.Fragment fragment) {
		transaction.replace(containerId, fragment);
		return this;
	}

	public int a() {
		return transaction.commit();
	}
}
