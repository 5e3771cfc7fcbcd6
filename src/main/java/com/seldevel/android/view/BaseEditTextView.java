/*
 * An EditText that, when inflated with XML attributes outside the layout editor, picks a regular
 * or bold font from assets using the isBold attribute of the BaseTextView styleable, falling back
 * to the regular font if reading attributes fails.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.seldevel.android.R;
import com.seldevel.android.model.util.TypeFaceProvider;

public class BaseEditTextView extends EditText
{
    private Context mContext;

    public BaseEditTextView(Context context)
    {
        super(context, null);
    }

    public BaseEditTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Must be assigned before initFonts runs, since initFonts reads assets and styled
        // attributes through this field.
        this.mContext = context;

        // Skips asset loading in the layout editor preview.
        if (!isInEditMode())
        {
            initFonts(attrs);
        }
    }

    private void initFonts(AttributeSet attrs)
    {
        if (attrs == null)
        {
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/proxima_nova_reg.otf");
            setTypeface(typeFace);
        }
        else
        {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.BaseTextView);
            try
            {
                if (ta != null)
                {
                    // An absent isBold attribute reads as false, giving the regular font.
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
                // Any failure while reading attributes falls back to the null-attrs path, loading
                // the regular font directly from assets.
                initFonts(null);
            }
            finally
            {
                ta.recycle();
            }
        }
    }
    
}
