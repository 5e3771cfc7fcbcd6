package com.seldevel.sdk.catalog;

/**
 * An operator of the group as returned by GetGroupOperators - the same server
 * object as {@link IPNOOperator}.
 */
public class GroupOperator extends IPNOOperator {

	public GroupOperator() {
		super();
	}

}
