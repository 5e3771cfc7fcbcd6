/*
 * Builds a homepage layout with a spotlight item, two sub-item tiles, a continue item and a child
 * friends-activity fragment, filling each from the template data or showing a placeholder image
 * once it is laid out. The fragment listens for fetched continue items from view creation until
 * the view is destroyed, and refreshes the continue item on each callback. doItemsAnimation fades
 * and slides every part by one offset. Clicking the spotlight or a tile runs a chained animation
 * that ends by setting the current media in SdkHandler and broadcasting ACTION_MEDIA, while
 * clicking the continue item does this at once.
 */
package com.seldevel.tablet.fragment.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.view.mediaitem.HomeSimpleItem;

import java.util.ArrayList;

public class HP1TemplateFragment extends BaseTemplateFragment implements HomePageHelper.OnContinueItemsFetchedListener {
	private String TAG = HP1TemplateFragment.class.getSimpleName();

	private HomeSimpleItem mSpotLightItem;
	private ArrayList<HomeSimpleItem> mItems = new ArrayList<>();
	private View mFirstItem;
	private View mSecondItem;
	private View mFriendsContainer;
	private FrameLayout mFriendsLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage_template_1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		NUMBER_OF_SUB_ITEMS_IN_TEMPLATE = 3;

		mFriendsContainer = view.findViewById(R.id.fragment_homepage_template_1_friends_container);
		mFriendsLayout = (FrameLayout) view.findViewById(R.id.fragment_homepage_template_1_friends_activity);
		mSpotLightItem = (HomeSimpleItem)view.findViewById(R.id.fragment_homepage_template_1_spotlight);
		mContinueItemHolder = (FrameLayout)view.findViewById(R.id.fragment_homepage_template_1_continue_item);

		// Registered here and removed in onDestroyView, so callbacks reach this fragment only
		// while its view exists.
		HomePageHelper.getInstance().setOnContinueItemsFetchedListener(this);

		if(mHomePageTemplate.getSpotlight()!= null) {
			attachMediaToView(mSpotLightItem, mHomePageTemplate.getSpotlight());
		}
		else{
			final NetworkImageView networkImageView = mSpotLightItem.getMediaItemImage().getNetworkImageView();
			// The placeholder is set on the first global layout, and the listener removes itself
			// so it runs only once.
			networkImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Utils.removeGlobalOnLayoutListener(networkImageView, this);
					networkImageView.setImageResource(R.drawable.placeholder_blink_16_9);
				}
			});
		}
		mSubItems = mHomePageTemplate.getSubItems();
		//Place the sub items
		if(mSubItems != null) {
			// Only the ids sub_item_0 and sub_item_1 are resolved by name. Both tiles are added to
			// mItems even when fewer sub items exist, so an index in mItems always matches the
			// position used in onClick. With one sub item, the second tile stays unfilled but
			// still animates.
			for (int i = 0; i <= 1; i++) {
				int id = getResources().getIdentifier("fragment_homepage_template_1_sub_item_" + i, "id", getActivity().getPackageName());
				HomeSimpleItem homeSimpleItem = (HomeSimpleItem) view.findViewById(id);
				if (i < mSubItems.size())
					attachMediaToView(homeSimpleItem, mSubItems.get(i));
				mItems.add(homeSimpleItem);
			}
			// These two fields are set only in this branch and stay null otherwise, which
			// doItemsAnimation checks before moving the tiles.
			mFirstItem = mItems.get(0);
			mSecondItem = mItems.get(1);
		}
		else{//Set the items with blank image for animation
			for (int i = 0; i <= 1; i++) {
				int id = getResources().getIdentifier("fragment_homepage_template_1_sub_item_" + i, "id", getActivity().getPackageName());
				HomeSimpleItem homeSimpleItem = (HomeSimpleItem) view.findViewById(id);
				final NetworkImageView networkImageView = homeSimpleItem.getMediaItemImage().getNetworkImageView();
				networkImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Utils.removeGlobalOnLayoutListener(networkImageView, this);
						networkImageView.setImageResource(R.drawable.placeholder_blink_16_9);
					}
				});
			}
		}

		// The continue item is the holder's first child, and it must be read before
		// setContinueItem and onClick use it.
		mContinueItem = (HomeSimpleItem)mContinueItemHolder.getChildAt(0);
		//Set continue item
		setContinueItem();
		/**
		 * Place friends view
		 */
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The class-name tag is what refreshLoginComponents later searches for.
        transaction.replace(R.id.fragment_homepage_template_1_friends_activity,
                new FriendsActivityHomepageFragment(), FriendsActivityHomepageFragment.class.getSimpleName());
        transaction.commit();
	}

	@Override
	protected void doItemsAnimation(float offset) {
		// An offset of 1 is the resting state. For example, with offset 0.5 and a holder 100 px
		// high, the continue part moves down 200 px (100 × 0.5 × 4) and the friends part moves up
		// 200 px, while each tile moves down half its own height.
		mSpotLightItem.setAlpha(offset);
		mContinueItemHolder.setAlpha(offset);
		mContinueItemHolder.setTranslationY(mContinueItemHolder.getMeasuredHeight() * (1-offset) * 4);

		mFriendsContainer.setAlpha(offset);
        mFriendsContainer.setTranslationY(- mContinueItemHolder.getMeasuredHeight() * (1-offset) * 4);

		//If there are sub items(it's ready for animation)
		if(mFirstItem != null && mSecondItem != null) {
			mFirstItem.setAlpha(offset);
			mFirstItem.setTranslationY(mFirstItem.getMeasuredHeight() * (1 - offset));
			mSecondItem.setAlpha(offset);
			mSecondItem.setTranslationY(mSecondItem.getMeasuredHeight() * (1 - offset));
		}
	}
	@Override
	public void onClick(View v) {
		// Ids are compared. The spotlight maps to position -1 and a tile maps to its index in
		// mItems, so a click that matches nothing starts no animation.
		if(mSpotLightItem.getId() == v.getId())
			startAnimation(-1);
		else if(mContinueItem.getId() == v.getId()) {
			SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mContinueItem.getTag());
			getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		}
		else {
			for (int i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).getId() == (v.getId())) {
					startAnimation(i);
					break;
				}
			}
		}
	}

	/**
	 * Translate the items that were not chosen, then fade out the spotlight and the chosen item
	 * @param position the chosen item, -1 for the spotlight
	 */
	private void doSelectedItemAnimation(final int position){
		//Translate the other items
		ArrayList<View> viewsArray = new ArrayList<>();
		// Collects every tile except the chosen one, in reverse order. For the spotlight (-1),
		// every tile is collected.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (position != i)
				viewsArray.add(mItems.get(i));
		}
		AnimationHandler.startHomepageItemsTranslateAnimatios(viewsArray, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				//when finished animation, make alpha animation
				AnimationHandler.startAlphaAnimation(mSpotLightItem, 1, 0,300, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
					// For the spotlight, the media is sent as soon as the spotlight has faded. For
					// a tile, the chosen tile fades for another 300 ms first, and then its tagged
					// Media is sent.
					if(position == -1) {
						SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mSpotLightItem.getTag());
						getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
					}
					else {
							AnimationHandler.startAlphaAnimation(mItems.get(position), 1, 0,300, new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mItems.get(position).getTag());
									getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
								}
							});
					}
					}
				});
			}
		});
	}
	/**
	 * Start Translating down and up for the Continue part and FriendsActivity part
	 * Than start the item animation
	 * @param position the chosen item
	 */
	private void startAnimation(final int position){
		// First stage: the friends layout and continue holder move apart, and the tile selection
		// stage starts only when this animation ends.
		AnimationHandler.startTranslateTwoViewsUpDown(mFriendsLayout, mContinueItemHolder, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
                doSelectedItemAnimation(position);
			}
		});
	}

	@Override
	public void refreshLoginComponents() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_homepage_template_1_friends_activity,
                new FriendsActivityHomepageFragment());
        // commitAllowingStateLoss lets the replacement go through even if the activity has already
        // saved its state.
        transaction.commitAllowingStateLoss();

        // Looks up the fragment by its class-name tag and notifies it of a successful login only
        // if it is found and added.
        FriendsActivityHomepageFragment fragment = (FriendsActivityHomepageFragment)
                getChildFragmentManager().findFragmentByTag(FriendsActivityHomepageFragment.class.getSimpleName());
        if(fragment != null && fragment.isAdded())
            fragment.onLoginSuccessful(true);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomePageHelper.getInstance().removeOnContinueItemsFetchedListener(this);
    }

    @Override
    public void OnContinueItemsFetched() {
        // Each fetch notification re-applies the continue item through the base class.
        setContinueItem();
    }
}
