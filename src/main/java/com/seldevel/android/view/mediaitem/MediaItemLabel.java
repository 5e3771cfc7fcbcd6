/*
 * Shows a media item's status as a padded text label; setType either styles it with a string,
 * white text and a background for CONTINUE and FOLLOWING, or hides it.
 */
package com.seldevel.android.view.mediaitem;

import android.content.Context;
import android.util.AttributeSet;

import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;

public class MediaItemLabel extends BaseTextView {


	public enum Type {
		NONE,
		CONTINUE,
		WATCHED,
		FOLLOWING		
	}

	public MediaItemLabel(Context context, int type) {
		this(context, null);
	}

	public MediaItemLabel(Context context, AttributeSet attrs) {

		super(context, attrs, true);
		// 6dp left and right and 3dp top and bottom, each passed through Utils.dpToPx before use.
		setPadding(Utils.dpToPx(6),Utils.dpToPx(3),Utils.dpToPx(6),Utils.dpToPx(3));
		
	}
	

	public void setType(Type labelType) {
		// made visible first so a label hidden by an earlier call reappears; the default branch
		// undoes this, so NONE and WATCHED end up GONE.
		setVisibility(VISIBLE);
		switch (labelType) {
        case CONTINUE:
			setText(getResources().getText(R.string.media_item_label_continue));
			setTextColor(getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.btn_continue);
			break;
        case FOLLOWING:
			setText(getResources().getText(R.string.media_item_label_following));
			setTextColor(getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.btn_continue);
			break;
		case NONE:
		default:
			setVisibility(GONE);
			break;
		}
	}	
}
