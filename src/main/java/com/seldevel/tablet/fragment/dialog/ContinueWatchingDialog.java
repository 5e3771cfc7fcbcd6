/*
 * A dialog asking whether to continue watching or start over, reporting the choice to an
 * OnButtonClickListener. A button tap sends BUTTON_CONTINUE or BUTTON_START_OVER and sets
 * mDismissedByButton. Any other dismissal, such as touching outside, makes onDismiss send -1
 * instead. The listener and the Continue label have to be set before the view is created, and
 * onClick itself never dismisses the dialog.
 */
package com.seldevel.tablet.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blinknow.tablet.R;
import com.seldevel.android.view.RoundCornersButton;

public class ContinueWatchingDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Codes passed to onButtonClick and accepted by setButtonText; -1 is used for a dismissal
     * without a button.
     */
    public static final int BUTTON_CONTINUE = 100;
    public static final int BUTTON_START_OVER = 101;

    private OnButtonClickListener mOnButtonClickListener;
    private RoundCornersButton mButtonContinue;
    private RoundCornersButton mButtonStartOver;
    /**
     * Stored here and only applied in onViewCreated, so a call after the view exists does not
     * change the shown label.
     */
    private String mContinueButtonText;
    /**
     * Set before the listener runs so the following onDismiss does not also report -1.
     */
    private boolean mDismissedByButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_continue_watching, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_start_over);
        // Touching outside closes the dialog, which reaches onDismiss and reports -1.
        getDialog().setCanceledOnTouchOutside(true);
        super.onViewCreated(view, savedInstanceState);

        mButtonContinue = (RoundCornersButton) view.findViewById(R.id.fragment_continue_watching_button_continue);
        mButtonStartOver = (RoundCornersButton) view.findViewById(R.id.fragment_continue_watching_button_start_over);

        mButtonContinue.setOnClickListener(this);
        mButtonStartOver.setOnClickListener(this);

        if (mContinueButtonText != null){
            mButtonContinue.setButtonText(mContinueButtonText);
        }
    }

    /**
     * Any id other than the two button constants throws IllegalArgumentException.
     */
    public void setButtonText(int button, String text) {
        switch (button) {
            case BUTTON_CONTINUE:
                mContinueButtonText = text;
                break;
            case BUTTON_START_OVER:

                break;
            default:
                throw new IllegalArgumentException("Wrong button id has been passed");
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing and the flag stays false.
        if (mOnButtonClickListener != null){
            mDismissedByButton = true;
            switch (v.getId()){
                case R.id.fragment_continue_watching_button_continue:
                    mOnButtonClickListener.onButtonClick(BUTTON_CONTINUE);
                    break;
                case R.id.fragment_continue_watching_button_start_over:
                    mOnButtonClickListener.onButtonClick(BUTTON_START_OVER);
                    break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Example: tapping Continue sends 100 and sets the flag, so dismissing afterwards sends
        // nothing more; tapping outside sends only -1.
        if (!mDismissedByButton && mOnButtonClickListener != null){
            mOnButtonClickListener.onButtonClick(-1);
        }
    }

    public void setOnClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        public void onButtonClick(int buttonId);
    }
}
