/*
 * Wraps a support-library ViewDragHelper and gives it a RestrictedCallback that sits between the
 * helper and the layout's Callback. Touch events and settle calls pass straight to the wrapped
 * helper, which calls back through RestrictedCallback. There the slide flag and the four direction
 * flags, which are fields of the outer object, gate capture and clamp positions before the
 * layout's answers reach the helper. The flags are read at each callback, so changing them takes
 * effect on the next touch move without rebuilding the helper.
 */
package com.com.sergata.multipanel;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The drag helper of {@link MultiSlidingPaneLayout}: support-v4's {@link ViewDragHelper}, which drags on both axes,
 * with two additions: single drag directions can be disallowed, and sliding can be turned off altogether.
 */
public class MultiPanelViewDragHelper {

	/**
	 * Callbacks of the drag helper, the same as the ones of {@link ViewDragHelper}
	 */
	public static abstract class Callback extends ViewDragHelper.Callback {
	}

	/**
	 * Created once in the constructor with the restricting callback; every public method below
	 * delegates to it.
	 */
	private final ViewDragHelper mHelper;

	/**
	 * Starts true, so views can be captured until setSlideEnabled(false) is called.
	 */
	private boolean mSlideEnabled = true;
	/**
	 * All four direction flags start false, so every direction is allowed until setDisallowedDrag
	 * is called.
	 */
	private boolean mDisallowLeft;
	private boolean mDisallowTop;
	private boolean mDisallowRight;
	private boolean mDisallowBottom;

	/**
	 * Private, so instances come only from create; the sensitivity goes to the helper unchanged.
	 */
	private MultiPanelViewDragHelper(ViewGroup forParent, float sensitivity, Callback cb) {
		mHelper = ViewDragHelper.create(forParent, sensitivity, new RestrictedCallback(cb));
	}

	public static MultiPanelViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
		return new MultiPanelViewDragHelper(forParent, sensitivity, cb);
	}

	/**
	 * Disallows dragging the captured view towards the given directions
	 */
	public void setDisallowedDrag(boolean left, boolean top, boolean right, boolean bottom) {
		mDisallowLeft = left;
		mDisallowTop = top;
		mDisallowRight = right;
		mDisallowBottom = bottom;
	}

	/**
	 * When disabled no view is captured, by touch or from an edge
	 */
	public void setSlideEnabled(boolean slideEnabled) {
		mSlideEnabled = slideEnabled;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setMinVelocity(float minVel) {
		mHelper.setMinVelocity(minVel);
	}

	public int getViewDragState() {
		return mHelper.getViewDragState();
	}

	public int getTouchSlop() {
		return mHelper.getTouchSlop();
	}

	public boolean isViewUnder(View view, int x, int y) {
		return mHelper.isViewUnder(view, x, y);
	}

	public void captureChildView(View childView, int activePointerId) {
		mHelper.captureChildView(childView, activePointerId);
	}

	public void cancel() {
		mHelper.cancel();
	}

	public void abort() {
		mHelper.abort();
	}

	public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
		return mHelper.smoothSlideViewTo(child, finalLeft, finalTop);
	}

	public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
		return mHelper.settleCapturedViewAt(finalLeft, finalTop);
	}

	public boolean continueSettling(boolean deferCallbacks) {
		return mHelper.continueSettling(deferCallbacks);
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		return mHelper.shouldInterceptTouchEvent(ev);
	}

	public void processTouchEvent(MotionEvent ev) {
		mHelper.processTouchEvent(ev);
	}

	/**
	 * Passes every call to the layout's callback, and applies the slide and direction restrictions
	 */
	private class RestrictedCallback extends ViewDragHelper.Callback {

		private final Callback mCallback;

		RestrictedCallback(Callback callback) {
			mCallback = callback;
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Short-circuits: while sliding is off, the layout's callback is not asked at all and
			// the helper captures nothing from touch.
			return mSlideEnabled && mCallback.tryCaptureView(child, pointerId);
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			// While sliding is off, edge drags reported by the helper are dropped, so the layout
			// never reacts to them.
			if (mSlideEnabled) {
				mCallback.onEdgeDragStarted(edgeFlags, pointerId);
			}
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int clamped = mCallback.clampViewPositionHorizontal(child, left, dx);
			// The layout clamps first, then any move in a disallowed direction is cancelled by
			// keeping the current left. Example: with the child at left 100 and left disallowed, a
			// clamped 80 gives back 100, while 120 is returned as is.
			if ((mDisallowLeft && clamped < child.getLeft()) || (mDisallowRight && clamped > child.getLeft())) {
				return child.getLeft();
			}
			return clamped;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int clamped = mCallback.clampViewPositionVertical(child, top, dy);
			// Same rule vertically: with top disallowed and the child at top 50, a clamped 30
			// gives back 50, while a clamped 70 passes.
			if ((mDisallowTop && clamped < child.getTop()) || (mDisallowBottom && clamped > child.getTop())) {
				return child.getTop();
			}
			return clamped;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// The remaining callbacks pass through unchanged.
			mCallback.onViewDragStateChanged(state);
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mCallback.onViewPositionChanged(changedView, left, top, dx, dy);
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			mCallback.onViewCaptured(capturedChild, activePointerId);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			mCallback.onViewReleased(releasedChild, xvel, yvel);
		}

		@Override
		public void onEdgeTouched(int edgeFlags, int pointerId) {
			mCallback.onEdgeTouched(edgeFlags, pointerId);
		}

		@Override
		public boolean onEdgeLock(int edgeFlags) {
			return mCallback.onEdgeLock(edgeFlags);
		}

		@Override
		public int getOrderedChildIndex(int index) {
			return mCallback.getOrderedChildIndex(index);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mCallback.getViewHorizontalDragRange(child);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return mCallback.getViewVerticalDragRange(child);
		}
	}
}
