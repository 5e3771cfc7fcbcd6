/*
 * Home page template with one spotlight image and two synopsis sub items. Sub item views are found
 * by resource ids built from a name and index, then kept in mItems for animation and click
 * handling. A spotlight click opens its media at once by setting it in SdkHandler and broadcasting
 * ACTION_MEDIA. A sub item click first runs a chain of animations and sends the broadcast only
 * when the last one ends.
 */
package com.seldevel.tablet.fragment.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.model.dto.HomePageTemplate;
import com.seldevel.tablet.view.mediaitem.HomeSynopsisMediaItem;

import java.util.ArrayList;

public class HP2TemplateFragment extends BaseTemplateFragment {
	private String TAG = HP2TemplateFragment.class.getSimpleName();

	private NetworkImageView mSpotLightItem;
	/**
	 * Filled only when the template has sub items. Otherwise it stays empty, and the animation and
	 * click loops do nothing.
	 */
	private ArrayList<HomeSynopsisMediaItem> mItems = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage_template_2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int position = getArguments().getInt("Position");
		HomePageTemplate homePageTemplate = HomePageHelper.getInstance().getHomePageTemplates().get(position);
		mSpotLightItem = (NetworkImageView)view.findViewById(R.id.fragment_homepage_template_2_spotlight);

		if(homePageTemplate.getSpotlight()!= null) {
			Media spotlightMedia = homePageTemplate.getSpotlight();
			attachMediaToView(mSpotLightItem, spotlightMedia);
		}
		//Place the sub items
		ArrayList<Media> subItems = homePageTemplate.getSubItems();
		if(subItems != null) {
			// There are exactly two slots, with ids ending in "_0" and "_1". A slot with no
			// matching media is still added to mItems but left unbound and untagged.
			for (int i = 0; i <= 1; i++) {
				int id = getResources().getIdentifier("fragment_homepage_template_2_sub_item_" + i, "id", getActivity().getPackageName());
				HomeSynopsisMediaItem homeSynopsisItem = (HomeSynopsisMediaItem) view.findViewById(id);
				if (i < subItems.size())
					attachMediaToView(homeSynopsisItem, subItems.get(i));
				mItems.add(homeSynopsisItem);
			}
		}


	}

	@Override
	protected void doItemsAnimation(float offset) {
		//Animate Spotlight
		mSpotLightItem.setAlpha(offset);
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setAlpha(offset);
			// An offset of 1 leaves the item in place and 0 pushes it down by its full height.
			// With height 200 and offset 0.25 the shift is 150.
			mItems.get(i).setTranslationY(mItems.get(i).getMeasuredHeight() * (1 - offset));
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, so the spotlight check comes first and sub items are searched
		// only when it fails.
		if(mSpotLightItem.getId() == v.getId()) {
			SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mSpotLightItem.getTag());
			getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		}
		else {
			for (int i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).getId() == v.getId()) {
					doSelectedItemAnimation(i);
					break;
				}
			}
		}

	}

	/**
	 * Start translating the non-selected item, then the selected item
	 * Than start the alpha animation for all the elements and the start activity
	 * @param position the selected item
	 * */
	private void doSelectedItemAnimation(final int position) {
		//Choose the view that needs to translate
		int viewToTranslate = position == 0 ? 1 : 0;
		// Each step starts in the previous one's end callback. The other slot (0 gives 1, 1 gives
		// 0) slides down by its height, then the selected item moves down, the spotlight fades
		// over 300 ms, and the selected item fades over 300 ms. This pairing assumes exactly two
		// items.
		AnimationHandler.startTranslateYAnimation(mItems.get(viewToTranslate), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				//Translate the selected item
				mItems.get(position).translateAnimationDown(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						//Alpha animation to all the items
						AnimationHandler.startAlphaAnimation(mSpotLightItem, 1, 0, 300, new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								AnimationHandler.startAlphaAnimation(mItems.get(position), 1, 0, 300, new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										// Reads the media that attachMediaToView stored as the
										// tag, so only after the full animation chain does the
										// selected media become current.
										SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mItems.get(position).getTag());
										getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
									}
								});
							}
						});
					}
				});
			}
		}, new float[]{mItems.get(viewToTranslate).getMeasuredHeight()});
	}
}
