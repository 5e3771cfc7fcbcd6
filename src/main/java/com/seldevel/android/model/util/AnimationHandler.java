/*
 * Static helpers that build and immediately start property animations on views: fades, slides
 * along X or Y, paired scale changes, and grouped runs over lists of views, many at a shared 400
 * ms length. Each helper attaches the caller's listener adapter before starting, so follow-up work
 * belongs in that listener rather than after the call returns. It also installs a layout animation
 * for grid children and provides a height-resize Animation that rewrites a view's layout params
 * each frame.
 */
package com.seldevel.android.model.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.GridView;

import com.seldevel.android.R;

import java.util.ArrayList;

public class AnimationHandler {

	/**
	 * Length in milliseconds for the helpers that take no duration argument; the varargs fade is
	 * the exception and keeps the animator's own default.
	 */
	private static final long DURATION_TIME = 400;

	/**
	 * Fades the view from fully transparent to fully opaque; the listener is attached only when
	 * non-null.
	 */
	public static void startAlphaAnimation(View view,
			AnimatorListenerAdapter animatorListenerAdapter) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0,
				1f).setDuration(DURATION_TIME);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();

	}

	public static void startAlphaAnimation(View view, float start, float end,
			long duration, AnimatorListenerAdapter animatorListenerAdapter) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA,
				start, end).setDuration(duration);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();

	}

	/**
	 * Sets no duration, so timing falls back to the ObjectAnimator default; with a single value
	 * the fade starts from the view's current alpha.
	 */
	public static void startAlphaAnimation(View view,
			AnimatorListenerAdapter animatorListenerAdapter,
			float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				View.ALPHA, values);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();

	}

	/**
	 * Values are TRANSLATION_X offsets in pixels from the layout position; a single value animates
	 * from the current offset to it, so passing the negated width slides the view fully left.
	 */
	public static void startTranslateXAnimation(View view,
			AnimatorListenerAdapter animatorListenerAdapter,
			float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				View.TRANSLATION_X, values).setDuration(DURATION_TIME);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();
	}

	public static void startTranslateXAnimation(View view, long duration,
			AnimatorListenerAdapter animatorListenerAdapter,
			float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				View.TRANSLATION_X, values).setDuration(duration);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();
	}

	public static void startTranslateYAnimation(View view,
			AnimatorListenerAdapter animatorListenerAdapter,
			float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				View.TRANSLATION_Y, values).setDuration(DURATION_TIME);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();

	}

	public static void startTranslateYAnimation(View view, long duration,
			AnimatorListenerAdapter animatorListenerAdapter,
			float... values) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view,
				View.TRANSLATION_Y, values).setDuration(duration);
		if (animatorListenerAdapter != null) {
			animator.addListener(animatorListenerAdapter);
		}
		animator.start();

	}

	/**
	 * Shrinks the view on both axes together from full size to zero; the set's duration overrides
	 * each child's own.
	 */
	public static void startScaleInAnimation(View view,
			AnimatorListenerAdapter animatorListenerAdapter) {
		ObjectAnimator scaleXanimator = ObjectAnimator.ofFloat(view,
				View.SCALE_X, 1, 0);
		ObjectAnimator scaleYanimator = ObjectAnimator.ofFloat(view,
				View.SCALE_Y, 1, 0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(animatorListenerAdapter);
		animatorSet.setDuration(DURATION_TIME);
		animatorSet.playTogether(scaleXanimator, scaleYanimator);
		animatorSet.start();
	}

	public static void startScaleOutAnimation(View view,
			AnimatorListenerAdapter animatorListenerAdapter) {
		ObjectAnimator scaleXanimator = ObjectAnimator.ofFloat(view,
				View.SCALE_X, 0, 1);
		ObjectAnimator scaleYanimator = ObjectAnimator.ofFloat(view,
				View.SCALE_Y, 0, 1);
		AnimatorSet animatorSet = new AnimatorSet();
		if (animatorListenerAdapter != null) {
			animatorSet.addListener(animatorListenerAdapter);
		}
		animatorSet.setDuration(DURATION_TIME);
		animatorSet.playTogether(scaleXanimator, scaleYanimator);
		animatorSet.start();
	}

	/**
	 * Fades every given view from opaque to transparent at the same time; the listener sees one
	 * start and one end for the whole set.
	 */
	public static void startCategoryItemsOutAnimation(ArrayList<View> views,
			AnimatorListenerAdapter animatorListenerAdapter) {
		AnimatorSet viewListSet = new AnimatorSet();
		ArrayList<Animator> animatorsList = new ArrayList<Animator>();
		for (View view : views) {
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view,
					View.ALPHA, 1, 0);
			alphaAnimator.setDuration(DURATION_TIME);
			animatorsList.add(alphaAnimator);
		}
		viewListSet.playTogether(animatorsList);
		viewListSet.addListener(animatorListenerAdapter);
		viewListSet.start();
	}

	/**
	 * Attaches a resource-loaded animation that runs for the grid's children when it lays them
	 * out; a row delay of 2.5 offsets each row's start by 2.5 animation lengths from the row
	 * before.
	 */
	public static void initGridViewItemsAnimations(Context context,
			GridView gridView) {
		Animation gridAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_top_fade_in_grid_item_animation);
		GridLayoutAnimationController grideLayoutAnimationController = new GridLayoutAnimationController(
				gridAnimation);
		grideLayoutAnimationController.setRowDelay(2.5f);
		gridView.setLayoutAnimation(grideLayoutAnimationController);
	}

	/**
	 * Slides each view down by its own measured height, one after another: each step waits 30 ms
	 * and then runs 100 ms, so three views finish after 3 × 130 = 390 ms. Heights are read when
	 * this is called, so an unmeasured view gets a target of zero.
	 */
	public static void startHomepageItemsTranslateAnimatios(
			ArrayList<View> views,
			AnimatorListenerAdapter animatorListenerAdapter) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(animatorListenerAdapter);

		ArrayList<Animator> animatorArray = new ArrayList<Animator>();
		ObjectAnimator objectAnimator;
		for (int i = 0; i < views.size(); i++) {
			objectAnimator = ObjectAnimator.ofFloat(views.get(i),
					View.TRANSLATION_Y, views.get(i).getMeasuredHeight());
			objectAnimator.setStartDelay(30);
			objectAnimator.setDuration(100);
			animatorArray.add(objectAnimator);
		}
		animatorSet.playSequentially(animatorArray);

		animatorSet.start();
	}
	
	/**
	 * Moves the first view up and the second down, each by its own measured height and in
	 * parallel; a single target value means each starts from its current translation.
	 */
	public static void startTranslateTwoViewsUpDown(View translateUp,
			View translateDown,
			AnimatorListenerAdapter animatorListenerAdapter) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator translateUpAnimator = ObjectAnimator.ofFloat(
				translateUp, View.TRANSLATION_Y, -translateUp.getMeasuredHeight());
		translateUpAnimator.setDuration(DURATION_TIME);
		ObjectAnimator translateDownAnimator = ObjectAnimator.ofFloat(
				translateDown, View.TRANSLATION_Y,
				translateDown.getMeasuredHeight());
		translateDownAnimator.setDuration(DURATION_TIME);
		animatorSet.addListener(animatorListenerAdapter);
		animatorSet.playTogether(translateUpAnimator, translateDownAnimator);
		animatorSet.start();
	}

	/**
	 * Animates a view's layout height between two pixel values over 300 ms by rewriting its
	 * LayoutParams each frame instead of transforming the drawing, so surrounding views reflow as
	 * it grows or shrinks.
	 */
	public static class ResizeAnimation extends Animation {
		private int mFromHeight;
		private int mToHeight;
		private View mView;

		public ResizeAnimation(View v, int fromHeight, int toHeight) {
			mToHeight = toHeight;
			mFromHeight = fromHeight;
			mView = v;
			setDuration(300);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear blend by interpolated progress: from 100 to 300 at 0.5 gives 200; the int
			// cast drops any fraction.
			float height = (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
			ViewGroup.LayoutParams p = mView.getLayoutParams();
			p.height = (int) height;
			// Changing the params alone does not start a new layout pass, so the new height would
			// not show without this.
			mView.requestLayout();
		}
	}
}
