/*
 * Fills a homepage template layout with a spotlight image, three sub-item slots and a continue
 * item, using the template found at the "Position" argument in HomePageHelper's shared template
 * list. onViewCreated binds media to the views and registers the fragment for continue-item
 * updates, and onDestroyView unregisters it. Clicks on the spotlight or the continue item set the
 * current media on SdkHandler and broadcast ACTION_MEDIA at once. A click on a sub item first runs
 * a chained animation and broadcasts only when the chain ends. doItemsAnimation fades the items
 * and slides the sub items from an offset.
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
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.model.dto.HomePageTemplate;
import com.seldevel.tablet.view.mediaitem.HomeSimpleItem;

import java.util.ArrayList;

/**
 * This class represents the UI and essential logic for template with 2 columns and on with 3 items the second.
 * 
 */
public class HP3TemplateFragment extends BaseTemplateFragment implements HomePageHelper.OnContinueItemsFetchedListener {

    @SuppressWarnings("unused")
    private String      TAG             = HP3TemplateFragment.class.getSimpleName();

    /**
     * Sub-item views in slot order 0 to 2, filled only when the template has a non-null sub-item
     * list; onClick and both animation methods index into it by slot.
     */
    private ArrayList<HomeSimpleItem> mItems = new ArrayList<HomeSimpleItem>();

    private NetworkImageView mSpotLightItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage_template_3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment needs an arguments bundle whose "Position" value is a valid index into
        // HomePageHelper's template list.
        int position = getArguments().getInt("Position");
        HomePageTemplate homePageTemplate = HomePageHelper.getInstance().getHomePageTemplates().get(position);

        mContinueItemHolder = (FrameLayout) view.findViewById(R.id.fragment_homepage_template_1_continue_item);

        mSpotLightItem = (NetworkImageView) view.findViewById(R.id.fragment_homepage_template_3_spotlight);

        // Paired with the removal in onDestroyView; each fetch calls OnContinueItemsFetched, which
        // re-runs setContinueItem.
        HomePageHelper.getInstance().setOnContinueItemsFetchedListener(this);

        // Setting the spotlight
        if (homePageTemplate.getSpotlight() != null) {
            Media media = homePageTemplate.getSpotlight();
            attachMediaToView(mSpotLightItem, media);
        }

        // Setting the sub items
        ArrayList<Media> subItems = homePageTemplate.getSubItems();
        HomeSimpleItem homeSimpleItem;
        if (subItems != null) {
            // Three slots are looked up by the resource names sub_item_0 to sub_item_2 whatever
            // the list size. Slots past subItems.size() are still added to mItems without media;
            // for example, with two sub items, slot 2 is added empty.
            for (int i = 0; i <= 2; i++) {
                int id = getResources().getIdentifier("fragment_homepage_template_3_sub_item_" + i, "id", getActivity().getPackageName());
                homeSimpleItem = (HomeSimpleItem) view.findViewById(id);
                if (i < subItems.size()) {
                    Media media = subItems.get(i);
                    attachMediaToView(homeSimpleItem, media);
                }
                mItems.add(homeSimpleItem);
            }
        }
        
        if ((mItems != null) && (!mItems.isEmpty())) {
            ViewTreeObserver vto = ((View)mItems.get(0)).getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	int height = mItems.get(0).getMeasuredHeight();
	            	int width = mItems.get(0).getMeasuredWidth();
	            }
	        });
        }
        
        // The continue item is the holder's first child. It is assigned before setContinueItem
        // runs, both here and later from OnContinueItemsFetched.
        mContinueItem = ((HomeSimpleItem)mContinueItemHolder.getChildAt(0));
        setContinueItem();
    }

    @Override
    public void onClick(View view) {
        // Routing order: spotlight id first, then any id other than the continue item's is
        // searched among the sub items, and whatever is left is the continue item. The media comes
        // from the clicked view's tag.
        if (view.getId() == R.id.fragment_homepage_template_3_spotlight) {
            SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mSpotLightItem.getTag());
            getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
        } else if(mContinueItem.getId() != view.getId()){
            for(int i = 0 ; i < mItems.size() ; i++){
                if(mItems.get(i).getId() == view.getId()){
                    doSelectedItemAnimation(i);
                    return;
                }
            }
        }else{
            SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mContinueItem.getTag());
            getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
        }
    }

	@Override
	protected void doItemsAnimation(float offset) {
		// An offset of 1 leaves everything opaque and in place. At 0 all items are transparent and
		// each sub item is pushed down by its full measured height. For example, offset 0.5 with
		// height 200 gives alpha 0.5 and translationY 100.
		this.mSpotLightItem.setAlpha(offset);
		for(int i =0; i  < mItems.size(); i++){
			mItems.get(i).setAlpha(offset);
			mItems.get(i).setTranslationY( mItems.get(i).getMeasuredHeight() * (1-offset));
		}
	}

	/**
	 * Chain: the other sub items translate through AnimationHandler, then the spotlight fades over
	 * 300 ms, then the selected item fades over 300 ms. Only after that is its media set and
	 * ACTION_MEDIA broadcast.
	 */
	private void doSelectedItemAnimation(final int position) {
		final ArrayList<View> viewsArray = new ArrayList<View>();
        // Collects every sub item except the selected one, in reverse slot order. For example,
        // position 1 of three gives slots [2, 0].
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (position != i) {
                viewsArray.add(mItems.get(i));
            }
        }

        // Declared before animationAdapter1 because that listener starts the spotlight fade with
        // it.
        final AnimatorListenerAdapter animationAdapter2 = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationHandler.startAlphaAnimation(mItems.get(position), 1.0f, 0.0f, 300, new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) mItems.get(position).getTag());
                        getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
                    }

                });
            }

        };

        AnimatorListenerAdapter animationAdapter1 = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationHandler.startAlphaAnimation(mSpotLightItem, 1.0f, 0.0f, 300, animationAdapter2);
            }

        };

        AnimationHandler.startHomepageItemsTranslateAnimatios(viewsArray, animationAdapter1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops the helper from calling setContinueItem on a fragment whose view is
		// gone.
		HomePageHelper.getInstance().removeOnContinueItemsFetchedListener(this);
	}

	@Override
	public void OnContinueItemsFetched() {
		setContinueItem();
	}

}
