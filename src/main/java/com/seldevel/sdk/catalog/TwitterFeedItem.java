/*
 * A social feed item that adds no state or behavior to SocialFeedItem.
 */
package com.seldevel.sdk.catalog;

public class TwitterFeedItem extends SocialFeedItem {
	
	public TwitterFeedItem() {
		super();
	}

}
