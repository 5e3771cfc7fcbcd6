/*
 * Wraps a fragment in a frame view by inflating the holder layout into itself, then adding the
 * given fragment to that layout's container.
 */
package com.seldevel.android.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.seldevel.android.R;

public class FragmentHolder extends FrameLayout {
	public FragmentHolder(FragmentActivity context, Fragment fragment) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_fragment_holder, this);
		
		// Must follow the inflate, which creates the container this add targets; the commit still
		// proceeds if the activity has already saved its state.
		context.getSupportFragmentManager().beginTransaction().add(R.id.custom_fragment_holder_container, fragment).commitAllowingStateLoss();
	}
}
