/*
 * Binds a homepage template layout with a spotlight item, three sub-item slots and a continue
 * item. The template comes from the inherited mHomePageTemplate rather than from a position
 * lookup. onViewCreated sets the base-class sub-item count, binds media and registers for
 * continue-item updates, and onDestroyView unregisters. Every click sets the clicked view's media
 * as current and broadcasts ACTION_MEDIA immediately, with no selection animation.
 */
package com.seldevel.tablet.fragment.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.view.mediaitem.HomeSimpleItem;

import java.util.ArrayList;

public class HP4TemplateFragment extends BaseTemplateFragment implements HomePageHelper.OnContinueItemsFetchedListener {

    @SuppressWarnings("unused")
    private String                 TAG             = HP4TemplateFragment.class.getSimpleName();

    private TvinciImageLoader mImageLoader;
    private HomeSimpleItem mSpotLightItem;
    private ArrayList<HomeSimpleItem> mItems = new ArrayList<HomeSimpleItem>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage_template_4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This inherited field is set again on each view creation, before any binding.
        NUMBER_OF_SUB_ITEMS_IN_TEMPLATE = 4;

        mContinueItemHolder = (FrameLayout) view.findViewById(R.id.fragment_homepage_template_4_continue_item);

        mSpotLightItem = (HomeSimpleItem) view.findViewById(R.id.fragment_homepage_template_4_spotlight);

        // Setting the spotlight
        if (mHomePageTemplate.getSpotlight() != null) {
            attachMediaToView(mSpotLightItem, mHomePageTemplate.getSpotlight());
        }
        // Continue-item updates go to OnContinueItemsFetched until onDestroyView removes this
        // listener.
        HomePageHelper.getInstance().setOnContinueItemsFetchedListener(this);
        // Setting the sub items
        ArrayList<Media> subItems = mHomePageTemplate.getSubItems();
        HomeSimpleItem homeSimpleItem;
        if (subItems != null) {
            // Three slots are looked up by name whatever the list size. Slots past subItems.size()
            // are added to mItems without media.
            for (int i = 0; i <= 2; i++) {
                int id = getResources().getIdentifier("fragment_homepage_template_4_sub_item_" + i, "id", getActivity().getPackageName());
                homeSimpleItem = (HomeSimpleItem) view.findViewById(id);
                if (i < subItems.size()) {
                    Media media = subItems.get(i);
                    attachMediaToView(homeSimpleItem, media);
                }
                mItems.add(homeSimpleItem);
            }
        }

        // The first child of the holder becomes the continue item before setContinueItem binds it.
        mContinueItem = ((HomeSimpleItem)mContinueItemHolder.getChildAt(0));
        setContinueItem();
    }

    @Override
    public void onClick(View view) {
        // The spotlight, the continue item and the sub items all share this path. The Media is
        // read straight from the tag of whichever view was clicked.
        SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) view.getTag());
        getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
    }

	@Override
	protected void doItemsAnimation(float offset) {
		// Only the spotlight's alpha follows the offset. Sub items keep their alpha and position.
		this.mSpotLightItem.setAlpha(offset);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		HomePageHelper.getInstance().removeOnContinueItemsFetchedListener(this);
	}

	@Override
	public void OnContinueItemsFetched() {
		// Re-binds the continue item each time the helper reports newly fetched items.
		setContinueItem();
	}
}
