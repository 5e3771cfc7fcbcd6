/*
 * Full-screen coach-mark overlay. The launching intent picks live or VOD help text for the right
 * panel, and the close button finishes the activity. The background shows a picture of the SDK's
 * current media, chosen for the screen size and loaded through the shared Volley image loader.
 */
package com.seldevel.tablet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MediaPictureContainer;

public class CoachMarksActivity extends Activity {
	
	/**
	 * Intent extra key that holds STATE_LIVE or STATE_VOD as an int.
	 */
	public static String ARGUMENT_STATE = "com.seldevel.tablet.activity.CoachMarksActivity.ARGUMENT_STATE";
	public static final int STATE_LIVE = 1;
	public static final int STATE_VOD = 2;
	
	/* Reference to this class name */
	private final String TAG = CoachMarksActivity.class.getSimpleName();
	
	/* Global references */
	private BaseTextView mRightTitle;
	private BaseTextView mRightContent;
	private ImageView mCloseButton;
	private DisplayMetrics mMetrics = new DisplayMetrics();
	private TvinciImageLoader mImageLoader;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_marks);
				
		// Views
		mRightTitle = (BaseTextView) findViewById(R.id.activity_coach_marks_right_title);
		mRightContent = (BaseTextView) findViewById(R.id.activity_coach_marks_right_content);
		
		// Fetch bundle
		Bundle extras = getIntent().getExtras();
		
		// getInt returns 0 when the key is absent, so a missing extra falls into the default
		// branch and throws. getExtras itself must return a non-null bundle.
		switch (extras.getInt(ARGUMENT_STATE)) {
			case STATE_LIVE:
				mRightTitle.setText(getString(R.string.coach_marks_channels_list));
				mRightContent.setText(getString(R.string.coach_marks_channels_list_details));
				break;
			case STATE_VOD:
				mRightTitle.setText(getString(R.string.coach_marks_related));
				mRightContent.setText(getString(R.string.coach_marks_related_details));
				break;			
			default:
				throw new IllegalStateException("CoachMarksActivity must have STATE_LIVE or STATE_VOD");
		}
		
		mCloseButton = (ImageView) findViewById(R.id.activity_coach_marks_close_button);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs after setContentView, because setBackground looks up the background view by id.
		setBackground();
	}
	
	/**
	 * Set background, try to fetch best size
	 */
	public void setBackground()	{
		
		// Get display metrics
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		// By this point mMetrics holds the display size read just above. Its pixel width and
		// height, for example 1280 and 800, are passed to the media's picture lookup, and a null
		// result leaves the background view unset.
		mImageLoader = VolleyHelper.getImageLoader();
				
		// Fetch current media from singleton
		Media media = SdkHandler.getInstance(this).getCurrentMedia();
		
		// Get best image from screen resolution
		MediaPictureContainer container = media.getPictureContainerForSize(mMetrics.widthPixels, mMetrics.heightPixels);
	
		// Do we have image url
		if (container != null) {
			((NetworkImageView) findViewById(R.id.activity_coach_marks_image_background)).setImageUrl(container.getUrl(), mImageLoader);
		}
 	}
}
