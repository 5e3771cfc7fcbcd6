/*
 * Renders a profile header with a name label and an image that is either a bundled drawable or a
 * network image. The constructor inflates the layout, binds the inherited view fields and then
 * calls initViews, which reads the session to pick the name text and the image. The two setImage
 * overloads switch which of the two image views is visible, so only one shows at a time. The grey
 * frame is shown or hidden alongside the image choice.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseProfileView;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.RoundedNetworkImageView;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.logic.SeldevelSDK;

/**
 * Shows the user's name and image. A logged-in user gets the session's name and, for Facebook
 * users, the Facebook image; otherwise the default thumbnail and the brand name are shown.
 */
public class ProfileView extends BaseProfileView
{

    public ProfileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.profile_view, this);
        mUsername = (BaseTextView)findViewById(R.id.profile_view_username);
       
        mRoundNetworkImageView = (RoundedNetworkImageView)findViewById(R.id.profile_view_image);
        mRegImage=(ImageView)findViewById(R.id.profile_view_reg_image);
        mGreyFrame = findViewById(R.id.profile_view_frame_image);
        
        // The view fields must be bound before this call, because initViews writes to them
        // straight away.
        initViews();
    }

    public void initViews()
    {
    	if(SeldevelSDK.getSessionManager().isLoggedIn()){
    	    String firstName = "";
    	    // The name is trimmed and its first letter upper-cased, so "  anna " becomes "Anna"
    	    // and "a" becomes "A". A null, empty or all-space name stays "".
    	    if (!TextUtils.isEmpty(mSessionManager.getFirstName()) && !TextUtils.isEmpty(mSessionManager.getFirstName().trim()))
    	    {
    	        firstName = Character.toUpperCase(mSessionManager.getFirstName().trim().charAt(0))
    	                + mSessionManager.getFirstName().trim().substring(1);
    	    }
    	    String lastname = "";
    	    if (!TextUtils.isEmpty(mSessionManager.getLastName()) && !TextUtils.isEmpty(mSessionManager.getLastName().trim()))
    	    {
    	        lastname = Character.toUpperCase(mSessionManager.getLastName().trim().charAt(0))
                        + mSessionManager.getLastName().trim().substring(1);
    	    }
    		// At position 2 only the first name is shown, followed by the diff_zone string, and
    		// the grey frame is left as it was. Elsewhere the frame is hidden and the full name is
    		// joined with a space, which leaves a trailing space when the last name is empty.
    		if(mCurrentPosition == 2){
    			setName(firstName + mContext.getString(R.string.diff_zone));
    		}
    		else{
    		    mGreyFrame.setVisibility(View.GONE);
    		    setName(firstName + " " + lastname);
    		}
    			
        	if (SeldevelSDK.getSessionManager().isFacebookUser())
        	{
        	    setImage(mSessionManager.getFacebookImageLink());
        	}
        	else
        	{
        	    setDefaultThumb();
        	}
    	}
    	else{
    	    setDefaultThumb();
    	    setName(mContext.getString(R.string.my_brand));
    	    
    	}
    }
    
    private void setDefaultThumb(){
    	// The grey frame shows only for Facebook users. The default image is used either way.
    	if(SeldevelSDK.getSessionManager().isFacebookUser()){
    	    mGreyFrame.setVisibility(View.VISIBLE);
    	}
    	else{
    	    mGreyFrame.setVisibility(View.GONE);
    	}

    	setImage(R.drawable.default_thumbnail);
    }
    
    public void setName(String name)
    {
        mUsername.setText(name);
    }
    public void setTextSize(int size)
    {
        mUsername.setTextSize(size);
    }
    
    public void setImage(int source)
    {
        // The network image is hidden and the drawable is set as the plain image's background, not
        // as its source.
        mRoundNetworkImageView.setVisibility(View.GONE);
        mRegImage.setBackgroundResource(source);
        mRegImage.setVisibility(View.VISIBLE);
    }
    
    public void setImage(String url)
    {
        mRegImage.setVisibility(View.GONE);
        mRoundNetworkImageView.setVisibility(View.VISIBLE);
        // The image is loaded through the shared Volley image loader. The network view is made
        // visible first, so it shows while the load is pending.
        mRoundNetworkImageView.setImageUrl(url, VolleyHelper.getImageLoader());
    }
  


}
