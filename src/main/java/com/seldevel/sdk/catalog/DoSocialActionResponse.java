package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.api.APIConstants;

public class DoSocialActionResponse {

	@SerializedName("m_eActionResponseStatusExtern")
	private APIConstants.SocialActionResponseStatus ActionRSponsStatusExtRn;
	
	@SerializedName("m_eActionResponseStatusIntern")
	private APIConstants.SocialActionResponseStatus ActionRSponsStatusIntRn;
	
	@SerializedName("m_nStatus")
	private int NStatus;
	
	@SerializedName("m_sResponseID")
	private String SRSponsID;
	
	@SerializedName("m_sError")
	private String SError;
	
	/**
	 * @return the actionRSponsStatusIntRn
	 */
	public APIConstants.SocialActionResponseStatus getActionRSponsStatusIntRn() {
		return ActionRSponsStatusIntRn;
	}

	/**
	 * @param actionRSponsStatusIntRn the actionRSponsStatusIntRn to set
	 */
	public void setActionRSponsStatusIntRn(
			APIConstants.SocialActionResponseStatus actionRSponsStatusIntRn) {
		ActionRSponsStatusIntRn = actionRSponsStatusIntRn;
	}

	/**
	 * @return the actionRSponsStatusExtRn
	 */
	public APIConstants.SocialActionResponseStatus getActionRSponsStatusExtRn() {
		return ActionRSponsStatusExtRn;
	}

	/**
	 * @param actionRSponsStatusExtRn the actionRSponsStatusExtRn to set
	 */
	public void setActionRSponsStatusExtRn(
			APIConstants.SocialActionResponseStatus actionRSponsStatusExtRn) {
		ActionRSponsStatusExtRn = actionRSponsStatusExtRn;
	}

	/**
	 * @return the nStatus
	 */
	public int getNStatus() {
		return NStatus;
	}

	/**
	 * @param nStatus the nStatus to set
	 */
	public void setNStatus(int nStatus) {
		NStatus = nStatus;
	}

	/**
	 * @return the sRSponsID
	 */
	public String getSRSponsID() {
		return SRSponsID;
	}

	/**
	 * @param sRSponsID the sRSponsID to set
	 */
	public void setSRSponsID(String sRSponsID) {
		SRSponsID = sRSponsID;
	}

	/**
	 * @return the sError
	 */
	public String getSError() {
		return SError;
	}

	/**
	 * @param sError the sError to set
	 */
	public void setSError(String sError) {
		SError = sError;
	}


		
}
