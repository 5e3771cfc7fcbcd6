package com.seldevel.android.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.seldevel.android.view.BaseCustomActionBar;

/**
 * Base of the screens hosted in the center container. Holds the custom action bar of the hosting activity and
 * the hosting activity's listener for the action bar buttons.
 */
public abstract class BaseFragment extends Fragment implements BaseCustomActionBar.OnActionBarButtonClickListener {

    /**
     * Implemented by the hosting activity, receives the action of the pressed action bar button
     * (one of the BaseCustomActionBar STATE_* values)
     */
    public interface OnHostedActionBarButtonClickListener {
        public void onLeftButtonClicked(int action);

        public void onRightButtonClicked(int action);
    }

    protected BaseCustomActionBar mActionBarView;
    protected OnHostedActionBarButtonClickListener mOnHostedActionBarButtonClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mOnHostedActionBarButtonClickListener = (OnHostedActionBarButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHostedActionBarButtonClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hosting activity installs its custom action bar as the ActionBar custom view
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            mActionBarView = (BaseCustomActionBar) actionBar.getCustomView();
        }

        if (mActionBarView != null) {
            setActionBarState();
        }
    }

    /**
     * Sets the action bar state of this screen, called when the screen's view is created
     */
    protected abstract void setActionBarState();
}
