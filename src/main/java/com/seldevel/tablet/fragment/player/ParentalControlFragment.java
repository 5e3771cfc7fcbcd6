/*
 * Shows a four-digit PIN keypad and checks the entered PIN against the rule id passed in its
 * arguments. newInstance stores the rule id, onCreateView reads it back, and onViewCreated hooks
 * every key to onClick, which routes close, cancel and delete and otherwise appends a digit. The
 * typed digits live in the shared code string, and the points array mirrors its length by tinting
 * one dot per digit. On the fourth digit the PIN goes to the API manager. A valid answer triggers
 * the close listener and then the validate callback; a rejected one clears the input and shows the
 * retry text.
 */
package com.seldevel.tablet.fragment.player;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.listener.OnParentalControlCallback;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;

public class ParentalControlFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ParentalControlFragment.class.getSimpleName();
    private TextView buttontNumber1, buttontNumber2, buttontNumber3, buttontNumber4, buttontNumber5;
    private TextView buttontNumber6, buttontNumber7, buttontNumber8, buttontNumber9, buttontNumber0;
    private TextView buttontCancel , tryAgainTextView;
    private ImageView buttontClose;
    private RelativeLayout buttontDelete;
    /**
     * Entry dots; index i is tinted exactly while code holds more than i digits.
     */
    private ImageView[] points = new ImageView[4];
    /**
     * Digits typed so far, from zero to four characters.
     */
    private String code = "";
    public static final String ARGUMENT_RULE_ID = "rule_id";
    /**
     * Stays 0 when the arguments lack ARGUMENT_RULE_ID.
     */
    private int mRuleId;

    private OnParentalControlClose mOnParentalControlClose;
    private OnParentalControlCallback mOnParentalControlCallback;

    /**
     * The rule id travels in the argument bundle rather than a constructor, because Android
     * recreates fragments through the no-argument constructor and restores only their arguments.
     */
    public static ParentalControlFragment newInstance(int ruleId) {
        ParentalControlFragment pcf = new ParentalControlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_RULE_ID, ruleId);
        pcf.setArguments(bundle);
        return pcf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle!=null && bundle.containsKey(ARGUMENT_RULE_ID)){
            mRuleId = bundle.getInt(ARGUMENT_RULE_ID);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_parental_contol, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    private void init(View view){
        buttontNumber1 = (TextView) view.findViewById(R.id.number1);
        buttontNumber2 = (TextView) view.findViewById(R.id.number2);
        buttontNumber3 = (TextView) view.findViewById(R.id.number3);
        buttontNumber4 = (TextView) view.findViewById(R.id.number4);
        buttontNumber5 = (TextView) view.findViewById(R.id.number5);
        buttontNumber6 = (TextView) view.findViewById(R.id.number6);
        buttontNumber7 = (TextView) view.findViewById(R.id.number7);
        buttontNumber8 = (TextView) view.findViewById(R.id.number8);
        buttontNumber9 = (TextView) view.findViewById(R.id.number9);
        buttontNumber0 = (TextView) view.findViewById(R.id.number0);
        buttontCancel = (TextView) view.findViewById(R.id.cancel);
        buttontClose = (ImageView) view.findViewById(R.id.close);
        buttontDelete = (RelativeLayout) view.findViewById(R.id.delete);
        tryAgainTextView = (TextView)view.findViewById(R.id.try_again);
        // Hidden until a check returns an invalid PIN.
        tryAgainTextView.setVisibility(View.INVISIBLE);

        points[0] = (ImageView) view.findViewById(R.id.point1);
        points[1] = (ImageView) view.findViewById(R.id.point2);
        points[2] = (ImageView) view.findViewById(R.id.point3);
        points[3] = (ImageView) view.findViewById(R.id.point4);

        buttontNumber1.setOnClickListener(this);
        buttontNumber2.setOnClickListener(this);
        buttontNumber3.setOnClickListener(this);
        buttontNumber4.setOnClickListener(this);
        buttontNumber5.setOnClickListener(this);
        buttontNumber6.setOnClickListener(this);
        buttontNumber7.setOnClickListener(this);
        buttontNumber8.setOnClickListener(this);
        buttontNumber9.setOnClickListener(this);
        buttontNumber0.setOnClickListener(this);
        buttontCancel.setOnClickListener(this);
        buttontClose.setOnClickListener(this);
        buttontDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than close, cancel or delete is cast to TextView and its label taken as a
        // digit, which holds because init registers this listener only on the ten number keys and
        // those three controls.
        if (view == buttontClose) {
            dismiss();
        } else if (view == buttontCancel) {
            clearInput();
        } else if (view == buttontDelete) {
            deleteNumber();
        } else {
            numberPicked(((TextView) view).getText().toString());
        }
    }

    private void numberPicked(String number) {
        // Further digits are ignored once four are entered. Example: code "12" plus "7" gives
        // "127", so points[2] is tinted; another digit makes four and starts the check.
        if (code.length() < 4) {
            code = code.concat(number);
            points[code.length() - 1].setColorFilter(getResources().getColor(com.seldevel.android.R.color.parental_text_color));
            if (code.length() == 4) checkParentalPin();
        }
    }

    private void deleteNumber() {
        // The guard keeps substring from running on empty input. Example: "127" becomes "12" and
        // points[2] is cleared, the dot that was tinted for the removed digit.
        if (!code.isEmpty()) {
            code = code.substring(0, code.length() - 1);
            points[code.length()].setColorFilter(null);
        }
    }

    private void clearInput() {
        code = "";
        for (int i = 0; i < 4; i++) points[i].setColorFilter(null);
    }

    private void checkParentalPin() {
           // The progress dialog covers the keypad while the request runs; both response paths
           // dismiss it.
           final Dialog dialog = ProgressBarIndicator.show(getActivity());
        SeldevelAPIManagerV2.getInstance().requestCheckParentalPIN(mRuleId, code,
                new AbsOnSeldevelAPIResponse<Boolean>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<Boolean> booleanAPIResponse) {
                        dialog.dismiss();
                        boolean valid = booleanAPIResponse.getResponse();
                        // Removing the invalid digits lets the user retype at once, while the
                        // retry text stays visible until a later valid answer.
                        if (valid) {
                            tryAgainTextView.setVisibility(View.INVISIBLE);
                            // The close listener runs before onParentalControlValidate, so the
                            // host learns of the close first.
                            dismiss();
                            if (mOnParentalControlCallback != null) {
                                mOnParentalControlCallback.onParentalControlValidate();
                            }
                        }else{
                            clearInput();
                            tryAgainTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        // Resets the digits and dots like clearInput but leaves the retry text
                        // unchanged.
                        code = "";
                        for (int i = 0; i < 4; i++) points[i].setColorFilter(null);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Only tells the host; the fragment does not remove itself, so nothing closes when no close
     * listener is set.
     */
    private void dismiss(){
        if (mOnParentalControlClose!=null){
            mOnParentalControlClose.onParentalPinClose();
        }
    }
    public void setOnParentalControlCallback(OnParentalControlCallback onParentalControlCallback) {
        this.mOnParentalControlCallback = onParentalControlCallback;
    }

    public void setOnParentalControlClose(OnParentalControlClose onParentalControlClose) {
        this.mOnParentalControlClose = onParentalControlClose;
    }

    /**
     * The host implements this to take the keypad away, both on the close button and after a valid
     * PIN.
     */
    public interface OnParentalControlClose{
        public void onParentalPinClose();
    }


}
