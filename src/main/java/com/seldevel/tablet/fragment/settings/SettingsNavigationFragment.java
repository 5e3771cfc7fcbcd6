/*
 * Shows a settings menu of three text-view buttons for account, privacy and about, and passes each
 * click to a listener given at creation. The views are found in onViewCreated, and initComponents
 * then wires their clicks and highlights privacy as the starting choice. Each click first calls
 * the matching listener method, then restyles all three buttons so that only the clicked one looks
 * selected.
 */
package com.seldevel.tablet.fragment.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blinknow.tablet.R;

public class SettingsNavigationFragment extends Fragment implements View.OnClickListener {

    private TextView mAccount;
    private TextView mPrivacy;
    private TextView mAbout;

    /**
     * Set only in newInstance; onClick calls it with no null check, so it must be set before any
     * button is clicked.
     */
    private OnSettingsButtonClickedListener mSettingsButtonClickedListener;

    public interface OnSettingsButtonClickedListener {
        void OnAccountSettingsClicked();
        void OnPrivacySettingsClicked();
        void OnAboutSettingsClicked();
    }

    public static SettingsNavigationFragment newInstance(OnSettingsButtonClickedListener onSettingsButtonClickedListener) {
        SettingsNavigationFragment settingsNavigationFragment = new SettingsNavigationFragment();
        settingsNavigationFragment.mSettingsButtonClickedListener = onSettingsButtonClickedListener;
        return settingsNavigationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAccount = (TextView) view.findViewById(R.id.main_settings_account_btn);
        mPrivacy = (TextView) view.findViewById(R.id.main_settings_privacy_btn);
        mAbout  = (TextView) view.findViewById(R.id.main_settings_about_btn);

        initComponents();
    }

    private void initComponents() {
        mAccount.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mAbout.setOnClickListener(this);

        // Privacy starts out highlighted, but no listener method is called for this first
        // selection.
        markSelectedButtonById(R.id.main_settings_privacy_btn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.main_settings_account_btn:
                // Account
                mSettingsButtonClickedListener.OnAccountSettingsClicked();
                break;
            case R.id.main_settings_privacy_btn:
                // Privacy
                mSettingsButtonClickedListener.OnPrivacySettingsClicked();
                break;
            case R.id.main_settings_about_btn:
                // About
                mSettingsButtonClickedListener.OnAboutSettingsClicked();
                break;
        }
        // Only the three buttons register this listener, so the id always matches one of them and
        // exactly one button ends up highlighted.
        markSelectedButtonById(id);
    }

    /**
     * Each button compares its own id with the given one, gets the brand background and black text
     * on a match, and the default style otherwise.
     */
    private void markSelectedButtonById(int id) {
        markIfSelected(mAccount, id);
        markIfSelected(mPrivacy, id);
        markIfSelected(mAbout, id);
    }

    private void markIfSelected(TextView textView, int id) {
        Resources res = getActivity().getResources();

        if (textView.getId() == id) {
            textView.setBackgroundResource(com.seldevel.android.R.drawable.brand_color_normal_drawable);
            textView.setTextColor(res.getColor(com.seldevel.android.R.color.black));
        } else {
            // Setting a background resource of 0 removes any drawable, and a colour of 0 is fully
            // transparent.
            textView.setBackgroundResource(0);
            textView.setBackgroundColor(0);
            textView.setTextColor(res.getColor(com.seldevel.android.R.color.default_text));
        }
    }
}
