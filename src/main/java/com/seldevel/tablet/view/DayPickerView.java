/*
 * A horizontally scrolling strip of seven CustomDayView buttons, one per day starting today, built
 * once in the constructor. The first two buttons are labeled with the today and tomorrow strings,
 * and the rest with a weekday prefix plus a " dd/M" date, all upper-cased. The selected index
 * lives in the static mPosition, which is shared by every instance. Tapping a day stores the
 * index, reports it to the DaySelectedListener and leaves only that button highlighted.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.seldevel.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayPickerView extends HorizontalScrollView implements CustomDayView.OnDaySelectedListener {
    /**
     * 86,400,000 fits in an int, so the product does not overflow before it is widened to long.
     */
    private final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;
    private static int WEEK = 7;
    private Context mContext;
    LinearLayout mContainer;

    /**
     * Static, so a value set with setPosition before construction picks which button starts
     * highlighted.
     */
    private static int mPosition = 0;
    private DaySelectedListener mDaySelectedListener;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        mContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(layoutParams);
        addView(mContainer);
        addDaysToContainer();
    }

    private void addDaysToContainer() {
        mContainer.setClickable(false);
        mContainer.setFocusable(false);

        // The leading space separates the weekday prefix from the date: a Wednesday, 5 March,
        // becomes the Wednesday string followed by " 05/3".
        SimpleDateFormat parseFormat = new SimpleDateFormat(" dd/M");
        String weekDay;

        Calendar calendar = Calendar.getInstance();
        // The start time moves forward one day on every pass, the first two included, so the date
        // shown for index i is now plus i days.
        long milliSeconds = calendar.getTimeInMillis();

        for (int i = 0; i < WEEK; i++) {
            CustomDayView button = new CustomDayView(mContext);
            switch (i){
                case 0:
                    weekDay = mContext.getString(R.string.today);
                    break;
                case 1:
                    weekDay = mContext.getString(R.string.tomorrow);
                    break;
                default:
                    // Only indexes 2 to 6 read the calendar, and each sets it from the accumulated
                    // milliSeconds.
                    calendar.setTimeInMillis(milliSeconds);
                    weekDay = parseFormat.format(calendar.getTime());
                    String dots = "";
                    switch (calendar.get(Calendar.DAY_OF_WEEK)){
                        case Calendar.SUNDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.sun);
                            break;
                        case Calendar.MONDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.mon);
                            break;
                        case Calendar.TUESDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.tues);
                            break;
                        case Calendar.WEDNESDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.wed);
                            break;
                        case Calendar.THURSDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.thu);
                            break;
                        case Calendar.FRIDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.fri);
                            break;
                        case Calendar.SATURDAY:
                            dots = mContext.getString(com.blinknow.tablet.R.string.sat);
                            break;
                    }

                    weekDay = dots + weekDay;
                    break;

            }
            // Every label, including today and tomorrow, is upper-cased with the default locale.
            weekDay = weekDay.toUpperCase(Locale.getDefault());
            button.setText(weekDay);
            button.setPosition(i);
            milliSeconds += MILLIS_IN_DAY;

            button.setOnDaySelectedListener(this);

            // Only the button whose index equals the static mPosition starts highlighted; the rest
            // keep CustomDayView's own look.
            if(mPosition == i){
                markAsSelectedButton(button);
            }

            mContainer.addView(button);
        }
    }

    @Override
    public void onDaySelected(View v) {
        // The index is stored and the listener is told before the highlight changes.
        mPosition = ((CustomDayView)v).getPosition();
        if(mDaySelectedListener != null){
            mDaySelectedListener.onDaySelected(mPosition);
        }

        markAsSelectedButton((CustomDayView) v);
        // Every other child gets the transparent background and default text color, so exactly one
        // button stays highlighted.
        for(int i = 0; i < mContainer.getChildCount(); i++){
            CustomDayView child = (CustomDayView) mContainer.getChildAt(i);
            if(child != null && child != v){
                child.setBackgroundResource(com.blinknow.tablet.R.drawable.epg_days_bg, android.R.color.transparent);
                child.setTextColor(mContext.getResources().getColor(R.color.default_text));
            }
        }
    }

    public static void setPosition(int position){
        mPosition = position;
    }

    public void setOnDaySelectedListener(DaySelectedListener listener){
        mDaySelectedListener = listener;
    }

    private void markAsSelectedButton(CustomDayView v){
        v.setBackgroundResource(R.drawable.brand_color_normal_drawable, com.blinknow.tablet.R.color.brand_color_normal);
        v.setTextColor(mContext.getResources().getColor(R.color.brand_color_text));
    }

    /**
     * Acts like a tap on the first button, so the listener receives 0 and the highlight moves to
     * today.
     */
    public void resetAndNotify(){
        onDaySelected(mContainer.getChildAt(0));
        mPosition = 0;
    }

    public interface DaySelectedListener{
        void onDaySelected(int position);
    }
}
