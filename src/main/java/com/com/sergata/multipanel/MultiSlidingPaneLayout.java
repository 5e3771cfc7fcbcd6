/*
 * Hosts one main view and up to four menu views (left, right, top, bottom) stacked behind it, and
 * reveals a menu by dragging or animating the main view sideways or up and down with a
 * MultiPanelViewDragHelper. Touch events go from onInterceptTouchEvent and onTouchEvent into the
 * drag helper. The helper's callback clamps each position to one axis, and onPanelDragged turns
 * the position into offsets, parallax shifts and listener calls. On release the callback settles
 * the main view open or closed, and the idle state fires the opened or closed callback. The shared
 * offsets mCurrentLeftOffset and mCurrentTopOffset drive measuring, layout, drawing and dragging,
 * and addMainView must be called before the first measure pass.
 */
package com.com.sergata.multipanel;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.seldevel.android.model.util.Utils;

/**
 * Menus are inserted at child index 0 and the main view is appended, so the main view is drawn
 * after, and therefore over, every menu.
 */
public class MultiSlidingPaneLayout extends ViewGroup {
	/**
	 * Top menu index
	 */
	public static final int TOP_PANEL = 0;

	/**
	 * Bottom menu index
	 */
	public static final int BOTTOM_PANEL = 1;

	/**
	 * Left menu index
	 */
	public static final int LEFT_PANEL = 2;

	/**
	 * Right menu index
	 */
	public static final int RIGHT_PANEL = 3;

	/**
	 * Listener for monitoring events about sliding states and positions.
	 */
	public interface PanelSlideListener {

		/**
		 * Called when a panel slides.
		 * 
		 * @param panel
		 *            The id of the panel being revealed
		 * @param slideOffset
		 *            The new offset of this panel within its range
		 */
		public void onPanelSlide(int panel, float slideOffset);

		/**
		 * Called when a panel becomes visible.
		 * 
		 * @param panel
		 *            The id of the panel that was revealed
		 */
		public void onPanelOpened(int panel);

		/**
		 * Called when a panel is hidden.
		 * 
		 * @param panel
		 *            The id of the panel that was last revealed
		 */
		public void onPanelClosed(int panel);
	}

	// Fields that might (and are) be changed from the outside
	/**
	 * Pointer to the leftView of this slidingPanelLayout
	 */
	private View mLeftView;

	/**
	 * Pointer to the rightView of this slidingPanelLayout
	 */
	private View mRightView;

	/**
	 * Pointer to the topView of this slidingPanelLayout
	 */
	private View mTopView;

	/**
	 * When false, onInterceptTouchEvent returns only the tap-on-open-main-view result, and the
	 * same flag is forwarded to the drag helper by setSlideEnabled.
	 */
	private boolean mSlideEnabled = true;

	/**
	 * Pointer to the bottomView of this slidingPanelLayout
	 */
	private View mBottomView;

	/**
	 * Pointer to the mainview
	 */
	private View mSlideableView;

	/**
	 * Pointer to the allowedview
	 */
	private View mAllowedView;

	// Restrict drag from actionBar
	private boolean mShouldInterceptActionBar = true;
	/**
	 * Together with mShouldInterceptActionBar, touches whose raw Y is less than this bar's height
	 * plus the top padding are not intercepted.
	 */
	private ActionBar mActionBar;

	/**
	 * All sizes are in pixels
	 */
	// size of the left view sticking out
	private int mLeftOverhangSizePort;
	/**
	 * onMeasure uses the Port value only in portrait orientation and the Land value in every other
	 * orientation.
	 */
	private int mLeftOverhangSizeLand;

	// size of the right view sticking out
	private int mRightOverhangSizePort;
	/**
	 * Same portrait/other split as the left overhang; setRightOverhangSize writes the portrait
	 * value.
	 */
	private int mRightOverhangSizeLand;

	// size of the top view sticking down
	private int mTopOverhangSizePort;

	// size of the bottom view sticking up
	private int mBottomOverhangSizePort;

	/**
	 * Color components of the shadow drawn over the revealed menu
	 */
	private int mRedShadow = 50;
	/**
	 * setShadowColor fills these three channels from an RGB int; the overlay's alpha is computed
	 * separately in drawChild from the slide offset.
	 */
	private int mGreenShadowLevel = 50;
	private int mBlueShadowLevel = 50;

	/**
	 * Holds one of the panel constants once a drag has moved the main view, and -1 before that;
	 * the opened/closed listener calls and the z-order change at idle all use it.
	 */
	private int mLastMenuThaReveled = -1;

	/**
	 * Bounds of the mainView as drawn
	 */
	private Rect mSlidingViewDrawingRect;
	/**
	 * init sets this paint to a transparent zero-width stroke, and drawChild strokes the main
	 * view's bounds with it, which leaves no visible mark.
	 */
	private Paint mPaint;

	// size of the mainView that was slided out of ViewGroup bounds
	private int mCurrentLeftOffset = 0;
	/**
	 * Both offsets are measured from the padding, and their sign picks the menu: a positive left
	 * offset means the left menu, a negative one the right menu, a positive top offset the top
	 * menu and a negative one the bottom menu.
	 */
	private int mCurrentTopOffset = 0;

	/**
	 * Sliding range of the menu's
	 */
	private int mTopMenuSlideRange;
	/**
	 * Set in onMeasure to the main view's measured size plus margins minus the overhang, and left
	 * at 0 when that menu is null or GONE. Example: width 1080 and a 40dp overhang at density 3
	 * (120 px) give a range of 960.
	 */
	private int mBottomMenuSlideRange;
	private int mLeftMenuSlideRange;
	private int mRightMenuSlideRange;

	/**
	 * Slide offset of the mainview towards each menu, relative to its range
	 */
	private float mLeftViewSlideOffset;
	/**
	 * Left and top offsets are positive fractions of their range and right and bottom offsets are
	 * negative, because they are computed from a negative position. Each keeps its last value when
	 * the drag turns to another menu.
	 */
	private float mRightViewSlideOffset;
	private float mTopViewSlideOffset;
	private float mBottomViewSlideOffset;

	/**
	 * Last slide offset applied to the parallax of each menu
	 */
	private float mLeftViewParallaxOffset;
	/**
	 * Both the incremental shift in the parallax methods and the shift that onLayout reapplies are
	 * computed from these stored values, so layout passes reproduce the menu's current parallax
	 * position.
	 */
	private float mRightViewParallaxOffset;
	private float mTopViewParallaxOffset;
	private float mBottomViewParallaxOffset;

	/**
	 * Null by default; drawShadow skips a side whose drawable is null or whose width is not
	 * positive.
	 */
	private Drawable mTopShadowDrawable;
	private Drawable mBottomShadowDrawable;
	private Drawable mLeftShadowDrawable;
	private Drawable mRightShadowDrawable;

	/**
	 * All sizes are available as pixels
	 */
	private int mLeftShadowWidth = Utils.dpToPx(17);
	/**
	 * Default shadow thickness of 17dp converted to pixels with Utils.dpToPx; setShadowWidth
	 * overrides it per panel.
	 */
	private int mTopShadowWidth = Utils.dpToPx(17);
	private int mRightShadowWidth = Utils.dpToPx(17);
	private int mBottomShadowWidth = Utils.dpToPx(17);

	/**
	 * Created in init with DragHelperCallback, which supplies capture, clamping, release and state
	 * handling.
	 */
	private MultiPanelViewDragHelper mDragHelper;

	/**
	 * Pixel distance a closed menu is pushed outward for parallax; 0 disables the parallax calls
	 * in onPanelDragged and the layout shift.
	 */
	private int mParallaxBy;

	/**
	 * Multiplied by the display density in init before being handed to the drag helper as its
	 * minimum velocity.
	 */
	private static final int MIN_FLING_VELOCITY = 200;

	/**
	 * Recorded on ACTION_DOWN in onTouchEvent and compared on ACTION_UP to tell a tap from a drag.
	 */
	private float mInitialMotionX;
	private float mInitialMotionY;

	/**
	 * Reused by onLayout for every child to avoid allocating rectangles during layout.
	 */
	private final Rect mTmpContainerRect = new Rect();
	private final Rect mTmpChildRect = new Rect();

	/**
	 * Listener for monitoring events about sliding panes.
	 */
	private PanelSlideListener mPanelSlideListener;

	/**
	 * True if a panel can slide with the current measurements
	 */
	private boolean mCanSlide;

	private boolean mIsUnableToDrag;

	/**
	 * Default size of the overhang for a pane in its open state. Default 40dp
	 * for left and right, 80dp for top and bottom
	 */
	private static final int DEFAULT_LEFT_VIEW_OVERHANG_SIZE = 40;
	private static final int DEFAULT_RIGHT_VIEW_OVERHANG_SIZE = 40;
	private static final int DEFAULT_TOP_VIEW_OVERHANG_SIZE = 80;
	private static final int DEFAULT_BOTTOM_VIEW_OVERHANG_SIZE = 80;

	/**
	 * Captured in the constructor and updated only by onLayout while a panel is open, so a
	 * rotation with a panel open can be detected and the offset recomputed.
	 */
	private int mLastOrientation;
	/**
	 * Changed only by the dispatch methods, which run when the drag helper becomes idle, so it
	 * lags behind a drag or an animation that is still in progress.
	 */
	private boolean panelIsOpen = false;

	/**
	 * This is the only constructor here, and it needs a Context.
	 */
	public MultiSlidingPaneLayout(Context context) {
		super(context);
		mLastOrientation = getResources().getConfiguration().orientation;
		mSlidingViewDrawingRect = new Rect();
		// The paint must exist before init runs, because init configures its style and color.
		mPaint = new Paint();
		init(context);
	}

	/**
	 * Appended at the last index so it draws above the menus; onMeasure throws
	 * IllegalStateException if this has not been called.
	 */
	public void addMainView(View mainView) {
		mSlideableView = mainView;
		addView(mSlideableView, getChildCount());
	}

	/**
	 * Extracts the red, green and blue bytes and ignores alpha. Example: 0xFF336699 gives red
	 * 0x33, green 0x66, blue 0x99.
	 */
	public void setShadowColor(int background) {
		mRedShadow = (background >> 16) & 0xFF;
		mGreenShadowLevel = (background >> 8) & 0xFF;
		mBlueShadowLevel = (background) & 0xFF;
	}

	/**
	 * init overhang sizes, sets a transparent stroke on the paint object and
	 * creates dragHelper with minVelocity
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Each dp default is multiplied by density and rounded by adding 0.5 before truncation.
		// Example: 40dp at density 2.0 gives 80.5, which becomes 80 px.
		final float density = context.getResources().getDisplayMetrics().density;

		mLeftOverhangSizeLand = (int) (DEFAULT_LEFT_VIEW_OVERHANG_SIZE * density + 0.5f);
		mLeftOverhangSizePort = (int) (DEFAULT_LEFT_VIEW_OVERHANG_SIZE * density + 0.5f);
		mRightOverhangSizeLand = (int) (DEFAULT_RIGHT_VIEW_OVERHANG_SIZE * density + 0.5f);
		mRightOverhangSizePort = (int) (DEFAULT_RIGHT_VIEW_OVERHANG_SIZE * density + 0.5f);
		mTopOverhangSizePort = (int) (DEFAULT_TOP_VIEW_OVERHANG_SIZE * density + 0.5f);
		mBottomOverhangSizePort = (int) (DEFAULT_BOTTOM_VIEW_OVERHANG_SIZE * density + 0.5f);

		// Clears the flag that lets a ViewGroup skip its own draw pass.
		setWillNotDraw(false);

		mDragHelper = MultiPanelViewDragHelper.create(this, 0.5f, new DragHelperCallback());
		// track all four edges
		mDragHelper.setEdgeTrackingEnabled(15);
		// Example: at density 3 the minimum velocity becomes 600.
		mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.TRANSPARENT);
	}

	/**
	 * The overhang setters take pixels and do not request a layout; onMeasure reads the new value
	 * on the next measure pass.
	 */
	public void setLeftOverhangSizePort(int leftOverhangSize) {
		mLeftOverhangSizePort = leftOverhangSize;
	}

	public void setLeftOverhangSizeLand(int leftOverhangSize) {
		mLeftOverhangSizeLand = leftOverhangSize;
	}

	public void setRightOverhangSize(int rightOverhangSize) {
		this.mRightOverhangSizePort = rightOverhangSize;
	}

	public void setRightOverhangSizeLand(int rightOverhangSize) {
		this.mRightOverhangSizeLand = rightOverhangSize;
	}

	/**
	 * Top and bottom have a single overhang each, which onMeasure uses in every orientation.
	 */
	public void setTopOverhangSize(int topOverhangSize) {
		this.mTopOverhangSizePort = topOverhangSize;
	}

	public void setBottomOverhangSize(int bottomOverhangSize) {
		this.mBottomOverhangSizePort = bottomOverhangSize;
	}

	/**
	 * Set drawable for specific panel (shadow)
	 * 
	 * @param panelID
	 * @param shadowDrawable
	 */
	public void setShadowDrawable(int panelID, Drawable shadowDrawable) {
		// Ids outside the four panel constants throw before the switch, so the default branch is
		// never reached.
		if (panelID != TOP_PANEL && panelID != LEFT_PANEL && panelID != RIGHT_PANEL
				&& panelID != BOTTOM_PANEL) {
			throw new IllegalArgumentException("Please specify a valid panel id");
		}
		// The case values 0 to 3 are TOP_PANEL, BOTTOM_PANEL, LEFT_PANEL and RIGHT_PANEL.
		switch (panelID) {
		case 0:
			mTopShadowDrawable = shadowDrawable;
			break;
		case 1:
			mBottomShadowDrawable = shadowDrawable;
			break;
		case 2:
			mLeftShadowDrawable = shadowDrawable;
			break;
		case 3:
			mRightShadowDrawable = shadowDrawable;
			break;
		default:
			break;
		}
	}

	/**
	 * Set shadow width for a specific panel
	 * 
	 * @param panelID
	 * @param width
	 */
	public void setShadowWidth(int panelID, int width) {
		if (panelID != TOP_PANEL && panelID != LEFT_PANEL && panelID != RIGHT_PANEL
				&& panelID != BOTTOM_PANEL) {
			throw new IllegalArgumentException("Please specify a valid panel id");
		}
		switch (panelID) {
		case 0:
			mTopShadowWidth = width;
			break;
		case 1:
			mBottomShadowWidth = width;
			break;
		case 2:
			mLeftShadowWidth = width;
			break;
		case 3:
			mRightShadowWidth = width;
			break;
		default:
			break;
		}
	}

	/**
	 * The main view is measured first, and its size plus margins becomes this layout's size. Each
	 * menu is then measured with its overhang passed as already-used space, so it is measured
	 * against the available size minus that overhang. mCanSlide becomes true as soon as any menu
	 * is present and is never reset to false here.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLeftWidth = 0;
		int maxRightWidth = 0;
		int maxTopHeight = 0;
		int maxBottomHeight = 0;
		int maxWidth = 0;
		int maxHeight = 0;
		int childState = 0;

		final int orientation = getResources().getConfiguration().orientation;

		if (mSlideableView != null) {
			// maxWidth and maxHeight are still 0 here, so the main view is measured against the
			// full spec.
			measureChildWithMargins(mSlideableView, widthMeasureSpec, maxWidth, heightMeasureSpec,
					maxHeight);

			final MarginLayoutParams layoutParams = (MarginLayoutParams) mSlideableView.getLayoutParams();
			maxWidth = mSlideableView.getMeasuredWidth() + layoutParams.leftMargin
					+ layoutParams.rightMargin;
			maxHeight = mSlideableView.getMeasuredHeight() + layoutParams.topMargin
					+ layoutParams.bottomMargin;

			childState = combineMeasuredStates(childState, mSlideableView.getMeasuredState());
		} else {
			throw new IllegalStateException("onMeasure: mSlidingView did not set");
		}
		// GONE or null menus are not measured, and their slide range keeps its previous value.
		if (mLeftView != null && mLeftView.getVisibility() != GONE) {
			// needs to be called after each change of overhang size
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				measureChildWithMargins(mLeftView, widthMeasureSpec, mLeftOverhangSizePort,
						heightMeasureSpec, 0);
				// The range is the main view's width minus the overhang, so a fully open left menu
				// leaves the overhang-wide strip of the main view on screen.
				maxLeftWidth = maxWidth - mLeftOverhangSizePort;
			} else {
				measureChildWithMargins(mLeftView, widthMeasureSpec, mLeftOverhangSizeLand,
						heightMeasureSpec, 0);
				maxLeftWidth = maxWidth - mLeftOverhangSizeLand;
			}
			mLeftMenuSlideRange = maxLeftWidth;
			mCanSlide = true;
		}
		if (mRightView != null && mRightView.getVisibility() != GONE) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				measureChildWithMargins(mRightView, widthMeasureSpec, mRightOverhangSizePort,
						heightMeasureSpec, 0);
				maxRightWidth = maxWidth - mRightOverhangSizePort;
			} else {
				measureChildWithMargins(mRightView, widthMeasureSpec, mRightOverhangSizeLand,
						heightMeasureSpec, 0);
				maxRightWidth = maxWidth - mRightOverhangSizeLand;
			}
			mRightMenuSlideRange = maxRightWidth;
			mCanSlide = true;
		}
		// The overhang is passed as used height, not width, because the top menu slides
		// vertically.
		if (mTopView != null && mTopView.getVisibility() != GONE) {
			measureChildWithMargins(mTopView, widthMeasureSpec, 0, heightMeasureSpec,
					mTopOverhangSizePort);
			maxTopHeight = maxHeight - mTopOverhangSizePort;
			mTopMenuSlideRange = maxTopHeight;
			mCanSlide = true;
		}
		if (mBottomView != null && mBottomView.getVisibility() != GONE) {
			measureChildWithMargins(mBottomView, widthMeasureSpec, 0, heightMeasureSpec,
					mBottomOverhangSizePort);
			maxBottomHeight = maxHeight - mBottomOverhangSizePort;
			mBottomMenuSlideRange = maxBottomHeight;
			mCanSlide = true;
		}

		// Only the main view's measured state is combined, and it is shifted into the height bits
		// for the vertical dimension.
		setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
				resolveSizeAndState(maxHeight, heightMeasureSpec,
						(childState << View.MEASURED_HEIGHT_STATE_SHIFT)));
	}

	/**
	 * Lays out the mainView and menus, and restores the mainView offset while a
	 * panel is open
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Content bounds are relative to this view, with padding removed.
		int contentLeft = getPaddingLeft();
		int contentRight = r - l - getPaddingRight();
		int contentTop = getPaddingTop();
		int contentBottom = b - t - getPaddingBottom();

		final View child = mSlideableView;
		final View leftChild = mLeftView;
		final View rightChild = mRightView;
		final View topChild = mTopView;
		final View bottomChild = mBottomView;

		// The main view is skipped when it is null or GONE; otherwise it is centered in a box of
		// its own width plus margins, stretched to the content bottom.
		if (mTmpContainerRect == null || mTmpChildRect == null || child == null
				|| child.getVisibility() == GONE)
			;
		else {
			final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			mTmpContainerRect.left = contentLeft + lp.leftMargin;
			mTmpContainerRect.right = contentLeft + width + lp.rightMargin;
			mTmpContainerRect.top = contentTop + lp.topMargin;
			mTmpContainerRect.bottom = contentBottom - lp.bottomMargin;

			Gravity.apply(Gravity.CENTER, width, height, mTmpContainerRect, mTmpChildRect);
			child.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right,
					mTmpChildRect.bottom);
		}

		if (mTmpContainerRect == null || mTmpChildRect == null || leftChild == null
				|| leftChild.getVisibility() == GONE)
			;
		else {
			final MarginLayoutParams lp = (MarginLayoutParams) leftChild.getLayoutParams();
			int width = leftChild.getMeasuredWidth();
			int height = leftChild.getMeasuredHeight();
			// The left menu's box is pushed left by mParallaxBy times (1 - offset). Example:
			// parallax 100 and offset 0.25 shift it 75 px; fully open (1.0) shifts it 0.
			mTmpContainerRect.left = contentLeft + lp.leftMargin
					- (int) (mParallaxBy * (1.0f - mLeftViewParallaxOffset));
			mTmpContainerRect.right = contentLeft + width + lp.rightMargin
					- (int) (mParallaxBy * (1.0f - mLeftViewParallaxOffset));
			mTmpContainerRect.top = contentTop + lp.topMargin;
			mTmpContainerRect.bottom = contentBottom - lp.bottomMargin;

			Gravity.apply(Gravity.CENTER, width, height, mTmpContainerRect, mTmpChildRect);
			leftChild.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right,
					mTmpChildRect.bottom);
		}

		if (mTmpContainerRect == null || mTmpChildRect == null || rightChild == null
				|| rightChild.getVisibility() == GONE)
			;
		else {
			final MarginLayoutParams lp = (MarginLayoutParams) rightChild.getLayoutParams();
			int width = rightChild.getMeasuredWidth();
			int height = rightChild.getMeasuredHeight();
			// The right offset is negative, so mParallaxBy times (1 + offset) shrinks toward 0 as
			// the menu opens. Example: parallax 100 and offset -0.5 shift it 50 px right.
			mTmpContainerRect.left = contentLeft + lp.leftMargin
					+ (int) (mParallaxBy * (1.0f + mRightViewParallaxOffset));
			// The box's right edge follows the main view's measured width, and RIGHT gravity
			// aligns the menu with that edge.
			mTmpContainerRect.right = contentLeft + child.getMeasuredWidth() + lp.leftMargin
					+ (int) (mParallaxBy * (1.0f + mRightViewParallaxOffset));
			mTmpContainerRect.top = contentTop + lp.topMargin;
			mTmpContainerRect.bottom = contentBottom - lp.bottomMargin;

			Gravity.apply(Gravity.RIGHT | Gravity.CENTER_VERTICAL, width, height,
					mTmpContainerRect, mTmpChildRect);
			rightChild.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right,
					mTmpChildRect.bottom);
		}

		if (mTmpContainerRect == null || mTmpChildRect == null || topChild == null
				|| topChild.getVisibility() == GONE)
			;
		else {
			final MarginLayoutParams lp = (MarginLayoutParams) topChild.getLayoutParams();
			int width = topChild.getMeasuredWidth();
			int height = topChild.getMeasuredHeight();
			mTmpContainerRect.left = contentLeft + lp.leftMargin;
			mTmpContainerRect.right = contentLeft + width + lp.rightMargin;
			// The top menu uses the same parallax formula as the left menu, shifted upward.
			mTmpContainerRect.top = contentTop + lp.topMargin
					- (int) (mParallaxBy * (1.0f - mTopViewParallaxOffset));
			mTmpContainerRect.bottom = contentBottom - lp.bottomMargin
					- (int) (mParallaxBy * (1.0f - mTopViewParallaxOffset));

			Gravity.apply(Gravity.TOP | Gravity.CENTER_HORIZONTAL, width, height,
					mTmpContainerRect, mTmpChildRect);
			topChild.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right,
					mTmpChildRect.bottom);
		}

		if (mTmpContainerRect == null || mTmpChildRect == null || bottomChild == null
				|| bottomChild.getVisibility() == GONE)
			;
		else {
			final MarginLayoutParams lp = (MarginLayoutParams) bottomChild.getLayoutParams();
			int width = bottomChild.getMeasuredWidth();
			int height = bottomChild.getMeasuredHeight();
			mTmpContainerRect.left = contentLeft + lp.leftMargin;
			mTmpContainerRect.right = contentLeft + width + lp.rightMargin;
			// The bottom edge follows the main view's measured height, and BOTTOM gravity aligns
			// the menu with it.
			mTmpContainerRect.top = contentTop + lp.topMargin
					+ (int) (mParallaxBy * (1.0f + mBottomViewParallaxOffset));
			mTmpContainerRect.bottom = contentTop + child.getMeasuredHeight() + lp.bottomMargin
					+ (int) (mParallaxBy * (1.0f + mBottomViewParallaxOffset));

			Gravity.apply(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, width, height,
					mTmpContainerRect, mTmpChildRect);
			bottomChild.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right,
					mTmpChildRect.bottom);
		}
		// Layout always places the main view at rest, so when a panel is open the stored offsets
		// are reapplied; otherwise any relayout would snap the main view closed.
		if (panelIsOpen) {
			/**
			 * if oreintation changed while panel was open, set to previous pos.
			 */
			if (mLastOrientation != (getResources().getConfiguration().orientation)) {
				mLastOrientation = getResources().getConfiguration().orientation;
				// After a rotation, the horizontal offset is rebuilt from the revealed menu's
				// width as laid out above; vertical offsets are kept unchanged.
				if (mLastMenuThaReveled == RIGHT_PANEL) {
					mCurrentLeftOffset = -mRightView.getWidth();
				} else if (mLastMenuThaReveled == LEFT_PANEL) {
					mCurrentLeftOffset = mLeftView.getWidth();
				}
			}
			child.offsetLeftAndRight(mCurrentLeftOffset);
			child.offsetTopAndBottom(mCurrentTopOffset);
		}
	}

	/**
	 * Touches below mAllowedView's height while nothing is open, or over the action bar area, are
	 * never intercepted. A touch on an open main view is always claimed, and otherwise the drag
	 * helper decides for touches over the main view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);

		boolean interceptTap = false;

		// ignore events below the allowed view or over the actionbar
		if ((mAllowedView != null && mAllowedView.getMeasuredHeight() > 0
				&& ev.getRawY() > mAllowedView.getMeasuredHeight() && !panelIsOpen)
				|| (mShouldInterceptActionBar && mActionBar != null && ev.getRawY() < mActionBar
						.getHeight() + getPaddingTop())) {
			return false;
		}

		final float x = ev.getRawX();
		final float y = ev.getRawY();
		// Tapping the main view while a panel is open sets mShouldIntercept, so onTouchEvent keeps
		// handling the gesture even if it leaves the main view.
		if (mDragHelper.isViewUnder(mSlideableView, (int) x, (int) y) && panelIsOpen) {
			mShouldIntercept = true;
			interceptTap = true;
		}
		if (!mSlideEnabled) {
			return interceptTap;
		}
		// With no menus measured, or when dragging is blocked and this is not a down event, the
		// helper is reset and the default behaviour is used.
		if (!mCanSlide || (mIsUnableToDrag && action != MotionEvent.ACTION_DOWN)) {
			mDragHelper.cancel();
			return super.onInterceptTouchEvent(ev);
		}

		boolean intercept = false;
		final boolean interceptOverViewUnder = mDragHelper.isViewUnder(mSlideableView, (int) x,
				(int) y);
		// Events not over the main view are never intercepted here.
		if (interceptOverViewUnder) {
			if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
				intercept = mDragHelper.shouldInterceptTouchEvent(ev);
			} else if (mSlideEnabled && isPanelOpened()) {
				// releasing over the main view closes an open panel
				closePane();
				intercept = true;
			} else {
				// A release or cancel with no panel open simply resets the helper's gesture state.
				mDragHelper.cancel();
			}
		}
		return intercept;
	}

	/**
	 * Set by onInterceptTouchEvent for a touch on an open main view, and cleared on ACTION_UP in
	 * onTouchEvent.
	 */
	private boolean mShouldIntercept;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanSlide) {
			return super.onTouchEvent(ev);
		}
		// Check if touched coords is over mSlidingView
		final boolean interceptOverViewUnder = mDragHelper.isViewUnder(mSlideableView,
				(int) ev.getRawX(), (int) ev.getRawY());

		// Outside the main view, events are handled only when an open-panel tap set
		// mShouldIntercept.
		if (!interceptOverViewUnder && !mShouldIntercept) {
			return false;
		}

		// The helper consumes the event and calls DragHelperCallback, which moves the main view.
		mDragHelper.processTouchEvent(ev);

		final int action = ev.getAction();

		final float x = ev.getX();
		final float y = ev.getY();

		// A release within the touch slop of the down point, over the main view, counts as a tap
		// and closes the pane. Example: slop 8, dx 3 and dy 4 give 25 < 64, so it closes.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mInitialMotionX = x;
			mInitialMotionY = y;
			break;
		}

		case MotionEvent.ACTION_UP: {
			mShouldIntercept = false;
			final float dx = x - mInitialMotionX;
			final float dy = y - mInitialMotionY;
			final int slop = mDragHelper.getTouchSlop();
			if (dx * dx + dy * dy < slop * slop
					&& mDragHelper.isViewUnder(mSlideableView, (int) x, (int) y)) {
				closePane(mSlideableView, 0);
			}
			break;
		}
		}

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * mainView will smoothly scroll back to its closed position.
	 * 
	 * @param pane
	 * @param velocity
	 * @return
	 */
	private boolean closePane(View pane, int velocity) {
		// Offsets 0 and 0 make smoothSlideTo target the rest position on both axes.
		return smoothSlideTo(0.f, 0.f, velocity);
	}

	/**
	 * Returns false when no menu has been measured or when the helper has nothing to animate.
	 */
	public boolean closePane() {
		return closePane(mSlideableView, 0);
	}

	/**
	 * Called by the drag helper callback when the mainView is dragged with
	 * touch. The left, top must be of mainView.
	 * 
	 * @param left
	 */
	private void onPanelDragged(int left, int top) {

		// offset when dragging (+ or -)
		mCurrentLeftOffset = left - getPaddingLeft();
		// offset when dragging (+ or -)
		mCurrentTopOffset = top - getPaddingTop();

		// position where mainview can be dragged between menus and center
		final int leftbound = getPaddingLeft()
				+ ((MarginLayoutParams) mSlideableView.getLayoutParams()).leftMargin;
		// The bounds include the main view's margins, so an offset of 0 means the main view sits
		// at its laid-out rest position.
		final int topbound = getPaddingTop()
				+ ((MarginLayoutParams) mSlideableView.getLayoutParams()).topMargin;

		// A non-zero left position takes priority; the clamp callbacks keep the other axis at rest
		// while one axis is being dragged.
		if (left != 0) {
			int menuRange;
			if (mCurrentLeftOffset > 0) {
				menuRange = mLeftMenuSlideRange;
			} else {
				menuRange = mRightMenuSlideRange;
			}
			float offset;
			int whatMenu;
			View slidingMenu;
			if (left > 0) {
				// Example: leftbound 0, range 960 and left 480 give 0.5; on the right side, left
				// -480 gives -0.5.
				mLeftViewSlideOffset = (float) (left - leftbound) / menuRange;
				offset = mLeftViewSlideOffset;
				slidingMenu = mLeftView;
				whatMenu = LEFT_PANEL;
			} else {
				mRightViewSlideOffset = (float) (left - leftbound) / menuRange;
				offset = mRightViewSlideOffset;
				slidingMenu = mRightView;
				whatMenu = RIGHT_PANEL;
			}
			// An offset of exactly 0 leaves the last revealed menu unchanged, so the closed
			// callback still reports the menu that was open.
			if (mCurrentLeftOffset > 0)
				mLastMenuThaReveled = LEFT_PANEL;
			else if (mCurrentLeftOffset < 0)
				mLastMenuThaReveled = RIGHT_PANEL;
			// Parallax runs before the listener, so listeners see the menu already shifted.
			if (mParallaxBy != 0) {
				parallaxViewHorizontally(offset, slidingMenu);
			}
			dispatchOnPanelSlide(whatMenu, offset);
		} else if (top != 0) {
			// The vertical branch mirrors the horizontal one, with top and bottom menus and the
			// top offset.
			int menuRange;
			if (mCurrentTopOffset > 0) {
				menuRange = mTopMenuSlideRange;
			} else {
				menuRange = mBottomMenuSlideRange;
			}
			float offset;
			int whatMenu;
			View slidingMenu;
			if (top > 0) {
				mTopViewSlideOffset = (float) (top - topbound) / menuRange;
				offset = mTopViewSlideOffset;
				slidingMenu = mTopView;
				whatMenu = TOP_PANEL;
			} else {
				mBottomViewSlideOffset = (float) (top - topbound) / menuRange;
				offset = mBottomViewSlideOffset;
				slidingMenu = mBottomView;
				whatMenu = BOTTOM_PANEL;
			}
			if (mCurrentTopOffset > 0)
				mLastMenuThaReveled = TOP_PANEL;
			else if (mCurrentTopOffset < 0)
				mLastMenuThaReveled = BOTTOM_PANEL;
			if (mParallaxBy != 0) {
				parallaxViewVertically(offset, slidingMenu);
			}
			dispatchOnPanelSlide(whatMenu, offset);
		}
	}

	/**
	 * A menu is drawn only when the main view is displaced toward it, and it then gets a
	 * full-canvas overlay in the shadow color whose alpha comes from its slide offset. Because the
	 * main view is the last child, it is drawn after the overlay and stays uncovered.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mLeftView && mCurrentLeftOffset > 0) {
			boolean result = super.drawChild(canvas, child, drawingTime);
			canvas.drawARGB(alphaFix((int) (1 - mLeftViewSlideOffset * 0xff)), mRedShadow,
					mGreenShadowLevel, mBlueShadowLevel);
			return result;
		} else if (child == mRightView && mCurrentLeftOffset < 0) {
			boolean result = super.drawChild(canvas, child, drawingTime);
			// The right offset is negative, so it is negated to get its magnitude.
			canvas.drawARGB(alphaFix((int) (1 - -mRightViewSlideOffset * 0xff)), mRedShadow,
					mGreenShadowLevel, mBlueShadowLevel);
			return result;
		} else if (child == mTopView && mCurrentTopOffset > 0) {
			boolean result = super.drawChild(canvas, child, drawingTime);
			canvas.drawARGB(alphaFix((int) (1 - mTopViewSlideOffset * 0xff)), mRedShadow,
					mGreenShadowLevel, mBlueShadowLevel);
			return result;
		} else if (child == mBottomView && mCurrentTopOffset < 0) {
			boolean result = super.drawChild(canvas, child, drawingTime);
			canvas.drawARGB(alphaFix((int) (1 - -mBottomViewSlideOffset * 0xff)), mRedShadow,
					mGreenShadowLevel, mBlueShadowLevel);
			return result;
		} else if (child == mSlideableView) {
			boolean result = super.drawChild(canvas, child, drawingTime);
			mSlidingViewDrawingRect.left = child.getLeft();
			mSlidingViewDrawingRect.right = child.getRight();
			mSlidingViewDrawingRect.top = child.getTop();
			mSlidingViewDrawingRect.bottom = child.getBottom();
			canvas.drawRect(mSlidingViewDrawingRect, mPaint);
			return result;
		}
		// Any other child, including every menu while the main view rests on that axis, is not
		// drawn at all.
		return false;
	}

	/**
	 * Shadows are drawn after all children so they lie over both the menus and the main view.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawShadow(canvas);
	}

	/**
	 * Each shadow drawable sits just outside one edge of the main view and spans the full height
	 * or width. Example: main view left at 960 with width 51 gives a left shadow from 909 to 960.
	 */
	public void drawShadow(Canvas canvas) {
		int shadowStart;
		if (mLeftShadowDrawable != null && mLeftShadowWidth > 0) {
			shadowStart = mSlideableView.getLeft() - mLeftShadowWidth;
			mLeftShadowDrawable.setBounds(shadowStart, 0, shadowStart + mLeftShadowWidth,
					getHeight());
			mLeftShadowDrawable.draw(canvas);
		}
		if (mRightShadowDrawable != null && mRightShadowWidth > 0) {
			shadowStart = mSlideableView.getRight();
			mRightShadowDrawable.setBounds(shadowStart, 0, shadowStart + mRightShadowWidth,
					getHeight());
			mRightShadowDrawable.draw(canvas);
		}
		if (mTopShadowDrawable != null && mTopShadowWidth > 0) {
			shadowStart = mSlideableView.getTop() - mTopShadowWidth;
			mTopShadowDrawable.setBounds(0, shadowStart, getWidth(), shadowStart + mTopShadowWidth);
			mTopShadowDrawable.draw(canvas);
		}
		if (mBottomShadowDrawable != null && mBottomShadowWidth > 0) {
			shadowStart = mSlideableView.getBottom();
			mBottomShadowDrawable.setBounds(0, shadowStart, getWidth(), shadowStart
					+ mBottomShadowWidth);
			mBottomShadowDrawable.draw(canvas);
		}
	}

	/**
	 * Replaces an alpha of 0 with 0xffffffff
	 * 
	 * @param alpha
	 * @return
	 */
	public int alphaFix(int alpha) {
		// The replacement value has every bit set, so drawARGB gets 0xff as its alpha byte.
		return alpha == 0 ? 0xffffffff : alpha;
	}

	/**
	 * Offsets are fractions of the current menu's range, and an axis whose offset is 0 targets the
	 * padding instead. Returns false when no menu has been measured.
	 */
	boolean smoothSlideTo(float slideOffsetX, float slideOffsetY, int velocity) {
		if (mCanSlide == false) {
			return false;
		}

		final MarginLayoutParams lp = (MarginLayoutParams) mSlideableView.getLayoutParams();
		final int leftbound = getPaddingLeft() + lp.leftMargin;
		final int topbound = getPaddingTop() + lp.topMargin;

		int x = getPaddingLeft();
		int y = getPaddingTop();
		if (mCurrentLeftOffset != 0) {
			x = (int) (leftbound + (mCurrentLeftOffset > 0 ? mLeftMenuSlideRange
					: mRightMenuSlideRange)
					* slideOffsetX);
		}
		if (mCurrentTopOffset != 0) {
			y = (int) (topbound + (mCurrentTopOffset > 0 ? mTopMenuSlideRange
					: mBottomMenuSlideRange)
					* slideOffsetY);
		}
		// When the helper starts an animation, the posted invalidate makes computeScroll run every
		// frame.
		if (mDragHelper.smoothSlideViewTo(mSlideableView, x, y)) {
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
		return false;
	}

	/**
	 * Each frame advances the helper's settle animation and posts another frame until it finishes;
	 * it is aborted if no menu is measured.
	 */
	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			if (!mCanSlide) {
				mDragHelper.abort();
				return;
			}
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * Tracks where the view is in the [0, 1] range
	 */
	private void parallaxViewHorizontally(float slideOffset, View slidingMenu) {
		// offsetLeftAndRight moves a view relative to its current position, so the menu is moved
		// by the difference between the old and new target shift. Example: parallax 100, old
		// offset 0.25 (75 px) and new 0.5 (50 px) give dx 25 to the right.
		if (slidingMenu == mLeftView) {
			// move the slidingMenu according to drag. // number of pixels when
			// fully closed
			int dx = (int) (mParallaxBy * (1 - mLeftViewParallaxOffset));
			mLeftViewParallaxOffset = slideOffset;
			// number of pixels we want when fully open
			int offset2 = (int) (mParallaxBy * (1 - slideOffset));
			// The new offset is stored before the shift is applied, so the next call measures from
			// this target.
			dx = dx - offset2;
			slidingMenu.offsetLeftAndRight(dx);
		} else if (slidingMenu == mRightView) {
			int dx = (int) (mParallaxBy * (1 - mRightViewParallaxOffset));
			mRightViewParallaxOffset = slideOffset;
			// number of pixels we want when fully open
			int offset2 = (int) (mParallaxBy * (1 - slideOffset));
			dx = dx - offset2;
			slidingMenu.offsetLeftAndRight(dx);
		}
	}

	/**
	 * Tracks where the view is in the [0, 1] range
	 */
	private void parallaxViewVertically(float slideOffset, View slidingMenu) {
		if (slidingMenu == mTopView) {
			// offset the slidingMenu according to the current slideOffset. size
			// of the
			// offset is proportional to position within range of menu. when
			// fully open, offset = 0
			int dy = (int) (mParallaxBy * (1 - mTopViewParallaxOffset));
			mTopViewParallaxOffset = slideOffset;
			int offset2 = (int) (mParallaxBy * (1 - slideOffset));
			dy = dy - offset2;
			slidingMenu.offsetTopAndBottom(dy);
		} else if (slidingMenu == mBottomView) {
			int dy = (int) (mParallaxBy * (1 - mBottomViewParallaxOffset));
			mBottomViewParallaxOffset = slideOffset;
			int offset2 = (int) (mParallaxBy * (1 - slideOffset));
			dy = dy - offset2;
			slidingMenu.offsetTopAndBottom(dy);
		}
	}

	/**
	 * Walks children from the topmost down, testing whether any child under the point can scroll
	 * horizontally opposite to dx, with coordinates translated into each child's frame.
	 */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) v;
			final int scrollX = v.getScrollX();
			final int scrollY = v.getScrollY();
			final int count = group.getChildCount();
			// Count backwards - let topmost views consume scroll distance
			// first.
			for (int i = count - 1; i >= 0; i--) {
				final View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft()
						&& x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop()
						&& y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX
								- child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		// The view itself is tested only when checkV is true, so a top-level call can exclude the
		// container.
		return checkV && ViewCompat.canScrollHorizontally(v, -dx);
	}

	/**
	 * Both flags are set by the clamp callbacks and cleared when the helper becomes idle.
	 */
	public boolean isDragging() {
		return mDraggingHorizontally || mDraggingVertically;
	}

	/**
	 * 
	 * @return View mLeftView
	 */
	public View getLeftView() {
		return mLeftView;
	}

	/**
	 * May only be called once per menu object
	 */
	public void setLeftView(View leftView) {
		// Index 0 places the menu beneath the main view and any earlier menus.
		mLeftView = leftView;
		addView(leftView, 0);
	}

	/**
	 * 
	 * @return View mRightView
	 */
	public View getRightView() {
		return mRightView;
	}

	/**
	 * May only be called once per menu object
	 */
	public void setRightView(View rightView) {
		mRightView = rightView;
		addView(mRightView, 0);
	}

	/**
	 * 
	 * @return View mTopView
	 */
	public View getTopView() {
		return mTopView;
	}

	/**
	 * May only be called once per menu object
	 */
	public void setTopView(View topView) {
		mTopView = topView;
		addView(mTopView, 0);
	}

	/**
	 * 
	 * @return View mBottomView
	 */
	public View getBottomView() {
		return mBottomView;
	}

	/**
	 * May only be called once per menu object
	 */
	public void setBottomView(View bottomView) {
		mBottomView = bottomView;
		addView(mBottomView, 0);
	}

	/**
	 * MarginLayoutParams are required because onMeasure, onLayout and the drag callbacks cast
	 * every child's params to that type.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params fill the layout in both directions.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	/**
	 * Sets the background of this slidingPaneLayout.
	 * 
	 * @param background
	 *            resource id
	 */
	public void setOriginalBakcground(int background) {
		setBackgroundResource(background);
	}

	/**
	 * Whichever clamp callback first moves the main view sets its flag, which locks the other axis
	 * out until the helper becomes idle.
	 */
	private boolean mDraggingVertically = false;
	private boolean mDraggingHorizontally = false;

	private class DragHelperCallback extends MultiPanelViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the main view can be captured; menus are never dragged directly.
			return mIsUnableToDrag ? false : child == mSlideableView;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// 0 is the idle drag state
			if (mDragHelper.getViewDragState() == 0) {
				// At idle, offsets within 1 px count as closed. Otherwise the revealed menu and
				// then the main view are brought to front, so the main view stays the last child.
				mDraggingHorizontally = false;
				mDraggingVertically = false;
				if (Math.abs(mCurrentLeftOffset) <= 1 && Math.abs(mCurrentTopOffset) <= 1) {
					dispatchOnPanelClosed(mLastMenuThaReveled);
				} else {
					dispatchOnPanelOpened(mLastMenuThaReveled);
					// mLastMenuThaReveled is -1 if no drag ever moved the view, and then no menu
					// is reordered.
					if (mLastMenuThaReveled == BOTTOM_PANEL) {
						mBottomView.bringToFront();
					} else if (mLastMenuThaReveled == TOP_PANEL) {
						mTopView.bringToFront();
					} else if (mLastMenuThaReveled == LEFT_PANEL) {
						mLeftView.bringToFront();
					} else if (mLastMenuThaReveled == RIGHT_PANEL) {
						mRightView.bringToFront();
					}
					mSlideableView.bringToFront();
				}
			}
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// The invalidate redraws the overlay and shadows for the new position.
			onPanelDragged(left, top);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			final MarginLayoutParams lp = (MarginLayoutParams) releasedChild.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin;
			// The target starts at the rest position and changes only when a branch picks a menu
			// to open; if no branch matches, the view settles closed.
			int top = getPaddingTop() + lp.topMargin;
			// releasing mSlidingView
			if (mDraggingHorizontally && mLeftViewSlideOffset > 0.5f && xvel == 0 && hasLeftMenu()) {
				// if velocity not strong enough(0) dragging finger has stopped.
				// thus currentLeftOffset is somewhere between min and max
				left += mLeftMenuSlideRange;
				// Keeping the current top makes the settle purely horizontal. Example: left offset
				// 0.6 with xvel 0 opens the left menu.
				top = releasedChild.getTop();

			} else if (mDraggingHorizontally && xvel > 0 && mLeftViewSlideOffset >= 0
					&& hasLeftMenu()) {
				// A rightward fling opens the left menu only when the main view is not displaced
				// toward the right menu; when it is, the target stays at rest and the right menu
				// closes.
				if (mCurrentLeftOffset >= 0) {
					left += mLeftMenuSlideRange;
				}
				top = releasedChild.getTop();

			} else if (mDraggingHorizontally && mRightViewSlideOffset < -0.5f && xvel == 0
					&& hasRightMenu()) {
				left -= mRightMenuSlideRange;
				top = releasedChild.getTop();
			} else if (mDraggingHorizontally && xvel < 0 && mRightViewSlideOffset <= 0
					&& hasRightMenu()) {
				if (mCurrentLeftOffset <= 0) {
					left -= mRightMenuSlideRange;
				}
				top = releasedChild.getTop();
			} else if (mDraggingVertically && mTopViewSlideOffset > 0.5f && yvel == 0
					&& hasTopMenu()) {
				top += mTopMenuSlideRange;
				left = releasedChild.getLeft();
			} else if (mDraggingVertically && yvel > 0 && mTopViewSlideOffset >= 0 && hasTopMenu()) {
				if (mCurrentTopOffset >= 0) {
					top += mTopMenuSlideRange;
				}
				left = releasedChild.getLeft();
			} else if (mDraggingVertically && mBottomViewSlideOffset < -0.5f && yvel == 0
					&& hasBottomMenu()) {
				top -= mBottomMenuSlideRange;
				left = releasedChild.getLeft();
			} else if (mDraggingVertically && yvel < 0 && mBottomViewSlideOffset <= 0
					&& hasBottomMenu()) {
				if (mCurrentTopOffset <= 0) {
					top -= mBottomMenuSlideRange;
				}
				left = releasedChild.getLeft();
			}
			// The settle animation is then driven frame by frame through computeScroll.
			mDragHelper.settleCapturedViewAt(left, top);
			invalidate();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A range of 0 on an axis where the main view is at rest.
			return (mCurrentLeftOffset > 0 ? mLeftMenuSlideRange
					: mCurrentLeftOffset < 0 ? mRightMenuSlideRange : 0);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return (mCurrentTopOffset > 0 ? mTopMenuSlideRange
					: mCurrentTopOffset < 0 ? mBottomMenuSlideRange : 0);
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Horizontal movement is allowed only while no vertical drag is active and no vertical
			// offset remains.
			if (!mDraggingVertically && mCurrentTopOffset == 0) {
				final MarginLayoutParams lp = (MarginLayoutParams) mSlideableView.getLayoutParams();

				if (left > 0) {
					if (hasLeftMenu()) {
						mDraggingHorizontally = true;
						final int leftBound = getPaddingLeft() + lp.leftMargin;
						final int rightBound = leftBound + mLeftMenuSlideRange;
						// Example: padding and margin 0 and range 960: left 1200 clamps to 960,
						// and left -50 with no left menu keeps the current left.
						return Math.min(Math.max(left, leftBound), rightBound);
					} else {
						return child.getLeft();
					}
				} else {
					if (hasRightMenu()) {
						mDraggingHorizontally = true;
						final int leftBound = -getPaddingRight() - lp.rightMargin;
						final int rightBound = leftBound - mRightMenuSlideRange;
						// The right side clamps between the negative bound minus the range and the
						// bound itself.
						return Math.max(Math.min(left, leftBound), rightBound);
					} else {
						return child.getLeft();
					}
				}
			} else {
				return child.getLeft();
			}
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (!mDraggingHorizontally && mCurrentLeftOffset == 0) {
				final MarginLayoutParams lp = (MarginLayoutParams) mSlideableView.getLayoutParams();

				if (top > 0) {
					if (hasTopMenu()) {
						mDraggingVertically = true;
						final int topBound = getPaddingTop() + lp.topMargin;
						final int bottomBound = topBound + mTopMenuSlideRange;
						return Math.min(Math.max(top, topBound), bottomBound);
					} else {
						return child.getTop();
					}
				} else {
					if (hasBottomMenu()) {
						mDraggingVertically = true;
						final int topBound = -getPaddingBottom() - lp.bottomMargin;
						final int bottomBound = topBound - mBottomMenuSlideRange;
						int clampedTop = Math.max(Math.min(top, topBound), bottomBound);

						// The main view is kept from rising so far that its bottom is above the
						// bottom menu's height plus twice the top padding. Example: height 1800,
						// bottom menu 600, padding 0: clampedTop -1300 leaves 500 < 600, so -600
						// is returned.
						if (mSlideableView.getHeight() + clampedTop < mBottomView.getHeight()
								+ (getPaddingTop() * 2)) {
							return -mBottomView.getHeight() + getPaddingTop();

						} else {
							return clampedTop;
						}
					} else {
						return child.getTop();
					}
				}
			} else {
				return child.getTop();
			}
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			// An edge drag captures the main view even if the touch began over a menu.
			mDragHelper.captureChildView(mSlideableView, pointerId);
		}
	}

	void dispatchOnPanelSlide(int menuID, float value) {
		// Called for every position change, with the fraction computed in onPanelDragged.
		if (mPanelSlideListener != null) {
			mPanelSlideListener.onPanelSlide(menuID, value);
		}
	}

	void dispatchOnPanelOpened(int menuID) {
		// The listener hears only the transition from closed to open, while the flag is set on
		// every call.
		if (mPanelSlideListener != null && panelIsOpen != true) {
			mPanelSlideListener.onPanelOpened(menuID);
		}
		panelIsOpen = true;
	}

	/**
	 * Mirrors the opened case: the listener is called only when a panel was open.
	 */
	void dispatchOnPanelClosed(int menuID) {
		if (mPanelSlideListener != null && panelIsOpen != false) {
			mPanelSlideListener.onPanelClosed(menuID);
		}
		panelIsOpen = false;
	}

	/**
	 * Close pane if BackPressed and pane is open
	 * 
	 * @return true if a pane was open and is being closed
	 */
	public boolean onBackPressed() {
		// Uses the live offsets rather than panelIsOpen, so a partly dragged or settling view is
		// also closed.
		boolean backPressed = false;
		// If a pane is open
		if (mCurrentLeftOffset != 0 || mCurrentTopOffset != 0) {
			closePane();
			backPressed = true;
		}
		return backPressed;
	}

	public void toggleMenu(int which) {
		// Opening drives the helper directly to the menu's range without the mCanSlide check in
		// smoothSlideTo; closing goes through smoothSlideTo.
		if (!panelIsOpen) {
			if (which == LEFT_PANEL) {
				// Left targets the range as an absolute x without adding padding, while the top
				// and bottom targets add the top padding.
				mDragHelper.smoothSlideViewTo(mSlideableView, mLeftMenuSlideRange, getPaddingTop());
			} else if (which == RIGHT_PANEL) {
				mDragHelper.smoothSlideViewTo(mSlideableView, -mRightMenuSlideRange, getPaddingTop());
			} else if (which == TOP_PANEL) {
				mDragHelper.smoothSlideViewTo(mSlideableView, 0,
						mTopMenuSlideRange + getPaddingTop());
			} else if (which == BOTTOM_PANEL) {
				mDragHelper.smoothSlideViewTo(mSlideableView, 0, -mBottomMenuSlideRange
						+ getPaddingTop());
			}
		} else {
			smoothSlideTo(0, 0, 0);
		}
		// Posted in both cases so computeScroll starts advancing the animation.
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	public boolean hasLeftMenu() {
		// Parsed as (non-null and ViewGroup) ? has children : false, so a null view, a menu that
		// is not a ViewGroup, or an empty group all count as no menu.
		return mLeftView != null && (mLeftView instanceof ViewGroup) ? ((ViewGroup) mLeftView)
				.getChildCount() != 0 : false;
	}

	public boolean hasRightMenu() {
		return mRightView != null && (mRightView instanceof ViewGroup) ? ((ViewGroup) mRightView)
				.getChildCount() != 0 : false;
	}

	public boolean hasTopMenu() {
		return mTopView != null && (mTopView instanceof ViewGroup) ? ((ViewGroup) mTopView)
				.getChildCount() != 0 : false;
	}

	public boolean hasBottomMenu() {
		return mBottomView != null && (mBottomView instanceof ViewGroup) ? ((ViewGroup) mBottomView)
				.getChildCount() != 0 : false;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	public void setParallaxDistance(int parallaxBy) {
		// The layout request makes onLayout apply the new parallax shift to the menus.
		mParallaxBy = parallaxBy;
		requestLayout();
	}

	public void setDisallowedDrag(boolean left, boolean top, boolean right, boolean bottom) {
		mDragHelper.setDisallowedDrag(left, top, right, bottom);
	}

	/**
	 * Applies the system window insets as padding of this layout.
	 * 
	 * @param insets
	 *            The insets system
	 * @return always true
	 */
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		int left = insets.left;
		int right = insets.right;
		int top = insets.top;
		int bottom = insets.bottom;
		// Replaces any existing padding with the insets, which then move the content bounds and
		// the drag rest positions.
		setPadding(left, top, right, bottom);
		return true;
	}

	public boolean isPanelOpened() {
		// Reflects the last idle state, not an animation or drag in progress.
		return panelIsOpen;
	}

	/**
	 * Returns true if dragging the mainview is enabled
	 */
	public boolean isSlideEnabled() {
		return mSlideEnabled;
	}

	/**
	 * Restrict or allow dragging on mainview(closing slidingPaneLayout)
	 */
	public void setSlideEnabled(boolean slideEnabled) {
		this.mSlideEnabled = slideEnabled;
		// Forwarded so the helper applies the same setting to its own touch handling.
		mDragHelper.setSlideEnabled(slideEnabled);
	}

	// While no panel is open, touches below this view's height are not intercepted
	public void setAllowedView(View allowedView) {
		this.mAllowedView = allowedView;
	}

	/**
	 * Allow or disallow dragging from actionbar
	 * 
	 * @param shouldIntercept
	 *            true to ignore touches over the actionbar
	 * @param actionBar
	 */
	public void shouldInterceptActionBar(boolean shouldIntercept, ActionBar actionBar) {
		this.mShouldInterceptActionBar = shouldIntercept;
		this.mActionBar = actionBar;
	}
}
