package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment, called by its short names. It extends the
 * framework's android.app.Fragment and maps each short name onto the framework callback.
 */
public class Fragment extends android.app.Fragment {

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		a(context);
	}

	public void a(Context context) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		n();
	}

	public void n() {
	}

	@Override
	public void onPause() {
		super.onPause();
		o();
	}

	public void o() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		p();
	}

	public void p() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		d();
	}

	public void d() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		e(outState);
	}

	public void e(Bundle outState) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	public boolean a(MenuItem item) {
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return b(item);
	}

	public boolean b(MenuItem item) {
		return false;
	}

	public void d(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	public Activity h() {
		return getActivity();
	}

	public Resources i() {
		return getResources();
	}

	public void a(View view) {
		registerForContextMenu(view);
	}

	public void a(Intent intent) {
		startActivity(intent);
	}
}
