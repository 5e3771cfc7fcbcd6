/*
 * Builds the settings screen from two child fragments: a navigation pane that reports its clicks
 * back to this fragment, and a content pane that starts on the privacy page. Account and privacy
 * clicks replace the content pane through the child back stack, while the about click shows an
 * information dialog through the parent fragment manager instead. Action bar setup and its button
 * clicks are passed on to the hosting listener.
 */
package com.seldevel.tablet.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.tablet.fragment.dialog.InfoDialogFragment;
import com.seldevel.tablet.model.configs.Consts;

/**
 * Settings screen of the center pane: the navigation on one side, the selected page (privacy first) on the other.
 * Page changes go to the child back stack, which the activity pops on back.
 */
public class SettingsContainerFragment extends BaseFragment implements SettingsNavigationFragment.OnSettingsButtonClickedListener {

    private final String TAG = SettingsContainerFragment.class.getSimpleName();

    /**
     * A public no-argument constructor lets the framework recreate the fragment from saved state.
     */
    public SettingsContainerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first pages are added without addToBackStack, so popping the child back stack never
        // leaves the content pane empty.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_settings_container_navigation, SettingsNavigationFragment.newInstance(this))
                .add(R.id.fragment_settings_container_content, new SettingsPrivacyFragment())
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_container, container, false);
    }

    @Override
    public void OnAccountSettingsClicked() {
        showPage(new SettingsAccountFragment());
    }

    @Override
    public void OnPrivacySettingsClicked() {
        showPage(new SettingsPrivacyFragment());
    }

    @Override
    public void OnAboutSettingsClicked() {
        // getFragmentManager is the manager this fragment lives in, not the child one, so the
        // dialog and its back-stack entry sit beside this screen rather than inside it.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putInt(InfoDialogFragment.ARGUMENT_STATE, InfoDialogFragment.ARGUMENT_STATE_INFORMATION);

        InfoDialogFragment aDialog = InfoDialogFragment.newInstance();
        aDialog.setArguments(fragmentArguments);
        // Putting the transaction on the back stack lets back dismiss the dialog before it leaves
        // the screen.
        fragmentTransaction.addToBackStack(null);

        aDialog.show(fragmentTransaction, null);
    }

    private void showPage(Fragment page) {
        // replace removes the current page, and addToBackStack keeps that step so that back
        // restores the previous page.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_settings_container_content, page)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void setActionBarState() {
        mActionBarView.setOnActionBarButtonClickListener(this);
        mActionBarView.setState(Consts.ACTION_BAR_STATE.DARK_MENU_PROFILE, getString(R.string.screen_title_settings));
    }

    @Override
    public void onLeftButtonClicked() {
        // The fixed numbers passed on here and below are interpreted by the hosting listener.
        mOnHostedActionBarButtonClickListener.onLeftButtonClicked(1);
    }

    @Override
    public void onRightButtonClicked() {
        mOnHostedActionBarButtonClickListener.onRightButtonClicked(4);
    }
}
