/*
 * Shows a modal, non-cancelable progress dialog with a spinning spinner tinted in the brand
 * colour, and dismisses such a dialog without failing. The caller keeps the returned Dialog and
 * later passes it to safeDialogDismiss.
 */
package com.seldevel.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;

public class ProgressBarIndicator {
	
	public static Dialog show(Context context){
		Dialog progressDialog = new Dialog(context, R.style.Theme_NoTitleBar_DoNotDim);
		progressDialog.setContentView(R.layout.progress_bar_indicator);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.brand_spinner);
		
		ImageView spinnerView = (ImageView)progressDialog.findViewById(R.id.custom_progress_bar_spinner);
		// The spinner image's background is tinted, not its source image.
		Drawable spinnerDrawable = spinnerView.getBackground();
		Utils.setDrawableColor(spinnerDrawable, context.getResources().getColor(R.color.brand_color_normal));
		spinnerView.startAnimation(animation);
		progressDialog.show();
		// Back presses and outside touches can't close the dialog, so the caller must dismiss it.
		progressDialog.setCancelable(false);
		return progressDialog;
	}
	
	public static void safeDialogDismiss(Dialog dialog){
        // Does nothing for null or already hidden dialogs, so it can be called more than once.
        if(dialog != null && dialog.isShowing())
           dialog.dismiss();
	}

}
