/*
 * A SocialFeedItem subtype that adds no fields or behaviour of its own.
 */
package com.seldevel.sdk.catalog;

public class FacebookFeedItem extends SocialFeedItem {
	
	public FacebookFeedItem() {
		super();
	}

}
