/*
 * Draws the network image clipped to a circle centred in the view, with a diameter equal to the
 * shorter side.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that shows its image inside a circle (user photos)
 */
public class RoundedNetworkImageView extends NetworkImageView
{
    private final Path mClipPath = new Path();

    public RoundedNetworkImageView(Context context)
    {
        super(context);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mClipPath.reset();
        // Rebuilt on every draw from the current size. A 200x120 view gets a circle of radius 60
        // centred at (100, 60), so the image is cut off at both sides.
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the circular clip from affecting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
