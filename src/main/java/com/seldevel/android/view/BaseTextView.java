/*
 * A TextView that applies a bold or regular font asset, optionally italic, from the isBold and
 * isItalic styled attributes, or from a constructor flag. setYFraction places the view at a
 * multiple of its own height.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.seldevel.android.R;
import com.seldevel.android.model.util.TypeFaceProvider;

public class BaseTextView extends TextView
{
    private Context mContext;

    public BaseTextView(Context context)
    {
        this(context, null);
    }

    public BaseTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;

        if (!isInEditMode())
        {
            initFonts(attrs);
        }
    }
    
    /**
     * The attribute path runs first, and the flag-based font then replaces whatever typeface it
     * set.
     */
    public BaseTextView(Context context, AttributeSet attrs, boolean isBold)
    {
        this(context, attrs);
        initFonts(isBold);
    }

    private void initFonts(AttributeSet attrs)
    {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseTextView);
        try
        {
            // Both typefaces are fetched before the attributes are read, so a failure in either
            // leaves the current typeface in place.
            Typeface boldTypeFace = TypeFaceProvider.getTypeFace(getContext(), "fonts/proxima_nova_bold.otf");
            Typeface regularTypeFace = TypeFaceProvider.getTypeFace(getContext(), "fonts/proxima_nova_reg.otf");

            if (ta != null)
            {
                boolean isItalic = ta.getBoolean(R.styleable.BaseTextView_isItalic, false);
                boolean isBold = ta.getBoolean(R.styleable.BaseTextView_isBold, false);

                // Italic is applied as a style on top of the chosen face: bold with italic uses
                // BOLD_ITALIC, and regular with italic uses ITALIC.
                if (isBold)
                {
                    if (isItalic)
                        setTypeface(boldTypeFace, Typeface.BOLD_ITALIC);
                    else
                        setTypeface(boldTypeFace);
                }
                else
                {
                    if (isItalic)
                        setTypeface(regularTypeFace, Typeface.ITALIC);
                    else
                        setTypeface(regularTypeFace);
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
     * Unlike the attribute path, this reads the asset directly on every call and never applies an
     * italic style.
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
     * Height 80 and fraction -1 give a y of -80. Before layout, when the height is 0, the fixed
     * fallback of -9999 is used instead.
     */
    public void setYFraction(float fraction)
    {
        int height = this.getHeight();
        this.setY((height > 0) ? (height * fraction) : -9999);
    }

}
