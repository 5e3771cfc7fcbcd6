package com.seldevel.android.view.mediaitem;

import com.seldevel.android.view.BaseMediaItemImage;

/**
 * the base for showing seldevel base views. exposes the minimal components for a simple view 
 *
 */
public interface BasicMediaItemView {

	public static final String TAG = BasicMediaItemView.class.getSimpleName();

	public abstract BaseMediaItemImage getMediaItemImage();
	
	public void setLabel(MediaItemLabel.Type type);

	public void setTitle(String title);
	
	public void setLikeCount(int size);				
}
