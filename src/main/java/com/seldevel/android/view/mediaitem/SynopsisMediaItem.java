/*
 * A media item view that can also be given a description text.
 */
package com.seldevel.android.view.mediaitem;

public interface SynopsisMediaItem extends BasicMediaItemView{

	public void setDescription(String description);
}
