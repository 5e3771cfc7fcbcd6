package com.seldevel.sdk.catalog;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class DomainResponse  {
	
	public enum DeviceRegistrationResponseEnum {
		LimitationPeriod, /// 0	LimitationPeriod				Limitation module does not allow this operation to be performed.
		UnKnown, ///	1	UnKnown					Any other general failure that are not including the failures listed below.
		Error, ///	2	Error	Fail		Generic error returned only if all other error status options are not suitable.
		DomainAlreadyExists, ///	3	DomainAlreadyExists	Fail		Domain was already created.
		ExceededLimit, ///	4	ExceededLimit	Fail		Operation could not be performed as it will exceed the domain limitation for streams, concurrency or devices.
		DeviceTypeNotAllowed, ///	5	DeviceTypeNotAllowed	Fail
		DeviceNotInDomin, ///	6	DeviceNotInDomin	Fail		Operation could not be performed, as device is not part of domain.
		DeviceNotExists, ///	7	DeviceNotExists	Fail		Operation could not be performed as device does not exist in database.
		DeviceAlreadyExists, ///	8	DeviceAlreadyExists	Fail		Device already exists in domain.
		UserNotExistsInDomain, ///	9	UserNotExistsInDomain	Fail		Operation is not allowed where the user is not a member of the domain.
		OK,  ///	10	OK	Success		Operation executed successfully.
		ActionUserNotMaster,  ///	11	ActionUserNotMaster	Fail		Action user is not master in domain.
		UserNotAllowed,  ///	12	UserNotAllowed	Fail		User is not allowed to access the service or operation by transaction or domain status.
		ExceededUserLimit,  ///	13	ExceededUserLimit	Fail		The maximum amount of users in domain exceeded.
		NoUsersInDomain,  ///	14	NoUsersInDomain	Fail		The household must have at least one user.
		UserExistsInOtherDomains,  ///	15	UserExistsInOtherDomains	Fail		The user exists in other domains.
		DomainNotExists,  ///	16	DomainNotExists	Fail
		HouseholdUserFailed,  ///	17	HouseholdUserFailed	Fail		Household user failed.
		DeviceExistsInOtherDomains, ///	18	DeviceExistsInOtherDomains	Fail		The device exists in other domains
		DomainNotInitialized, ///	19	DomainNotInitialized	Fail		Domain has not been initialized
		RequestSent, ///	20	RequestSent	Fail		Request sent
		DeviceNotConfirmed, ///	21	DeviceNotConfirmed	Fail		Device not confirmed
		RequestFailed, //	22	RequestFailed	Fail		General failure, See error object for more details.
		InvalidUser, //	23	InvalidUser	Fail		User is invalid
	}
	
	@SerializedName("m_oDomain")
	private SeldevelDomain mDomain;
	
	private JSONObject mDomainObject;
	
	
	@SerializedName("m_oDomainResponseStatus")
	private int mDomainResponseStatusInt;

	private DeviceRegistrationResponseEnum mStatus;

	public static DomainResponse fromJSONData(String data){
		JSONObject obj;
		DomainResponse res = null;
		try {
			obj = new JSONObject(data);
			res = new DomainResponse();
			JSONObject d = obj.optJSONObject("m_oDomain");
			res.setDomainObject(d);
			int resStatus = obj.optInt("m_oDomainResponseStatus", -1);
			if(resStatus>=0 && resStatus<DeviceRegistrationResponseEnum.values().length){
				res.setStatus(DeviceRegistrationResponseEnum.values()[resStatus]);
			}	
		} catch (Exception e) {
		}
		return res;
	}


	public DeviceRegistrationResponseEnum getStatus() {
		if (mStatus == null) {
			mStatus=DeviceRegistrationResponseEnum.values()[mDomainResponseStatusInt];
		} 
		return mStatus;

	}


	public void setStatus(DeviceRegistrationResponseEnum mStatus) {
		this.mStatus = mStatus;
	}


	
	public JSONObject getDomainObject() {
		return mDomainObject;
	}




	public void setDomainObject(JSONObject mDomainObject) {
		this.mDomainObject = mDomainObject;
	}




	public SeldevelDomain getDomain() {
		return mDomain;
	}




	public void setDomain(SeldevelDomain mDomain) {
		this.mDomain = mDomain;
	}
	
	
}
