/*
 * Carries no data: the class has only a no-argument constructor.
 */
package com.seldevel.sdk.catalog;

public class ChargeCollectionResponse {

	public ChargeCollectionResponse() {
		super();
	}

}
