package android.support.v4.app;

/**
 * Stand-in for the support library's permission-result callback interface.
 */
public interface c {
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
