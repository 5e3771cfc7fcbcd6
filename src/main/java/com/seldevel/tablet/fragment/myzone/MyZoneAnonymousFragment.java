/*
 * Shows a sign-in prompt to users who are not logged in and passes a tap on its login button to a
 * listener supplied by the caller. The factory stores the listener on the new instance,
 * onCreateView inflates the layout and wires the button to this fragment, and onClick forwards the
 * press to that listener.
 */
package com.seldevel.tablet.fragment.myzone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.model.listener.OnAnonymousButtonClickListener;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundCornersButton;

public class MyZoneAnonymousFragment extends Fragment implements View.OnClickListener {
    // The object of the interface
    private OnAnonymousButtonClickListener mAnonymousButtonClickListener;

    // Members
    private BaseTextView mTitle;
    private RoundCornersButton mBrandLoginBtn;

    /**
     * Builds the fragment and keeps the caller's listener, which onClick later calls.
     */
    public static MyZoneAnonymousFragment newInstance(OnAnonymousButtonClickListener onAnonymousButtonClickListener) {
        MyZoneAnonymousFragment anonymousFragment = new MyZoneAnonymousFragment();
        anonymousFragment.mAnonymousButtonClickListener = onAnonymousButtonClickListener;
        return anonymousFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anonymous, container, false);

        mBrandLoginBtn = (RoundCornersButton) view.findViewById(R.id.fragment_anonymous_brand_button);
        mTitle = (BaseTextView) view.findViewById(R.id.fragment_anonymous_title);

        mBrandLoginBtn.setOnClickListener(this);
        // The title text size comes from passing 35 through Utils.pxToDp, and setTextSize(float)
        // treats that value as scaled pixels.
        setTitle(getString(R.string.my_zone_friends_activity_main_login_message), Utils.pxToDp(35));

        return view;
    }

    private void setTitle(String text, float textSize) {
        mTitle.setText(text);
        mTitle.setTextSize(textSize);
    }

    @Override
    public void onClick(View v) {
        // Only the login button's id is handled, so a click from any other view falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.fragment_anonymous_brand_button:
                mAnonymousButtonClickListener.onSeldeVelLoginClicked();
                break;
        }
    }
}
