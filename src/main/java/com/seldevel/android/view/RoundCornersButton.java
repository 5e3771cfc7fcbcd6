/*
 * Wraps an inner DefaultWhiteButton and an image effect layer in one frame inflated from a layout.
 * The styled attributes from XML are handed to the inner button to set it up. Listener, colour,
 * text, selection and enabled calls are forwarded to the inner button, so callers treat the frame
 * as the button itself.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;

public class RoundCornersButton extends FrameLayout {

    /**
     * Inner button that receives the click, text and colour calls.
     */
    private DefaultWhiteButton mWhiteButton;
    /**
     * Effect image drawn with the button; it is only affected by setEnabled.
     */
    private ImageView          mFxLayer;

    public RoundCornersButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.round_corners_button, this);
        mWhiteButton = (DefaultWhiteButton) findViewById(R.id.round_corners_button_white_btn);
        mFxLayer = (ImageView) findViewById(R.id.round_corners_button_fx_layer);
        // Attributes are read against the RoundCornersButton styleable and parsed by the inner
        // button, not by this frame.
        TypedArray typeArray = context
                .obtainStyledAttributes(attrs, R.styleable.RoundCornersButton);

        // Passing the attributeSet to the button view to parse
        // additional attributes
        if (typeArray == null) {
            throw new NullPointerException("When using RoundCornersButton, you must define "
                    + "at least its color using app:colorFilter attribute");
        }
        mWhiteButton.initButton(typeArray);

        // Init layout FX layer
        Drawable fxLayerDrawable = getResources().getDrawable(R.drawable.btn_fx);
        if (fxLayerDrawable != null) {
            // An overlay colour filter with colour 0 is applied to the effect drawable; a missing
            // drawable skips this and is passed through as is.
            fxLayerDrawable.setColorFilter(0, PorterDuff.Mode.OVERLAY);
        }
        Utils.setBackgroundDrawable(mFxLayer, fxLayerDrawable);

        // Allow getId() method to return the id of the button and not of the FX layer
        mWhiteButton.setId(getId());
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Listeners go to the inner button, since it is the view that takes the touches.
        mWhiteButton.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        mWhiteButton.setOnLongClickListener(l);
    }

    public void setButtonColor(int color) {
        mWhiteButton.setColor(color);
    }
    
    public void setButtonColor(int colorMain, int colorClicked, int colorDisabled){
    	mWhiteButton.setColor(colorMain, colorClicked, colorDisabled);
    }

    public void setButtonTextColor(int color) {
        mWhiteButton.setTextColor(color);
    }
    
    public void setButtonTextColor(int colorMain, int colorClicked, int colorDisabled) {
        mWhiteButton.setTextColor(colorMain, colorClicked, colorDisabled);
    }
    
    public String getButtonText() {

        // Returns null instead of "null" when the button has no text.
        return (mWhiteButton.getText() != null) ? mWhiteButton.getText().toString() : null;

    }

    public void setButtonText(String text) {

        mWhiteButton.setText(text);

    }

    public void setDrawableLeft(int drawableLeft) {
        mWhiteButton.setDrawableLeft(drawableLeft);
    }

    public Button getButtonView() {
        return mWhiteButton;
    }

    @Override
    public void setSelected(boolean selected) {
        // The inner button and the frame both get the selected state, so either one can draw it.
        mWhiteButton.setSelected(selected);
        super.setSelected(selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mWhiteButton.setEnabled(enabled);
        // The effect layer also gets the state, so it can show the disabled look.
        mFxLayer.setEnabled(enabled);
    }

    public void setBgDrawable(int resId) {
        // Sets the inner button's background, not the frame's.
        mWhiteButton.setBackgroundResource(resId);
    }

}
