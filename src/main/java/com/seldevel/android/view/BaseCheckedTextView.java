/*
 * A CheckedTextView that picks a bold or regular font asset from the shared isBold styled
 * attribute, or from a constructor flag. setYFraction places the view at a multiple of its own
 * height.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.seldevel.android.R;
import com.seldevel.android.model.util.TypeFaceProvider;

public class BaseCheckedTextView extends CheckedTextView
{
    private Context mContext;

    public BaseCheckedTextView(Context context)
    {
        this(context, null);
    }

    public BaseCheckedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;

        if (!isInEditMode())
        {
            initFonts(attrs);
        }
    }

    /**
     * this(context, null) first runs the attribute path with null attrs (outside edit mode), and
     * the flag-based font then overrides it.
     */
    public BaseCheckedTextView(Context context, boolean isBold)
    {
        this(context, null);
        initFonts(isBold);
    }

    private void initFonts(AttributeSet attrs)
    {
        // Uses the BaseTextView styleable, so the same isBold attribute works for both classes. A
        // missing attribute defaults to the regular font.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseTextView);
        try
        {
            if (ta != null)
            {
                boolean isBold = ta.getBoolean(R.styleable.BaseTextView_isBold, false);
                if (isBold)
                {
                    setTypeface(TypeFaceProvider.getTypeFace(getContext(), "fonts/proxima_nova_bold.otf"));
                }
                else
                {
                    setTypeface(TypeFaceProvider.getTypeFace(getContext(), "fonts/proxima_nova_reg.otf"));
                }
            }
        }
        catch (Exception e)
        {
            // leave the current typeface
        }
        finally
        {
            ta.recycle();
        }
    }
    
    /**
     * Loads the font straight from assets on every call, instead of going through TypeFaceProvider
     * as the attribute path does.
     */
    private void initFonts(boolean isBold)
    {
        Typeface typeFace;
        if (isBold)
        {
            typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/proxima_nova_bold.otf");
        }
        else
        {
            typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/proxima_nova_reg.otf");
        }
        setTypeface(typeFace);
    }


    public float getYFraction()
    {
        return this.getHeight();
    }

    /**
     * Height 100 and fraction 0.5 give a y of 50. Before layout, when the height is 0, the fixed
     * fallback of -9999 is used instead.
     */
    public void setYFraction(float fraction)
    {
        int height = this.getHeight();
        this.setY((height > 0) ? (height * fraction) : -9999);
    }
}
