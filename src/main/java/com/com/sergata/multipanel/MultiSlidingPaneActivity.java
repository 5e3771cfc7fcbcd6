/*
 * Replaces the activity's content with a MultiSlidingPaneLayout that holds the inflated layout as
 * its main view, plus four empty FrameLayout containers for the left, right, top and bottom
 * panels. onCreate builds the sliding layout, so setContentView only works after super.onCreate
 * here has run. setContentView moves the window's decor child into that layout, passes on the
 * theme's window background and registers this activity as the slide listener, whose callbacks are
 * empty for subclasses to override.
 */
package com.com.sergata.multipanel;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiSlidingPaneActivity extends FragmentActivity implements
			MultiSlidingPaneLayout.PanelSlideListener {
	/** Id for left side menu */
	public static final int LEFT_MENU_VIEW_ID = 1;
	/** Id for right side menu */
	public static final int RIGHT_MENU_VIEW_ID = 3;
	/** Id for top side menu */
	public static final int TOP_MENU_VIEW_ID = 4;
	/** Id for bottom side menu */
	public static final int BOTTOM_MENU_VIEW_ID = 2;
    /**
     * Panel positions use their own numbering, separate from the container view ids above:
     * LEFT_PANEL is 2 while the left container's id is 1.
     */
    public static final int LEFT_PANEL = 2;
    public static final int RIGHT_PANEL = 3;
    public static final int TOP_PANEL = 0;
    public static final int BOTTOM_PANEL = 1;
	/** Layout that hosts the main view and the side panels */
	protected MultiSlidingPaneLayout mSlidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingPanel = new MultiSlidingPaneLayout(this);
	}

	/**
	 * Reads the theme's windowBackground resource id, falling back to 0 when none resolves; the
	 * TypedArray is recycled before returning.
	 */
	private int getWindowBackground() {
		TypedArray a = this.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		return background;
	}


	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		int backGround = getWindowBackground();

		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		// The decor's first child holds the just-inflated content; it is captured before
		// removeAllViews detaches it so it can be re-added inside the sliding layout.
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decor.removeAllViews();
		decor.addView(mSlidingPanel);
		mSlidingPanel.addMainView(decorChild);
		mSlidingPanel.setOriginalBakcground(backGround);

		mSlidingPanel.setPanelSlideListener(this);
		FrameLayout leftPanel = new FrameLayout(this);
		leftPanel.setId(LEFT_MENU_VIEW_ID);
		mSlidingPanel.setLeftView(leftPanel);

        FrameLayout rightPanel = new FrameLayout(this);
        rightPanel.setId(RIGHT_MENU_VIEW_ID);
        mSlidingPanel.setRightView(rightPanel);

        FrameLayout topPanel = new FrameLayout(this);
        topPanel.setId(TOP_MENU_VIEW_ID);
        mSlidingPanel.setTopView(topPanel);

        FrameLayout bottomPanel = new FrameLayout(this);
        bottomPanel.setId(BOTTOM_MENU_VIEW_ID);
        mSlidingPanel.setBottomView(bottomPanel);

        // Clickable containers consume touches, so taps on a panel do not fall through to the
        // views beneath it.
        leftPanel.setClickable(true);
        rightPanel.setClickable(true);
        topPanel.setClickable(true);
        bottomPanel.setClickable(true);
	}

	public void toggleMenu(final int slideMenu) {
		mSlidingPanel.toggleMenu(slideMenu);
	}

	public MultiSlidingPaneLayout getMultiSlidingPaneLayout() {
		return mSlidingPanel;
	}

	@Override
    public void onPanelSlide(int panelPosition, float slideOffset) {
    }

    @Override
    public void onPanelOpened(int panelId) {
    }

    @Override
    public void onPanelClosed(int panelId) {
    }

}
