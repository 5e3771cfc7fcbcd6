/*
 * Shows a detail page for the SDK's current media, with a title, a subtitle and buttons chosen by
 * a state passed in the arguments, a poster loaded at its measured size, and a blurred strip of
 * that poster as the background. onViewCreated reads the arguments and sets up the views. After
 * the first layout, onGlobalLayout requests the picture, and processDownloadedBitmap blurs it on a
 * worker thread and hands the result back through a Handler to draw the background and the poster.
 * Clicks pass MediaHelper's permission check, then possibly a continue-watching dialog and a
 * parental PIN fragment, before an ItemPageOperation is reported to the callback given through
 * setItemPageCallBack.
 */
package com.seldevel.tablet.fragment.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.GlobalAnalytics;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.model.ItemPageOperation;
import com.seldevel.android.model.listener.ItemPageCallback;
import com.seldevel.android.model.listener.OnAnonymousButtonClickListener;
import com.seldevel.android.model.listener.OnParentalControlCallback;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.android.viewhelper.BlurHelper;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.fragment.dialog.ContinueWatchingDialog;
import com.seldevel.tablet.view.MediaItemImage;

public class ItemPageFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener,
        ParentalControlFragment.OnParentalControlClose {

    /**
     * Argument key for a stored playback mark; a value above zero makes the watch button open the
     * continue-watching dialog instead of starting over directly.
     */
    public static final String MEDIA_MARK = "MEDIA_MARK";
    /**
     * State values read from EXTRA_STATE; onViewCreated accepts only these three and throws for
     * any other value, including a missing key, which reads as 0.
     */
    public static final int STATE_CANT_WATCH = 103;
    public static final int STATE_PURCHASED = 100;
    public static final int STATE_ANONYMOUS = 102;
    private static final String TAG = ItemPageFragment.class.getSimpleName();
    /**
     * Radius passed to BlurHelper.blurBitmap for the background strip.
     */
    private static final int BLUR_RADIUS = 12;
    /**
     * Argument keys are prefixed with the simple class name, giving for example
     * "ItemPageFragment.EXTRA.STATE".
     */
    public static final String EXTRA_STATE = TAG + ".EXTRA.STATE";
    public static final String EXTRA_PARENTAL_ID = TAG + ".EXTRA.PARENTAL";
    public static final String SHOW_BUTTON = TAG + ".SHOW.BUTTON";
    private ImageView mImageBackground;
    private MediaItemImage mPosterImage;
    private TvinciImageLoader mImageLoader;
    private RoundCornersButton mButtonWatch;
    private RoundCornersButton mButtonTrailer;
    private Media mMedia;
    private int mState;
    private ItemPageCallback mItemPageCallback;
    private BaseTextView mTextSubTitle;
    private View.OnClickListener mOnPlayClickListener;
    private Handler mHandler;
    private View mParentalContainer;
    /**
     * Written by the blur worker thread in processDownloadedBitmap and read by the Handler
     * callback that draws the background.
     */
    private Bitmap blurredBitmap;


    private OnAnonymousButtonClickListener mOnAnonymousButtonClickListener;
    /**
     * -1 means no parental PIN is needed; any other value is passed to
     * ParentalControlFragment.newInstance by checkForParentalControl.
     */
    private int parentalId = -1;


    /**
     * The listener is kept in a field and used only when the brand login button is clicked; the
     * caller must still set an arguments Bundle, since onViewCreated reads it without a null
     * check.
     */
    public static ItemPageFragment newInstance(OnAnonymousButtonClickListener onAnonymousButtonClickListener) {
        ItemPageFragment itemPageFragment = new ItemPageFragment();
        itemPageFragment.mOnAnonymousButtonClickListener = onAnonymousButtonClickListener;
        return itemPageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageLoader = VolleyHelper.getImageLoader();
        // The media comes from SdkHandler's current media, not from the arguments, so it has to be
        // set there before this view is created.
        mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia();
        ((TextView) view.findViewById(R.id.fragment_item_page_text_title)).setText(mMedia.getName());
        mTextSubTitle = (BaseTextView) view.findViewById(R.id.fragment_item_page_text_sub_title);
        mButtonWatch = (RoundCornersButton) view.findViewById(R.id.fragment_item_page_button_watch);
        mButtonTrailer = (RoundCornersButton) view.findViewById(R.id.fragment_item_page_button_trailer);
        mImageBackground = (ImageView) view.findViewById(R.id.fragment_item_page_image_background);
        mPosterImage = (MediaItemImage) view.findViewById(R.id.fragment_item_page_poster);
        mParentalContainer = view.findViewById(R.id.fragment_parental_container);
        mButtonWatch.setOnClickListener(this);
        mButtonTrailer.setOnClickListener(this);
        parentalId = getArguments().getInt(EXTRA_PARENTAL_ID, -1);
        mState = getArguments().getInt(EXTRA_STATE);
        // SHOW_BUTTON defaults to true; false hides both buttons here, though the trailer check
        // further down can make the trailer button visible again.
        boolean showButtons = getArguments().getBoolean(SHOW_BUTTON, true);
        if (!showButtons) {
            mButtonWatch.setVisibility(View.GONE);
            mButtonTrailer.setVisibility(View.GONE);
        }

        switch (mState) {
            // In this state the watch button uses the listener from setOnPlayButtonClickListener,
            // which must be set before the view is created, and the poster gets a fixed
            // placeholder instead of a downloaded picture.
            case STATE_CANT_WATCH:
                mButtonWatch.setButtonText(getString(R.string.item_page_watch_now));
                mTextSubTitle.setText(getString(com.seldevel.android.R.string.forbidden_watching_two_lines));
                mButtonWatch.setOnClickListener(mOnPlayClickListener);
                final NetworkImageView networkImageView = mPosterImage.getNetworkImageView();
                // The placeholder is applied on the first layout pass, and the listener removes
                // itself first so this runs only once.
                networkImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Utils.removeGlobalOnLayoutListener(networkImageView, this);
                        networkImageView.setImageResource(R.drawable.placeholder_blink_2_3);
                    }
                });
                hideLoginButton(view);
                break;

            case STATE_PURCHASED:
                mButtonWatch.setButtonText(getString(R.string.item_page_watch_now));
                mTextSubTitle.setText(getString(R.string.item_page_purchase_format));
                hideLoginButton(view);
                break;

            // Anonymous users see the anonymous layout instead of the logged-in one, with a login
            // button whose text is the login format filled with the brand title.
            case STATE_ANONYMOUS:
                mTextSubTitle.setText(getString(R.string.item_page_login_to_watch));
                view.findViewById(R.id.fragment_item_page_layout_anonymous_mode).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_item_page_layout_logged_in_mode).setVisibility(View.GONE);

                RoundCornersButton brandLogin = (RoundCornersButton) view.findViewById(R.id.fragment_item_page_button_brand_login);
                brandLogin.setOnClickListener(this);
                brandLogin.setButtonText(String.format(getResources().getString(com.seldevel.android.R.string.login_brand_format), getResources().getString(R.string.brand_title)));
                break;

            default:
                throw new IllegalArgumentException("Wrong state value has been passed");
        }

        // The trailer button appears only for media whose type name is "Movie" and that has a file
        // in the configured "Trailer" format.
        if (mMedia.getTypeName().equals("Movie") && mMedia.getMediaFile(SeldevelSDK.getConfiguration().getFileFormat("Trailer")) != null) {
            mButtonTrailer.setVisibility(View.VISIBLE);
        }
        // The download waits for layout because the picture is chosen by the poster's measured
        // size; leaving it out in STATE_CANT_WATCH keeps the placeholder from being replaced.
        if (mState != STATE_CANT_WATCH) {
            mPosterImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    private void hideLoginButton(View view) {
        ((RoundCornersButton) view.findViewById(R.id.fragment_item_page_button_brand_login)).setVisibility(View.GONE);
    }

    /**
     * Runs once after the poster is laid out, since it unregisters itself first; the local mMedia
     * shadows the field and re-reads the current media.
     */
    @Override
    public void onGlobalLayout() {
        Utils.removeGlobalOnLayoutListener(mPosterImage, this);
        Media mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia();
        // getPictureContainerForSize picks the picture matching the poster's measured width and
        // height, and its URL is requested through the shared loader.
        final String pictureUrl = mMedia.getPictureContainerForSize(mPosterImage.getMeasuredWidth(), mPosterImage.getMeasuredHeight()).getUrl();
        mImageLoader.get(pictureUrl, new TvinciImageLoader.ImageListener() {
            @Override
            public void onResponse(TvinciImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Responses without a bitmap are ignored; only a response carrying one starts the
                // blur and poster update.
                if (bitmap != null) {
                    processDownloadedBitmap(bitmap, pictureUrl);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }


    /**
     * Nothing happens until a callback has been set. The brand login button skips the permission
     * check, and every other button first goes through MediaHelper.isAllowToWatch, with a refusal
     * showing an alert.
     */
    @Override
    public void onClick(final View view) {
        if (mItemPageCallback == null) {
            return;
        }
        if (view.getId() == R.id.fragment_item_page_button_brand_login) {
            mOnAnonymousButtonClickListener.onSeldeVelLoginClicked();
            return;
        }
        MediaHelper.getInstance().isAllowToWatch(getActivity(), mMedia, new MediaHelper.OnMediaAllowToWatchListener() {
            @Override
            public void onMediaAllowToWatch(boolean isAllowToWatch) {
                if (!isAllowToWatch) {
                    DialogUtils.showAlertDialog(getActivity(), com.seldevel.android.R.string.forbidden_watching, R.string.alert_ok);
                    return;
                }
                switch (view.getId()) {
                    case R.id.fragment_item_page_button_watch:
                        // Only STATE_PURCHASED acts on the watch button here; in other states the
                        // click ends at the break without reporting an operation.
                        if (mState == STATE_PURCHASED) {
                            // With a stored mark, the mark is formatted by
                            // Utils.secondsToFormattedString using the pattern %02d:%02d:%02d and
                            // put into the continue-from text of the dialog's continue button.
                            if (getArguments().getInt(MEDIA_MARK) > 0) {
                                final ContinueWatchingDialog continueWatchingDialog = new ContinueWatchingDialog();
                                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                                // The dialog's transaction is added to the back stack so a cancel
                                // can pop it.
                                fragmentTransaction.addToBackStack(null);
                                String text = String.format(getString(com.seldevel.android.R.string.player_dialog_continue_from), Utils.secondsToFormattedString("%02d:%02d:%02d", getArguments().getInt(MEDIA_MARK)));
                                // 100: continue watching, 101: start over, -1: cancel
                                continueWatchingDialog.setButtonText(ContinueWatchingDialog.BUTTON_CONTINUE, text);
                                continueWatchingDialog.setOnClickListener(new ContinueWatchingDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int button) {
                                        // A cancel (-1) pops the parent fragment manager's back
                                        // stack. Any other button dismisses the dialog and runs
                                        // playback behind the parental check.
                                        if (button != -1) {
                                            continueWatchingDialog.dismiss();
                                            String event = null;
                                            switch (button) {
                                                case ContinueWatchingDialog.BUTTON_CONTINUE: {
                                                    // Continue reports WATCH and start over reports
                                                    // WATCH_START_OVER, each only after parental
                                                    // validation, together with an analytics event that
                                                    // falls back to a placeholder string when the media
                                                    // name is missing.
                                                    checkForParentalControl(new OnParentalControlCallback() {
                                                        @Override
                                                        public void onParentalControlValidate() {
                                                            GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player), getString(com.seldevel.android.R.string.event_player_continue), (mMedia != null && mMedia.getName() != null && !mMedia.getName().isEmpty()) ? mMedia.getName() : getString(R.string.media_null_error));
                                                            mItemPageCallback.onItemPageOperation(ItemPageOperation.WATCH);
                                                        }
                                                    });
                                                    break;
                                                }

                                                case ContinueWatchingDialog.BUTTON_START_OVER: {
                                                    checkForParentalControl(new OnParentalControlCallback() {
                                                        @Override
                                                        public void onParentalControlValidate() {
                                                            GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player), getString(com.seldevel.android.R.string.event_player_startover), (mMedia != null && mMedia.getName() != null && !mMedia.getName().isEmpty()) ? mMedia.getName() : getString(R.string.media_null_error));
                                                            mItemPageCallback.onItemPageOperation(ItemPageOperation.WATCH_START_OVER);
                                                        }
                                                    });
                                                    break;
                                                }
                                            }
                                            GlobalAnalytics.getInstance().sendEvent(getString(R.string.category_player), event, mMedia.getName());
                                        } else {
                                            if (getFragmentManager() != null) {
                                                getFragmentManager().popBackStack();
                                            }
                                        }
                                    }
                                });
                                continueWatchingDialog.show(fragmentTransaction, null);
                            } else {
                                // Without a stored mark, playback starts over once parental
                                // control validates.
                                checkForParentalControl(new OnParentalControlCallback() {
                                    @Override
                                    public void onParentalControlValidate() {
                                        mItemPageCallback.onItemPageOperation(ItemPageOperation.WATCH_START_OVER);
                                    }
                                });
                            }
                        }
                        break;
                    // The trailer is reported without any parental check.
                    case R.id.fragment_item_page_button_trailer:
                        mItemPageCallback.onItemPageOperation(ItemPageOperation.PLAY_TRAILER);
                        break;
                }
            }
        });
    }

    /**
     * With no parental id the callback runs at once on this thread. Otherwise a
     * ParentalControlFragment is added into the parental container and that container is shown.
     * The callback then runs later from that fragment, and this fragment is registered to remove
     * it on close.
     */
    private void checkForParentalControl(OnParentalControlCallback callback) {
        if (parentalId == -1) {
            callback.onParentalControlValidate();
        } else {
            ParentalControlFragment pcf = ParentalControlFragment.newInstance(parentalId);
            pcf.setOnParentalControlCallback(callback);
            pcf.setOnParentalControlClose(this);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_parental_container, pcf);
            fragmentTransaction.commit();
            mParentalContainer.setVisibility(View.VISIBLE);
        }
    }


    @SuppressLint("NewApi")
    private void processDownloadedBitmap(final Bitmap bitmap, final String url) {

        // The download can finish after the fragment is detached, so the method stops here before
        // using getActivity or resources.
        if (!isAdded()) {
            return;
        }

        // The Handler binds to the looper of the thread that delivered the image response, so
        // handleMessage runs there once the worker thread has finished blurring.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {

                // Before Jelly Bean the deprecated setBackgroundDrawable is used because
                // setBackground exists only from that API level; the SuppressLint covers the
                // guarded call. Without an activity the background is skipped, but the poster is
                // still set.
                if (mImageBackground != null && blurredBitmap != null) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    Resources resources = null;
                    Activity activity = getActivity();
                    if (activity != null) {
                        resources = activity.getResources();
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            mImageBackground.setBackgroundDrawable(new BitmapDrawable(resources, blurredBitmap));
                        }
                        else {
                            mImageBackground.setBackground(new BitmapDrawable(resources, blurredBitmap));
                        }
                    }
                }
                // The poster is set by URL through the same loader after the blur, so it appears
                // together with the background.
                mPosterImage.getNetworkImageView().setImageUrl(url, mImageLoader);

                return true;
            }
        });


        new Thread("blueImage") {
            @Override
            public void run() {
                super.run();
                // Only the top third is cut out: for example, a 600x900 poster gives a 600x300
                // strip, which is then blurred.
                Bitmap croop = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 3);
                blurredBitmap = BlurHelper.blurBitmap(croop, BLUR_RADIUS);
                // The crop is recycled once blurred, since only the blurred result is kept.
                croop.recycle();

                if (mImageBackground == null || blurredBitmap == null) {
                    return;
                }
                Message msg = new Message();
                // An empty message is enough because handleMessage ignores its contents and reads
                // blurredBitmap directly.
                mHandler.sendMessage(msg);
            }
        }.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any queued background update so it does not run after the fragment pauses; the
        // worker thread itself keeps running.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setItemPageCallBack(ItemPageCallback itemPageCallBack) {
        this.mItemPageCallback = itemPageCallBack;
    }

    /**
     * Goes through the same permission and dialog path as a tap on the watch button.
     */
    public void performPlayClick() {
        onClick(mButtonWatch);
    }

    public void setOnPlayButtonClickListener(View.OnClickListener onPlayButtonClickListener) {
        this.mOnPlayClickListener = onPlayButtonClickListener;
    }

    /**
     * Called when the parental PIN fragment closes. It is removed with commitAllowingStateLoss so
     * the removal still works after the state is saved, and the container is hidden in any case.
     */
    @Override
    public void onParentalPinClose() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_parental_container);
        if (fragment != null && fragment instanceof ParentalControlFragment) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        mParentalContainer.setVisibility(View.GONE);
    }
}
