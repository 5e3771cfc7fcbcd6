/*
 * A dialog for writing a comment on a Media item and sharing it to Facebook, Twitter or both.
 * Every edit passes through afterTextChanged, which counts the characters left against a 140 limit
 * and turns off the Twitter toggle when the text is too long. It also decides, through
 * setPostButtonVisibility, whether Post is enabled, and toggle changes reach the same check
 * through onCheckedChanged. On Post, a checked Facebook toggle sends the text through SocialHelper
 * behind a progress dialog, and a checked Twitter toggle opens TwitterWebViewActivity with the
 * text as an extra.
 */
package com.seldevel.tablet.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.TwitterWebViewActivity;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseEditTextView;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.BaseToggleButton;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.view.ToggleButton;
import com.seldevel.sdk.catalog.Media;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener, TextWatcher, BaseToggleButton.OnCheckedChangeListener {

    private final String TAG = CommentDialogFragment.class.getSimpleName();

    private static final int MAX_TWITTER_INPUT = 140;
    private BaseTextView mTextCounter;
    private BaseEditTextView mTextField;
    private RoundCornersButton mCancelButton;
    private RoundCornersButton mPostButton;
    private ToggleButton mFacebookToggle;
    private ToggleButton mTwitterToggle;
    private String mCurrentComment;
    private Media mMedia;

    /**
     * The Media goes straight into a field rather than into the fragment's argument Bundle, so
     * only this instance holds it.
     */
    public static CommentDialogFragment newInstance(Media media) {
        CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.mMedia = media;
        return commentDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The 630 by 300 size goes through Utils.pxToDp before setLayout. This happens in onStart
        // because the dialog window exists by then.
        int width = 630;
        int height = 300;
        getDialog().getWindow().setLayout(Utils.pxToDp(width), Utils.pxToDp(height));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set. DialogFragment
        // attaches this view to the dialog only after onViewCreated, so the no-title request is
        // still allowed here.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onViewCreated(view, savedInstanceState);
        mTextCounter = (BaseTextView) view.findViewById(R.id.fragment_comment_user_input_counter_tv);
        mTextField = (BaseEditTextView) view.findViewById(R.id.fragment_comment_user_input_et);
        mTextField.addTextChangedListener(this);

        mCancelButton = (RoundCornersButton) view.findViewById(R.id.fragment_comment_cancel_btn);
        mCancelButton.setOnClickListener(this);

        mPostButton = (RoundCornersButton) view.findViewById(R.id.fragment_comment_post_btn);
        mPostButton.setOnClickListener(this);
        // Post starts disabled because the field is empty. afterTextChanged and onCheckedChanged
        // turn it on later.
        mPostButton.setEnabled(false);

        mFacebookToggle = (ToggleButton) view.findViewById(R.id.fragment_comment_user_sw_fb);
        // Both networks start checked. setChecked runs before the listener is attached, so setup
        // does not trigger onCheckedChanged.
        mFacebookToggle.setChecked(true);
        mFacebookToggle.setOnCheckedChangeListener(this);

        mTwitterToggle = (ToggleButton) view.findViewById(R.id.fragment_comment_user_sw_twitter);
        mTwitterToggle.setChecked(true);
        mTwitterToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        mCurrentComment = editable.toString();
        // The counter can go negative. For example, 150 characters gives -10, which unchecks and
        // disables the Twitter toggle and hides the counter. 140 characters gives 0, which is
        // still allowed.
        int counter = (MAX_TWITTER_INPUT - mCurrentComment.length());
        mTextCounter.setText(String.valueOf(counter));
        TLog.i(TAG, "num of characters = " + counter);
        if (counter < 0) {
            mTwitterToggle.setChecked(false);
            mTwitterToggle.setEnabled(false);
            mTextCounter.setVisibility(View.INVISIBLE);
        } else if (counter >= 0) {
            mTwitterToggle.setEnabled(true);
            if (mTwitterToggle.isChecked()) {
                mTextCounter.setVisibility(View.VISIBLE);
            }
        }
        setPostButtonVisibility();
    }

    private void setPostButtonVisibility() {
        // mCurrentComment is null until the first edit, and then the toggle check decides. Only a
        // length of zero counts as empty, so a comment of three spaces enables Post.
        if (mCurrentComment != null && mCurrentComment.length() == 0) {
            mPostButton.setEnabled(false);
        } else if (!mFacebookToggle.isChecked() && !mTwitterToggle.isChecked()) {
            mPostButton.setEnabled(false);
        } else {
            mPostButton.setEnabled(true);
        }
    }

    private void onPostBtnClicked() {
        // The Facebook and Twitter branches are independent, so one click can run both: an
        // asynchronous Facebook post and an immediate activity launch.
        if (mFacebookToggle.isChecked()) {
            final Dialog dialog = ProgressBarIndicator.show(getActivity());

            SocialHelper.getInstance().postComment(mMedia, mTextField.getText().toString(), false, new SocialHelper.OnSocialActionResponse() {
                @Override
                public void onSocialResponse(boolean isSuccess) {
                    // The progress dialog is closed before the toast whether the post succeeded or
                    // failed.
                    dialog.dismiss();
                    if (isSuccess) {
                        Toast.makeText(getActivity(), getString(com.seldevel.android.R.string.post_comment_success), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getString(com.seldevel.android.R.string.post_comment_failed), Toast.LENGTH_LONG).show();
                    }
                }
             });

        }
        if (mTwitterToggle.isChecked()) {
            // The text is read again from the field rather than from mCurrentComment.
            startActivity(new Intent(getActivity(), TwitterWebViewActivity.class).putExtra(TwitterWebViewActivity.TWITTER_MESSAGE_EXTRA_KEY, mTextField.getText().toString()));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id, and any other id is ignored.
        switch (view.getId()) {
            case R.id.fragment_comment_cancel_btn:
                dismiss();
                break;
            case R.id.fragment_comment_post_btn:
                onPostBtnClicked();
                break;
        }
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        // Only the Twitter toggle shows or hides the counter. Facebook changes only affect whether
        // Post is enabled.
        switch (view.getId()) {
            case R.id.fragment_comment_user_sw_twitter:
                mTextCounter.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                break;
        }
        setPostButtonVisibility();
    }
}
