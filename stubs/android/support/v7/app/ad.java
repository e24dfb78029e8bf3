package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's list-dialog builder, over android.app.AlertDialog.Builder.
 */
public class ad {
	private final AlertDialog.Builder builder;

	public ad(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public ad a(CharSequence title) {
		builder.setTitle(title);
		return this;
	}

	public ad a(CharSequence[] items, DialogInterface.OnClickListener listener) {
		builder.setItems(items, listener);
		return this;
	}

	public AlertDialog c() {
		return builder.show();
	}
}
