/*
 * Lets a row be dragged sideways to toggle a bookmark, or tapped to report a channel click.
 * onTouch records the down point and uses the touch slop to tell a tap from a drag. During a drag,
 * onBookmarkViewDrag moves mBookMarkView within 0..maxMargin. On release, completeBookmarking
 * flips the mark if the drag reached maxMargin and starts the Scroller back to 0. dispatchDraw
 * steps that Scroller on each frame, repositions the view and bookmark image, and then paints the
 * edge shadows.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.android.volley.toolbox.NetworkImageView;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.util.Utils;

public abstract class BaseChannelBookmarkView extends FrameLayout implements View.OnTouchListener
{
    private final String TAG = BaseChannelBookmarkView.class.getSimpleName();

    private static final int BOOKMARK_ANIMATION_DURATION = 350;

    private OnIsMarkedListener mOnIsMarkedListener;

    private boolean mIsMarked;
    private boolean mAllowBookmarked = false;

    private float mDownX;
    private float mDownY;

    /**
     * Set in completeBookmarking on every release. Only STATE_BOOKMARKING changes how
     * moveBookmarkView behaves: it reveals and slides the bookmark image while the view returns.
     */
    private int mBookmarkState = -1;
    private static final int STATE_IDLE = -1;
    private static final int STATE_BOOKMARKING = 0;
    private static final int STATE_UNBOOKMARKING = 1;

    public NetworkImageView mChannelIcon;
    public BaseTextView mChannelName;
    protected View mBookMarkView;
    protected ImageView mBookMarkImageView;

    /**
     * The right-hand limit for the bookmark view's left edge, which reaching it toggles the mark.
     * Nothing in this class assigns it. It is also a divisor for the image offset, so it must be
     * positive before any drag or return animation.
     */
    protected int maxMargin;
    private int mPosition;
    private boolean mIsOnClick;
    private OnClickBookmarkViewListener mOnClickBookmarkViewListener;

    protected Drawable mLeftShadowDrawable;
    protected Drawable mRightShadowDrawable;

    protected int mLeftShadowWidth = Utils.dpToPx(15);
    protected int mRightShadowWidth = Utils.dpToPx(15);

    /**
     * Advanced from dispatchDraw rather than by a timer, so the return animation only progresses
     * while frames are being drawn.
     */
    private Scroller mScroller = new Scroller(getContext());

    /**
     * touch slop is the motion distance needed for onTouch events
     *
     * @note currently using half size of the default slope
     */
    private int mTouchSlop;

    public BaseChannelBookmarkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:

            // Raw screen coordinates keep the reference point valid while the bookmark view moves
            // under the finger.
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mIsOnClick = true;

            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:

            // Release and cancel both always animate the view back. A gesture that never left the
            // slop is also reported as a channel click, with a click sound.
            TLog.i(TAG, "ACTION_UP|ACTION_CANCEL");
            //here we update the mark status
            completeBookmarking();

            //here we check if it was click or the user just want to change the mark status
            if (mIsOnClick)
            {
                playSoundEffect(SoundEffectConstants.CLICK);
                if (mOnClickBookmarkViewListener != null)
                {
                    TLog.i(TAG, "channel click");
                    mOnClickBookmarkViewListener.onChannelClicked(mPosition);
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:

            // A horizontal move past the slop ends a tap only while it is still a tap, but a
            // vertical move past the slop always ends it. Once ended, the gesture stays a drag
            // until the next ACTION_DOWN.
            if ((mIsOnClick && Math.abs(mDownX - event.getRawX()) > mTouchSlop) || Math.abs(mDownY - event.getRawY()) > mTouchSlop)
            {
                mIsOnClick = false;
            }
            if (!mIsOnClick)
            {
                onBookmarkViewDrag((int) event.getRawX());
                // Resetting the reference after each step means each drag call applies only the
                // movement since the previous event.
                mDownX = event.getRawX();
            }

            break;
        }

        // Returning true consumes every event of the gesture.
        return true;
    }

    /**
     * Clamps the move so the left edge stays within 0..maxMargin. With maxMargin 200, a left edge
     * of 180 and a move of +50 gives deltaX 20, ending at 200. A left edge of 10 and a move of -30
     * gives deltaX -10, ending at 0.
     */
    private void onBookmarkViewDrag(int currentX)
    {
        //calc deltaX
        float deltaX = currentX - mDownX;

        // This should always prevent the bookmarkView from going out of 0 - maxMargin range values
        if (mBookMarkView.getLeft() + deltaX >= maxMargin)
        {
            deltaX = maxMargin - mBookMarkView.getLeft();
        }
        else if (mBookMarkView.getLeft() + deltaX < 0)
        {
            deltaX = 0 - mBookMarkView.getLeft();
        }

        if (deltaX != 0)
        {
            mBookMarkView.offsetLeftAndRight((int) deltaX);
            if (mIsMarked)
            {
                // For an already marked item, the image rises with the drag: left 100 of maxMargin
                // 200 with a 40px image gives top -20.
                int top = (mBookMarkView.getLeft() * mBookMarkImageView.getMeasuredHeight()) / maxMargin;
                mBookMarkImageView.setTop(-top);
            }

            invalidate();
        }
    }

    /**
     * Flips the mark and notifies the listener only if the drag reached maxMargin. It then picks
     * the return state from the resulting mark.
     */
    private void completeBookmarking()
    {
        if (mBookMarkView.getLeft() >= maxMargin)
        {
            mIsMarked = !mIsMarked;
            if (mOnIsMarkedListener != null)
            {
                mOnIsMarkedListener.isMarked(mPosition, mIsMarked);
            }
        }

        mBookmarkState = STATE_IDLE;
        if (!mIsMarked)
        {
            mBookmarkState = STATE_UNBOOKMARKING;
        }
        else
        {
            mBookmarkState = STATE_BOOKMARKING;
        }
        returnBookMarkViewToOriginalPosition();
    }

    private void returnBookMarkViewToOriginalPosition()
    {
        int x = mBookMarkView.getLeft();
        // Shortens the animation for short distances: x 100 gives a factor of 0.99 and 346 ms, and
        // x 2 gives 0.5 and 175 ms.
        float bzrVal = 1 - 1 / (float) x;
        int interpolatedDuration = (int) (BOOKMARK_ANIMATION_DURATION * bzrVal);
        mScroller.startScroll(x, 0, -x, 0, interpolatedDuration);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Stepping the scroller before the children draw puts them at this frame's position.
        // Drawing the shadows afterwards paints them on top.
        moveBookmarkView();
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void moveBookmarkView()
    {
        if (!mScroller.isFinished())
        {
            boolean more = mScroller.computeScrollOffset();
            int newPos = mScroller.getCurrX();

            int deltaX = newPos - mBookMarkView.getLeft();

            if (deltaX != 0)
                mBookMarkView.offsetLeftAndRight(deltaX);
            // The image's top tracks the view's left edge, reaching 0 as the view comes back to 0.
            if (mBookmarkState == STATE_BOOKMARKING)
            {
                mBookMarkImageView.setVisibility(View.VISIBLE);
                int top = (mBookMarkView.getLeft() * mBookMarkImageView.getMeasuredHeight()) / maxMargin;
                mBookMarkImageView.setTop(-top);
            }

            if (more)
            {
                invalidate();
            }
        }
    }

    private void drawShadow(Canvas canvas)
    {
        // The left shadow appears only when the view has moved right of 0, filling the strip just
        // left of its left edge. The right shadow is always drawn just past the right edge.
        if (mLeftShadowDrawable != null && mLeftShadowWidth > 0)
        {
            if (mBookMarkView.getLeft() > 0)
            {
                int left = mBookMarkView.getLeft() - mLeftShadowWidth;
                mLeftShadowDrawable.setBounds(left, 0, left + mLeftShadowWidth, getHeight());
                mLeftShadowDrawable.draw(canvas);
            }
        }
        if (mRightShadowDrawable != null && mRightShadowWidth > 0)
        {
            int left = mBookMarkView.getRight();
            mRightShadowDrawable.setBounds(left, 0, left + mRightShadowWidth, getHeight());
            mRightShadowDrawable.draw(canvas);
        }
    }

    public void setIsMarked(boolean isMarked)
    {
        this.mIsMarked = isMarked;
    }

    public void setAllowBookmarked(boolean allowBookmarked)
    {
        this.mAllowBookmarked = allowBookmarked;
    }

    public void addBookMarkImageView()
    {
        mBookMarkImageView.setVisibility(View.VISIBLE);
    }

    public void removeBookMarkImageView()
    {
        mBookMarkImageView.setVisibility(View.INVISIBLE);
    }

    public void setPosition(int position)
    {
        this.mPosition = position;
    }

    public void setOnIsMarkedListener(OnIsMarkedListener onIsMarkedListener)
    {
        this.mOnIsMarkedListener = onIsMarkedListener;
    }

    public void setOnClickBookmarkViewListener(OnClickBookmarkViewListener onClickBookmarkViewListener)
    {
        this.mOnClickBookmarkViewListener = onClickBookmarkViewListener;
    }

    public interface OnIsMarkedListener
    {
        public void isMarked(int position, boolean isMarked);
    }

    public interface OnClickBookmarkViewListener
    {
        public void onChannelClicked(int position);
    }
}
