/*
 * A loading indicator that inflates custom_progress_bar, tints the spinner image's background with
 * the brand color and runs the brand_spinner animation on it.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;

public class CustomProgressBar extends FrameLayout{

	public CustomProgressBar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		LayoutInflater inflater = LayoutInflater.from(ctx);
		inflater.inflate(R.layout.custom_progress_bar, this);
		
		Animation an = AnimationUtils.loadAnimation(ctx, R.anim.brand_spinner);
		

		ImageView spinner = (ImageView) findViewById(R.id.custom_progress_bar_spinner);
		Drawable img = spinner.getBackground();
		Utils.setDrawableColor(img, ctx.getResources().getColor(R.color.brand_color_normal));
		// The animation starts inside the constructor, so it runs from the moment the view is
		// built and needs no separate start call.
		spinner.startAnimation(an);
	}
}
