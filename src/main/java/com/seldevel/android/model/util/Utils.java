/*
 * Gathers static helpers for an Android app: unit conversions, intents for browsing, email and
 * social sharing, date and time text, drawable tinting and state selectors, deferred view work,
 * string checks and building the SSO login URL. Apart from the two shared SimpleDateFormat fields,
 * the class keeps no state of its own. Helpers that need a measured view register a global layout
 * listener that removes itself through removeGlobalOnLayoutListener before doing its work, so each
 * runs once. The share helpers take an Activity and a Media and do nothing when the media is null.
 * getSSOAuthenticationURL combines SDK configuration with the operator and country held by
 * LoginDataHolder.
 */
package com.seldevel.android.model.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.seldevel.android.R;
import com.seldevel.android.activity.BaseUsersActivity;
import com.seldevel.android.activity.FacebookActivity;
import com.seldevel.android.activity.TwitterWebViewActivity;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaPictureContainer;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Pattern of three zero-padded two-digit integers, meant as the format argument of
     * secondsToFormattedString, which fills it with hours, minutes and seconds.
     */
    public static final String date_format_hh_mm_ss = "%02d:%02d:%02d";
    private static final String TAG = Utils.class.getSimpleName();
    public static String hourFormat = "HH";
    /**
     * Built once at class load with the locale current at that moment; reassigning hourFormat
     * later does not rebuild this formatter, and the same holds for minuteFormat and
     * MINUTE_FORMAT.
     */
    public static SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat(hourFormat, Locale.getDefault());
    public static String minuteFormat = "mm";
    public static SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat(minuteFormat, Locale.getDefault());

    public static int dpToPx(int dp) {
        // Uses the system resources, so no Context is needed; the product is truncated toward
        // zero, e.g. 10 dp at density 1.5 gives 15 px and 11 dp gives 16 (16.5 truncated).
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density));
    }

    public static int pxToDp(int px) {
        // Truncating division: 25 px at density 1.5 is 16.67 and comes back as 16, so
        // pxToDp(dpToPx(x)) may differ from x by one.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * This function converts the given pixel to sp.(used for converting the size of fonts)
     *
     * @param context is the Context of the entry point.
     * @param px      the pixel to be converted
     */
    public static float pxToSp(Context context, Float px) {
        // scaledDensity includes the user's font size setting on top of screen density, so the
        // same pixel size yields a smaller sp value when fonts are enlarged.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * This function converts the given sp to pixel.
     *
     * @param context is the Context of the entry point.
     * @param sp      the sp to be converted
     */
    public static float spToPx(Context context, int sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: 14 sp with a scaledDensity of 2.0 gives 28.0 px; the result stays a float, so
        // callers round if they need whole pixels.
        return sp * scaledDensity;
    }

    public static int convertRatio(int h, int w, int measureToConvert) {
        // Scales measureToConvert by the width-to-height ratio and rounds; with h 9, w 16 and a
        // measure of 90 this gives 90 * 1.777 = 160. The float cast keeps w / h from being integer
        // division.
        float floatValue = (measureToConvert * ((float) w / h));
        return Math.round(floatValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected; a network that is still
        // connecting counts as unavailable.
        return ((activeNetworkInfo != null) && activeNetworkInfo.isConnected());
    }

    public static int getWidthOfScreen(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Fills the Point with the default display's width and height in pixels; only the x
        // component is returned.
        display.getSize(size);
        int width = size.x;

        return width;

    }

    public static void openWebBrowser(Activity activity, String websiteUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(websiteUrl));
            // Throws when no app can handle the URL; the exception is only logged, so the caller
            // gets no feedback.
            activity.startActivity(i);
        } catch (ActivityNotFoundException activityNotFoundException) {
            TLog.e(TAG, activityNotFoundException.getMessage());
        }
    }

    public static void openEmailClient(Activity activity, String email, String subject, String message) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);

            // The chooser lets the user pick the sending app each time; a missing handler is
            // logged rather than shown.
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException activityNotFoundException) {
            TLog.e(TAG, activityNotFoundException.getMessage());
        }

    }

    public static void shareMediaToEmail(Activity activity, Media media) {
        if (media != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Subject and body come from string templates filled with the media name, the app name
            // and, in the body, the main website string; the templates must hold matching
            // placeholders or String.format throws.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.share_to_email_template_title), media.getName(), activity.getString(R.string.app_name)));
            emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(R.string.share_to_email_template_content), media.getName(), activity.getString(R.string.app_name), activity.getString(R.string.main_website)));
            // message/rfc822 limits the chooser to apps that handle email messages; when none
            // exists a toast tells the user instead of crashing.
            emailIntent.setType("message/rfc822");
            try {
                activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.player_share_email_choose)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, activity.getString(R.string.toast_no_email_client), Toast.LENGTH_LONG).show();
            }
        }
    }


    public static void shareToTwitter(Activity activity, Media media) {
        if (media != null) {
            String message = String.format(activity.getString(R.string.share_to_twitter_template), media.getName(), activity.getString(R.string.hashtag_app), activity.getString(R.string.main_website));
            String tweet = message;
            try {
                // The text goes into a URL query parameter, so it is percent-encoded as UTF-8; if
                // encoding fails the raw message is used.
                tweet = URLEncoder.encode(message, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // fall back to the unencoded message
            }
            try {
                String url = "https://twitter.com/intent/tweet?source=webclient&text=" + tweet;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            } catch (ActivityNotFoundException activityNotFoundException) {
                // When no app can open the web intent, the in-app web view screen is started with
                // the unencoded message, since it receives the text as an extra rather than inside
                // a URL.
                activity.startActivity(new Intent(activity, TwitterWebViewActivity.class).putExtra("twitterMessageExtraKey", message));
            }
        }
    }

    public static void shareToFacebook(Activity activity, Media media, Class<?> loginActivityClass) {
        if (media != null) {
            // Logged-in Facebook users go straight to FacebookActivity with the prepared message
            // and media type 0; everyone else is sent to the supplied login class in Facebook
            // login mode.
            if (SeldevelSDK.getSessionManager().isFacebookUser()) {
                String message = getFacebookMessageForShare(activity, media);
                activity.startActivity(new Intent(activity, FacebookActivity.class).putExtra("facebookMessageKey", message).putExtra("mediaTypeKey", 0));
            } else {
                Intent intent = new Intent(activity, loginActivityClass);
                intent.putExtra("argument_mode", BaseUsersActivity.MODE_FACEBOOK_LOGIN);
                activity.startActivity(intent);
            }
        }
    }

    public static String getFacebookMessageForShare(Activity activity, Media media) {
        // Returns null for a null media so callers can pass the result on without a separate
        // check.
        return media == null ? null : String.format(activity.getString(R.string.share_to_facebook_template), media.getName(), activity.getString(R.string.hashtag_app));
    }

    public static String isoToSimpleDate(String dateString, String originalFormat) {
        // Keeps the part before the first "T" and turns dashes into slashes, so text shaped
        // YYYY-MM-DDThh:mm:ss becomes YYYY/MM/DD; empty or null input gives null.
        return !TextUtils.isEmpty(dateString) ? dateString.split("T")[0].replaceAll("-", "/") : null;
    }

    public static String dateToStringFormat(Date dateString, String format) {
        // A new formatter is built on each call, so format must be a valid SimpleDateFormat
        // pattern or the constructor throws IllegalArgumentException.
        SimpleDateFormat simpleDate = new SimpleDateFormat(format);
        return simpleDate.format(dateString);
    }

    public static String secondsToFormattedString(String dateString, int seconds) {

        // Each field is the remainder after the larger unit: 3725 seconds gives 1 hour, 62 - 60 =
        // 2 minutes and 3725 - 3720 = 5 seconds, so date_format_hh_mm_ss yields "01:02:05".
        String hms = String.format(dateString,
                TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)),
                TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds)));

        return hms;

    }

    public static String stringToFormattedDateString(String dateString, String outputFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            // The input is parsed with the pattern passed as outputFormat, and the returned text
            // comes from Date.toString() rather than from a formatter; unparseable input is logged
            // and returned unchanged.
            Date date = simpleDateFormat.parse(dateString);
            return date.toString();
        } catch (ParseException e) {
            TLog.e(TAG, "Error parsing date", e);
            return dateString;
        }
    }

    public static Drawable setDrawableColor(Drawable drawable, int color) {
        // Pulls the red, green and blue bytes out of the packed int; the alpha byte of color is
        // not read.
        int red = (color & 0xff0000) / 0xffff;
        int green = (color & 0xff00) / 0xff;
        int blue = color & 0xff;

        // In this 4x5 color matrix every input RGB coefficient is zero and only the offset column
        // is set, so each pixel's RGB is replaced by the given color while alpha passes through
        // from the source.
        float[] matrix = {0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};

        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

        // Modifies and returns the same drawable instance rather than a copy.
        drawable.setColorFilter(colorFilter);

        return drawable;
    }

    public static Drawable createSelector(Context ctx, int ResID_unpressed, int ResID_pressed, int ResID_fx, boolean setFirstDrawableFilter,boolean addPressState) {


        Drawable stateNormalDrawable = null;
        Drawable statePressedDrawable = null;

        BitmapDrawable bd = null;
        Drawable drawable = null;
        Paint paint = new Paint();
        Bitmap oneCopy;
        Bitmap one;
        // setFirstDrawableFilter picks which state gets the tinted bitmap: true tints the
        // unpressed resource for the normal state and uses the pressed resource as is; false keeps
        // the unpressed resource and tints the pressed one.
        if (setFirstDrawableFilter) {
            statePressedDrawable = ctx.getResources().getDrawable(ResID_pressed).mutate();
            one = BitmapFactory.decodeResource(ctx.getResources(), ResID_unpressed);
        } else {
            stateNormalDrawable = ctx.getResources().getDrawable(ResID_unpressed).mutate();
            one = BitmapFactory.decodeResource(ctx.getResources(), ResID_pressed);
        }

        // Drawing into a new ARGB_8888 bitmap through a paint with a MULTIPLY filter of
        // brand_color_normal yields a tinted copy and leaves the decoded bitmap untouched.
        oneCopy = Bitmap.createBitmap(one.getWidth(), one.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oneCopy);

        ColorFilter mColorFilter = new PorterDuffColorFilter(ctx.getResources().getColor(R.color.brand_color_normal), PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(mColorFilter);

        canvas.drawBitmap(one, 0, 0, paint);

        // A decoded nine-patch resource carries its chunk; wrapping the tinted copy with that
        // chunk keeps its stretch areas, while plain images become a BitmapDrawable. Only one of
        // drawable and bd is set.
        byte[] chunk = one.getNinePatchChunk();
        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);

        if (isNinePatch) {
            drawable = new NinePatchDrawable(oneCopy, chunk, new Rect(), null);
        } else {
            bd = new BitmapDrawable(oneCopy);
        }


        if (setFirstDrawableFilter) {
            // A ResID_fx of -1 means no overlay; any other id is drawn on top of the tinted image
            // in a two-layer LayerDrawable.
            if (ResID_fx != -1) {
                stateNormalDrawable = new LayerDrawable(new Drawable[]{isNinePatch ? drawable : bd, ctx.getResources().getDrawable(ResID_fx).mutate()});
            } else
                stateNormalDrawable = isNinePatch ? drawable : bd;
        } else {
            if (ResID_fx != -1) {
                statePressedDrawable = new LayerDrawable(new Drawable[]{isNinePatch ? drawable : bd, ctx.getResources().getDrawable(ResID_fx).mutate()});
            } else
                statePressedDrawable = isNinePatch ? drawable : bd;

        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry whose states match, so pressed (when
        // addPressState is true) and selected are tried before the enabled fallback; without
        // addPressState a pressed, unselected view shows the normal image.
        if (addPressState){
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, statePressedDrawable);
        }
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, statePressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, stateNormalDrawable);

        return stateListDrawable;
    }

    public final static boolean isValidEmail(String email) {
        // Null yields false; otherwise the whole string must match the platform's email address
        // pattern.
        return email == null ? false : Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void attachMediaToNetworkImageView(final NetworkImageView networkImageView, final Media media) {
        if (networkImageView == null || media == null) {
            return;
        }
        // measure(0, 0) passes unspecified measure specs, so a view sized by its parent may
        // measure as zero; then the image is requested after the next layout pass instead.
        networkImageView.measure(0, 0);
        if ((networkImageView.getMeasuredWidth() > 0) && (networkImageView.getMeasuredHeight() > 0)) {
            attachMediaToInflatedNetworkImageView(media, networkImageView);
        } else {
            networkImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first means the image is requested once, even though
                    // global layout events fire repeatedly.
                    removeGlobalOnLayoutListener(networkImageView, this);
                    attachMediaToInflatedNetworkImageView(media, networkImageView);

                }

            });
        }
    }

    private static void attachMediaToInflatedNetworkImageView(Media media, NetworkImageView networkImageView) {
        // The picture variant is chosen for the measured pixel size, which is why this runs only
        // after measuring; nothing loads when no variant or no URL comes back.
        MediaPictureContainer mediaPictureContainer = media.getPictureContainerForSize(networkImageView.getMeasuredWidth(), networkImageView.getMeasuredHeight());
        TLog.i(TAG, "Image width: " + networkImageView.getMeasuredWidth() + " Image height: " + networkImageView.getMeasuredHeight());
        if (mediaPictureContainer != null) {
            String url = mediaPictureContainer.getUrl();
            if (url != null) {
                // Loading goes through the shared image loader from VolleyHelper.
                networkImageView.setImageUrl(url, VolleyHelper.getImageLoader());
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void removeGlobalOnLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // name, so the SDK check picks the one available.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus, which makes this line throw;
            // the catch turns that case into a log entry.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException exception) {
            TLog.e(TAG, "Keyboard isn't showing");
        }
    }

    public static float widthFromTime(long startTime, long endTime) {
        // This is the current epoch time in milliseconds, the same value
        // System.currentTimeMillis() gives.
        long currentTimeInMillis = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        long millisFromStartTime = currentTimeInMillis - startTime;
        long programLength = endTime - startTime;
        // Fraction of the interval already elapsed: start 1000, end 5000 and now 2000 give 1000 /
        // 4000 = 0.25. Before start it is negative and after end it exceeds 1; the double cast
        // avoids integer division.
        double fractureOfTime = (double) millisFromStartTime / programLength;
        return (float) fractureOfTime;
    }

    /**
     * This function will return the time difference between two dates in seconds.
     *
     * @param firstDate  The first date
     * @param secondDate The second date
     * @return long time difference in seconds
     */
    public static long calculateElapsedTimeBetweenDates(Date firstDate, Date secondDate) {
        // Positive when firstDate is later; the division truncates toward zero, so 1500 ms gives 1
        // and -1500 ms gives -1.
        long difference = (firstDate.getTime() - secondDate.getTime()) / 1000;
        return difference;
    }

    public static void setCustomTextEllipsize(TextView textView, String text, String suffix) {
        // Null text or suffix leaves the view untouched.
        if ((text == null) || (suffix == null)) {
            return;
        }
        textView.setText(text);
        final TextView targetTextView = textView;
        final String strSuffix = suffix;
        final ViewTreeObserver observer = textView.getViewTreeObserver();
        if (observer != null) {
            // Ellipsis information exists only after layout, so the check runs in a global layout
            // listener that removes itself on its first call.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    removeGlobalOnLayoutListener(targetTextView, this);

                    final Layout textLayout = targetTextView.getLayout();
                    if (textLayout != null) {
                        int lines = textLayout.getLineCount();
                        // getEllipsisCount is non-zero only when the TextView has an ellipsize
                        // mode and the last line was cut.
                        if (lines > 0 && textLayout.getEllipsisCount(lines - 1) > 0) {
                            removeGlobalOnLayoutListener(targetTextView, this);

                            // Cuts the text three characters before where ellipsis starts on the
                            // first line and appends the suffix; with an ellipsis start of 20 it
                            // keeps characters 0 to 16. The listener is already removed, so the
                            // new text is not rechecked.
                            String newText = targetTextView.getText().subSequence(0, textLayout.getEllipsisStart(0) - 3) + strSuffix;

                            targetTextView.setText(newText);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns SpannableStringBuilder with clickable text just the way you like.
     * <p/>
     * Make sure you call "setMovementMethod" on the view where you set the SpannableStringBuilder.
     * <p/>
     * example:
     * skipButton.setMovementMethod(LinkMovementMethod.getInstance());
     *
     * @param originalText  the entire text that will be set on the TextView.
     * @param clickableText the text that will be clickable and colored.
     * @param color         the color that you want the colorable text to be.
     * @param clickableSpan where the text is going to be clickable.
     */
    public static SpannableStringBuilder setClickStateForText(String originalText, String clickableText, int color, ClickableSpan clickableSpan) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(originalText);

        // Only the first occurrence is styled; clickableText must occur in originalText, because
        // indexOf returns -1 otherwise and setSpan rejects the negative start.
        int idx1 = originalText.indexOf(clickableText);
        int idx2 = idx1 + clickableText.length();

        // Set clickable part of the text
        ssb.setSpan(clickableSpan, idx1, idx2, 0);

        // Set color for the clickable text
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        // The clickable span uses flags 0 while the color span is inclusive at both ends, so text
        // later inserted at its edges takes the color.
        ssb.setSpan(fcs, idx1, idx2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;

    }

    /**
     * Sets a background drawable based on installed API version
     *
     * @param v        View element reference
     * @param drawable BackgroundDrawable reference
     */
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View v, Drawable drawable) {
        // setBackground exists from Jelly Bean (API 16); earlier versions need the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(drawable);
        } else {
            v.setBackground(drawable);
        }
    }


    public static void setFullScreenMode(Activity activity) {
        WindowManager.LayoutParams uiOptions = activity.getWindow().getAttributes();
        // The two layout flags are OR-ed into the current attributes, leaving other flags as they
        // were; setAttributes applies the change to the window.
        uiOptions.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        activity.getWindow().setAttributes(uiOptions);
    }

    public static void exitFullScreenMode(Activity activity) {
        WindowManager.LayoutParams uiOptions = activity.getWindow().getAttributes();
        // Clears exactly the two flags that setFullScreenMode sets and keeps all others.
        uiOptions.flags &= ~(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        activity.getWindow().setAttributes(uiOptions);
    }

    public static boolean isEmpty(Object object) {
        // Treats null, whitespace-only text and the literal "null" in any case as empty; any
        // object is checked through its toString().
        return object == null || object.toString().trim().isEmpty() || object.toString().equalsIgnoreCase("null");
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional minus, digits and an optional fractional part: "-2.50" passes, while
        // "+3", ".5", "1e5" and "1,000" fail.
        return (str != null) && !isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isBase64Encoded(String str) {
        // Length must be a multiple of four with padding only at the end: "abcd" and "abc=" pass,
        // "abc" and "ab=c" fail.
        return (str != null) && !isEmpty(str) && str.matches("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");
    }

    public static String cropText(String string, int startingLetter) {
        // cropText("Hello world", 5) returns "Hello..."; text not longer than startingLetter is
        // returned unchanged.
        if (startingLetter < string.length()) {
            string = string.substring(0, startingLetter) + "...";
        }
        return string;
    }

    public static String getSSOAuthenticationURL() {
        // A direct configuration value wins; only when it is empty is the URL read from the first
        // object of the "SSO" JSON array.
        String SSOAuthenticationURL = SeldevelSDK.getConfiguration().getValue("SSOAuthenticationURL");
        if (isEmpty(SSOAuthenticationURL)){
            String ssoObject = SeldevelSDK.getConfiguration().getValue("SSO");
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(ssoObject);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                SSOAuthenticationURL = jsonObject.getString("SSOAuthenticationURL");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "link: " + SSOAuthenticationURL);
        // Placeholders are filled from the operator and country held by LoginDataHolder: with
        // operator id "op1" and country id "fr", "x/{idp-id}/y/{country}" becomes "x/op1/y/fr".
        if (!isEmpty(SSOAuthenticationURL)){
            String replace1 = "{idp-id}";
            SSOAuthenticationURL = SSOAuthenticationURL.replace(replace1, LoginDataHolder.INSTANCE.getSelectedOperator(true).getId());
            String replace2 = "{country}";
            SSOAuthenticationURL = SSOAuthenticationURL.replace(replace2, LoginDataHolder.INSTANCE.getSelectedCountry().getCountryId());

        }
        return SSOAuthenticationURL;
    }

    public static long getDaysCountFromMillis(long millis){
        // Divides by 86,400,000 ms per day and truncates, so 172,800,000 gives 2 and 86,399,999
        // gives 0; the int product fits without overflow.
        return millis/(1000*60*60*24);
    }


    /**
     * In a UTC+2 zone 7,200,000 ms are added; because the offset is taken for now, a date on the
     * other side of a daylight-saving change still gets today's offset.
     */
    public static Date convertDateWithTimeZone(Date date) {
        //The device's default time zone
        TimeZone timeZone = TimeZone.getDefault();

        //create a calendar with the current time in that time zone
        Calendar dateCalendar = GregorianCalendar.getInstance(timeZone);

        //Offset of the time zone from UTC at the current time, in milliseconds,
        //DST (if any) taken into account
        int OffsetInMillis = timeZone.getOffset(dateCalendar.getTimeInMillis());

        //add the offset to create the new date
        return new Date(date.getTime() + OffsetInMillis);
    }
}
