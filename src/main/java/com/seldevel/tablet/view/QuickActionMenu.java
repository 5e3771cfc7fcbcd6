package com.seldevel.tablet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;

/**
 * Popup menu anchored to a view: the given layout holds the items container and the up/down arrows,
 * the action items (share view, volume bar, lists) are added to the container.
 */
public class QuickActionMenu {

    // gap between the anchor and the popup
    private static final int SPACING_DP = 5;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final View mRootView;
    private final ViewGroup mTrack;
    private final View mArrowUp;
    private final View mArrowDown;

    private OnDismissListener mDismissListener;
    private boolean mShowArrow = true;

    public interface OnDismissListener {
        void onDismiss();
    }

    public QuickActionMenu(Context context, int layoutResId) {
        mContext = context;
        // Inflated with no parent, so the layout params are set here to wrap the content.
        mRootView = LayoutInflater.from(context).inflate(layoutResId, null);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTrack = (ViewGroup) mRootView.findViewById(R.id.quick_action_bar_tracks);
        mArrowUp = mRootView.findViewById(R.id.quick_action_bar_arrow_up);
        mArrowDown = mRootView.findViewById(R.id.quick_action_bar_arrow_down);

        mWindow = new PopupWindow(context);
        mWindow.setContentView(mRootView);
        // A non-null background lets touches outside the popup dismiss it; it is transparent so
        // only the layout shows.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(View view) {
        mTrack.addView(view);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void showArrow(boolean showArrow) {
        mShowArrow = showArrow;
    }

    public PopupWindow getWindow() {
        return mWindow;
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    /** Centered on the anchor, above it when there is more room above, below otherwise. */
    public void show(View anchor) {
        showPopup(anchor, true, Utils.dpToPx(SPACING_DP), false);
    }

    /** Like {@link #show(View)}, touching the anchor (no vertical gap). */
    public void showShareModeWithoutYposSpacing(View anchor) {
        showPopup(anchor, true, 0, false);
    }

    /** Like {@link #show(View)}, starting at the anchor's left edge instead of centered on it. */
    public void showShareModeWithoutXposSpacing(View anchor) {
        showPopup(anchor, false, Utils.dpToPx(SPACING_DP), false);
    }

    /** Drop-down list right under the anchor, from its left edge. */
    public void showAsSeasonMode(View anchor) {
        showPopup(anchor, false, 0, true);
    }

    /** Centered below the anchor. */
    public void showBelow(View anchor) {
        showPopup(anchor, true, Utils.dpToPx(SPACING_DP), true);
    }

    private void showPopup(View anchor, boolean centerOnAnchor, int ySpacing, boolean alwaysBelow) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // above the anchor when there is more room above it
        boolean onTop = !alwaysBelow && anchorRect.top > screenHeight - anchorRect.bottom;
        View arrow = onTop ? mArrowDown : mArrowUp;
        // Both arrows are hidden first, so at most the chosen one shows, and none when arrows are
        // off.
        mArrowUp.setVisibility(View.GONE);
        mArrowDown.setVisibility(View.GONE);
        if (mShowArrow) {
            arrow.setVisibility(View.VISIBLE);
        }

        // Measured with no limits before showing, to get the natural size used for positioning;
        // this also measures the arrow.
        mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int rootWidth = mRootView.getMeasuredWidth();
        int rootHeight = mRootView.getMeasuredHeight();

        // Clamped to the right edge first, then the left. A popup wider than the screen therefore
        // starts at 0. For example, screen 1280, popup 400 and anchor center 1200 give 1000,
        // clamped to 880.
        int xPos = centerOnAnchor ? anchorRect.centerX() - rootWidth / 2 : anchorRect.left;
        if (xPos + rootWidth > screenWidth) {
            xPos = screenWidth - rootWidth;
        }
        if (xPos < 0) {
            xPos = 0;
        }
        int yPos = onTop ? anchorRect.top - rootHeight - ySpacing : anchorRect.bottom + ySpacing;

        if (mShowArrow) {
            // point the arrow at the anchor's center
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
            // The margin is relative to the popup's left edge. For example, anchor center 1200,
            // xPos 880 and arrow width 20 give 310.
            params.leftMargin = anchorRect.centerX() - xPos - arrow.getMeasuredWidth() / 2;
            arrow.setLayoutParams(params);
        }

        // NO_GRAVITY makes x and y plain screen coordinates from the top-left corner.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
}
