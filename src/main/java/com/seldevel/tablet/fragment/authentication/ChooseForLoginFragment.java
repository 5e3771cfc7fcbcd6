/*
 * Shows one step of the login flow, in which the user picks a country or an operator from a
 * spinner and presses next. onViewCreated reads the arguments to pick the mode, set up the
 * progress indicator, heading and prompt, and fill the spinner from the shared LoginDataHolder
 * lists. When there is more than one entry, a placeholder goes at position 0, and next only
 * proceeds once a real entry is chosen. The chosen string and the mode then go to an
 * OnNextClickedListener, either the one set through the setter or the host activity. An empty list
 * makes the fragment fire its own close action once layout is done.
 */
package com.seldevel.tablet.fragment.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.LoginProcessIndicator;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.model.configs.Consts;

import java.util.ArrayList;
import java.util.Collections;

public class ChooseForLoginFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = ChooseForLoginFragment.class.getSimpleName();

    public static final String PROGRESS_INDICATOR_SECTION_COUNT = "PROGRESS_INDICATOR_SECTION_COUNT";
    public static final String IS_SELECT_COUNTRY_MODE_FLAG      = "IS_SELECT_COUNTRY_MODE_FLAG";

    private RoundCornersButton mNextStepButton;
    private Spinner mSpinner;
    private   LoginProcessIndicator mLoginProcessIndicator;
    /**
     * Holds the spinner entries; after setup, index 0 is a placeholder exactly when size() is
     * greater than 1, because a list of 0 or 1 entries gets no placeholder.
     */
    private ArrayList<String>       mData;

    /**
     * Set to true whenever the arguments contain the key, whatever value it maps to.
     */
    private boolean isFromAnonymous;

    private boolean mIsSelectCountryMode;

    private OnNextClickedListener mOnNextClickedListener;

    public interface OnNextClickedListener {

        void onNextClicked ( String selectedItem, boolean isSelectCountryMode);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_for_login, container, false);
    }

    @Override
    public void onViewCreated (View root, Bundle savedInstanceState) {

        super.onViewCreated(root, savedInstanceState);

        mNextStepButton = (RoundCornersButton) root.findViewById(R.id.next_step_btn);
        mNextStepButton.setOnClickListener(this);
        // Starts looking inactive; the spinner listener below repaints it on the first selection.
        setNextButtonEnable(false);

        mLoginProcessIndicator = (LoginProcessIndicator) root.findViewById(R.id.login_process_indicator);
        final TextView tv = (TextView) root.findViewById(R.id.fragment_select_text_view_in_login);
        mSpinner = (Spinner) root.findViewById(R.id.login_spinner);


        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected (AdapterView<?> adapterView, View view, int position, long id) {

                // With a single entry there is no placeholder, so position 0 is the real value and
                // next is shown active; e.g. entries [placeholder, A, B] at position 0 stay
                // inactive, but [A] at position 0 turns active.
                if (position == 0 && mData.size() > 1) {
                    setNextButtonEnable(false);
                } else {
                    setNextButtonEnable(true);
                }

            }

            @Override
            public void onNothingSelected (AdapterView<?> adapterView) {

            }
        });

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("isFromAnonymous")) {
                isFromAnonymous = true;
            }
            mIsSelectCountryMode = args.getBoolean(IS_SELECT_COUNTRY_MODE_FLAG, false);
            // Defaults to 3 sections when the caller passes no count.
            int sectionCount = args.getInt(PROGRESS_INDICATOR_SECTION_COUNT, 3);
            mLoginProcessIndicator.setSectionAmount(sectionCount);
            int filledSectionCount;
            // Country mode fills 1 section; operator mode fills 2 of a 3-section indicator and 1
            // for any other count, e.g. 2 sections gives 1 filled.
            if (mIsSelectCountryMode) {
                filledSectionCount = 1;
            } else {
                if (sectionCount == 3) {
                    filledSectionCount = 2;
                } else filledSectionCount = 1;
            }
            mLoginProcessIndicator.setFilledSectionAmount(filledSectionCount);

            String txt;
            if (mIsSelectCountryMode) {
                txt = getString(com.seldevel.android.R.string.select_country);
            } else {
                txt = getString(com.seldevel.android.R.string.select_operator);
            }

            tv.setText(txt);

            int promptId;
            if (mIsSelectCountryMode) {
                promptId = com.seldevel.android.R.string.login_spinner_prompt_country;
            } else {
                promptId = com.seldevel.android.R.string.login_spinner_prompt_operator;
            }

            mSpinner.setPromptId(promptId);

            // get all available mData
            if (mIsSelectCountryMode) {

                mData = LoginDataHolder.INSTANCE.getCountryNames();
                // Sorting happens before the placeholder is inserted, so the placeholder stays at
                // index 0 and is not ordered among the names.
                Collections.sort(mData);

            } else {

                mData = LoginDataHolder.INSTANCE.getCountryOperators();

            }

            // With 0 or 1 entries the spinner cannot be opened and the lone entry, if any, is
            // already selected.
            if (mData.size() <= 1) {
                mSpinner.setClickable(false);
            } else {
                mSpinner.setClickable(true);

                // Inserting at index 0 shifts the real entries to positions 1..n; this same list
                // is what the adapter shows below.
                mData.add(0, mIsSelectCountryMode ? getString(com.seldevel.android.R.string.select_your_country)
                        : getString(com.seldevel.android.R.string.select_your_operator));

            }

        }

        // The close is posted so it runs after view creation finishes, and isAdded skips it if the
        // fragment has been detached by then.
        if (mData.isEmpty()) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onLeftButtonClicked();
                    }
                }
            });
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, mData);
        mSpinner.setAdapter(adapter);

    }

    @Override
    protected void setActionBarState () {
        if (mActionBarView != null) {
            mActionBarView.setOnActionBarButtonClickListener(this);
            mActionBarView.setState(Consts.ACTION_BAR_STATE.CLOSE, getString(com.seldevel.android.R.string
                                                                                                      .screen_title_login));
        }
    }

    @Override
    public void onLeftButtonClicked () {
        Utils.hideKeyboard(getActivity());
        // Forwards the close to the host's listener with index 0.
        mOnHostedActionBarButtonClickListener.onLeftButtonClicked(0);
    }

    @Override
    public void onRightButtonClicked () {
        mOnHostedActionBarButtonClickListener.onRightButtonClicked(0);
    }

    @Override
    public void onClick (View view) {

        switch (view.getId()) {

        case R.id.next_step_btn:
            // Same rule as the selection listener: proceed when the only entry is shown or when
            // something other than the placeholder at 0 is selected.
            if (mData.size() == 1 || mSpinner.getSelectedItemPosition() != 0) {
                onItemSelected();
            }
            break;

        }

    }

    private void onItemSelected () {

        String selected = (String) mSpinner.getSelectedItem();

        // The host activity is used only when no listener was set through
        // setOnNextClickedListener, so an explicit listener always takes priority.
        if (mOnNextClickedListener == null && getActivity() instanceof OnNextClickedListener) {
            mOnNextClickedListener = (OnNextClickedListener) getActivity();
        }
        if (mOnNextClickedListener != null) {
            mOnNextClickedListener.onNextClicked(selected, mIsSelectCountryMode);
        }
    }

    public void setOnNextClickedListener (OnNextClickedListener listener) {
        mOnNextClickedListener = listener;
    }

    /**
     * Only repaints the button (brand fill and text when active, grey fill and white text when
     * inactive); the button stays clickable either way, so onClick's own position check is what
     * blocks advancing on the placeholder.
     */
    private void setNextButtonEnable (boolean isActive) {

        if (isActive) {
            mNextStepButton.setButtonColor(getResources().getColor(R.color.brand_color_normal));
            mNextStepButton.setButtonTextColor(
                                                      getResources().getColor(com.seldevel.android.R.color.brand_color_text),
                    getResources().getColor(com.seldevel.android.R.color.brand_color_text),
                    getResources().getColor(com.seldevel.android.R.color.brand_color_text));

        } else {
            mNextStepButton.setButtonColor(getResources().getColor(R.color.def_gry_btn_color),
                    getResources().getColor(R.color.def_gry_btn_color),
                    getResources().getColor(R.color.def_gry_btn_color));
            mNextStepButton.setButtonTextColor(getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white));

        }

    }

}
