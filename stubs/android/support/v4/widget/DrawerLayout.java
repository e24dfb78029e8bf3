package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout, called by its short names: a frame whose child
 * with a layout_gravity is the drawer. The drawer starts hidden; opening and closing show and hide
 * it and tell the listener.
 */
public class DrawerLayout extends FrameLayout {

	/** What the drawer toggle listens to: a(View) opened, b(View) closed. */
	public interface DrawerListener {
		void a(View drawerView);

		void b(View drawerView);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View drawer = findDrawer();
		if (drawer != null)
			drawer.setVisibility(View.GONE);
	}

	public View findDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (lp.gravity != LayoutParams.UNSPECIFIED_GRAVITY && lp.gravity != Gravity.NO_GRAVITY)
				return getChildAt(i);
		}
		return null;
	}

	/** Sets the drawer's shadow: the drawable lies behind the drawer on its edge. */
	public void a(int shadowResId, int gravity) {
		View drawer = findDrawer();
		if (drawer != null)
			drawer.setBackgroundResource(shadowResId);
	}

	public void a(DrawerListener drawerListener) {
		listener = drawerListener;
	}

	public void setDrawerListener(DrawerListener drawerListener) {
		listener = drawerListener;
	}

	public void openDrawer(View drawerView) {
		drawerView.setVisibility(View.VISIBLE);
		drawerView.bringToFront();
		if (listener != null)
			listener.a(drawerView);
	}

	/** Closes the drawer. */
	public void i(View drawerView) {
		if (!j(drawerView))
			return;
		drawerView.setVisibility(View.GONE);
		if (listener != null)
			listener.b(drawerView);
	}

	/** Whether the drawer is open. */
	public boolean j(View drawerView) {
		return drawerView.getVisibility() == View.VISIBLE;
	}
}
