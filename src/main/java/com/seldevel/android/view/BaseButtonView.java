/*
 * Button that sets a bold or regular font from the app's assets, chosen either by a constructor
 * flag or by the isBold attribute of the BaseTextView styleable in XML.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.seldevel.android.R;
import com.seldevel.android.model.util.TypeFaceProvider;

/**
 * BaseButtonView Base Button - inits the fonts.
 */
public class BaseButtonView extends Button {

	/**
	 * Used by both initFonts methods for styled attributes and assets; only the two-argument
	 * constructors assign it.
	 */
	private Context mContext;

	public BaseButtonView(Context context) {
        super(context, null);
    }

	public BaseButtonView(Context context, boolean isBold) {
		super(context);
		mContext = context;
		initFonts(isBold);
	}

	public BaseButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Font loading is skipped when isInEditMode() reports a design-tool preview.
		if (!isInEditMode()) {
			initFonts(attrs);
		}
	}

	private void initFonts(AttributeSet attrs) {
		if (attrs != null) {
			// isBold is read from the BaseTextView styleable; if the attribute is absent it
			// defaults to false, giving the regular font.
			TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.BaseTextView);
			if (typeArray != null) {
				try {
                    boolean isBold = typeArray.getBoolean(R.styleable.BaseTextView_isBold, false);
                    if (isBold) {
                        setTypeface(TypeFaceProvider.getTypeFace(getContext(), "fonts/proxima_nova_bold.otf"));
                    } else {
                        setTypeface(TypeFaceProvider.getTypeFace(getContext(), "fonts/proxima_nova_reg.otf"));
                    }
				} catch (Exception e) {
					initFonts(null);
				} finally {
					// Recycling in finally returns the TypedArray even when font loading throws.
					typeArray.recycle();
				}
			}
		}
	}

	/**
	 * Loads the typeface straight from assets on each call rather than through TypeFaceProvider.
	 */
	protected void initFonts(boolean isBold) {
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), isBold ? "fonts/proxima_nova_bold.otf" : "fonts/proxima_nova_reg.otf"));
	}
}
