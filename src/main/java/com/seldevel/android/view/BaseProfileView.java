/*
 * An abstract profile header that reads a mandatory position attribute at construction and grabs
 * the SDK session manager. Subclasses build their views in initViews.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldevel.android.R;
import com.seldevel.sdk.logic.SessionManager;
import com.seldevel.sdk.logic.SeldevelSDK;

public abstract class BaseProfileView extends LinearLayout
{

    protected SessionManager mSessionManager;
    protected Context mContext;
    protected int mCurrentPosition;
    protected final int POSITION_ERROR = -1;
    protected final int POSITION_SIDE_MENU = 1;
    protected final int POSITION_ACTION_BAR = 2;

    protected BaseTextView mUsername;
    protected RoundedNetworkImageView mRoundNetworkImageView;
    protected View mGreyFrame;
    protected ImageView mRegImage;

    public BaseProfileView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initVars(context, attr);
    }

    private void initVars(Context context, AttributeSet attr)
    {
        mContext = context;
        mSessionManager = SeldevelSDK.getSessionManager();

        TypedArray typedArray = mContext.obtainStyledAttributes(attr, R.styleable.BaseProfileView);
        // A missing position attribute yields the -1 default and throws IllegalStateException. Any
        // other value, not only 1 or 2, is read again and stored in mCurrentPosition.
        switch (typedArray.getInt(R.styleable.BaseProfileView_position, POSITION_ERROR))
        {
        case POSITION_ERROR:
            throw new IllegalStateException("ProfileView must have position attribute");

        default:
            mCurrentPosition = typedArray.getInt(R.styleable.BaseProfileView_position, POSITION_ERROR);
            break;
        }
    }

    /**
     * Not called from this class's constructor, so the subclass or caller decides when the views
     * are built.
     */
    public abstract void initViews();

}
