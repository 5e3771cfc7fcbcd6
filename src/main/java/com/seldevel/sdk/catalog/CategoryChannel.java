/*
 * Has no fields or logic, only a no-argument constructor.
 */
package com.seldevel.sdk.catalog;

public class CategoryChannel {

	public CategoryChannel() {
		super();
	}

}
