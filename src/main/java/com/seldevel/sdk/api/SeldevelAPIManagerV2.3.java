package com.seldevel.sdk.api;

import android.text.TextUtils;
import com.seldevel.sdk.api.APIConstants.AssetTypeEnum;
import com.seldevel.sdk.api.APIConstants.PrivacyDistribution;
import com.seldevel.sdk.api.APIConstants.SocialActionResponseStatus;
import com.seldevel.sdk.api.APIConstants.SocialPlatformsEnum;
import com.seldevel.sdk.api.APIConstants.SocialPrivacyEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionEnum;
import com.seldevel.sdk.api.APIConstants.SocialUserActionPrivacyPolicyEnum;
import com.seldevel.sdk.catalog.DoSocialActionResponse;
import com.seldevel.sdk.catalog.DomainResponse;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.catalog.SeldevelDomain;
import com.seldevel.sdk.catalog.SeldevelRegistrationResponse;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.utils.SeldevelSDKUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelAPIManagerV2 implements ISeldevelAPIManager {

	private boolean mUseSocialActionOrdinalValues = false;

	public enum APIErrorTypes {
		NETWORK_ERROR, REQUEST_ERROR, RESPONSE_ERROR;

		private String mExtraReason;

		public void setExtraReason(String mExtraReason) {
			this.mExtraReason = mExtraReason;
		}

		public String getExtraReason() {
			return mExtraReason;
		}
	}

	public static class APIResponse<T> extends AbsAPIResponse<T> {

	}

	public interface OnSeldevelAPIResponse<T> extends AbsOnSeldevelAPIResponse<T> {

	}

	@Deprecated
	public int requestDoUserRating(EPGProgram media, SocialPlatformsEnum socialPlatform, int rating,
			final AbsOnSeldevelAPIResponse<SocialActionResponseStatus> protocolsResponse) {
		int res = -1;

		if (media == null) {
			SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
			res = -1;
		} else {
			res = requestDoUserRating(media.getEPGProgramIdentifier() + "", AssetTypeEnum.PROGRAM, socialPlatform, rating, protocolsResponse);
		}

		return res;
	}

	@Deprecated
	private int requestDoUserRating(String assetID, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, int rating,
			final AbsOnSeldevelAPIResponse<SocialActionResponseStatus> protocolsResponse) {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("rating:value", rating + "");
		return requestSocialDoUserAction(assetID, assestType, socialPlatform, SocialUserActionEnum.RATES, extraParams, protocolsResponse);
	}

	@Deprecated
	int requestSocialDoUserAction(String assestId, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			Map<String, String> extraParams, final AbsOnSeldevelAPIResponse<SocialActionResponseStatus> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "DoUserAction");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());

			if (extraParams != null && extraParams.size() > 0) {
				JSONArray kvs = new JSONArray();

				for (String k : extraParams.keySet()) {
					String v = extraParams.get(k);

					Map<String, String> tmp = new HashMap<String, String>();
					tmp.put("key", k);
					tmp.put("value", v);

					JSONObject kv = new JSONObject(tmp);
					kvs.put(kv);
				}

				postData.put("extraParams", kvs);
			} else {
				postData.put("extraParams", "");
			}

			postData.put("userAction", userAction.toString());
			postData.put("assetType", mUseSocialActionOrdinalValues ? assestType.name() : assestType.getIntValue());
			postData.put("assetID", assestId);

			SocialDoUserActionTask task = new SocialDoUserActionTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestDoUserActionRating(String assetID, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, int rating,
			final AbsOnSeldevelAPIResponse<DoSocialActionResponse> protocolsResponse) {
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("rating:value", rating + "");
		return requestDoUserAction(assetID, assestType, socialPlatform, SocialUserActionEnum.RATES, extraParams, protocolsResponse);
	}

	public int requestDoUserAction(String assestId, AssetTypeEnum assestType, SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			Map<String, String> extraParams, final AbsOnSeldevelAPIResponse<DoSocialActionResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "DoUserAction");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());

			if (extraParams != null && extraParams.size() > 0) {
				JSONArray kvs = new JSONArray();

				for (String k : extraParams.keySet()) {
					String v = extraParams.get(k);

					Map<String, String> tmp = new HashMap<String, String>();
					tmp.put("key", k);
					tmp.put("value", v);

					JSONObject kv = new JSONObject(tmp);
					kvs.put(kv);
				}

				postData.put("extraParams", kvs);
			} else {
				postData.put("extraParams", "");
			}

			postData.put("userAction", userAction.toString());
			postData.put("assetType", mUseSocialActionOrdinalValues ? assestType.name() : assestType.getIntValue());
			postData.put("assetID", assestId);

			DoUserActionTask task = new DoUserActionTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestGetUserAllowedSocialPrivacyList(final AbsOnSeldevelAPIResponse<List<SocialPrivacyEnum>> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUserAllowedSocialPrivacyList");
			postData.put("initObj", getInitObj());

			SocialPrivacyListTask task = new SocialPrivacyListTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestSetUserSocialPrivacy(SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			SocialUserActionPrivacyPolicyEnum userPrivacy, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "SetUserSocialPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", userAction.toString());
			postData.put("socialPrivacy", userPrivacy.toString());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestGetUserSocialPrivacy(SocialPlatformsEnum socialPlatform, SocialUserActionEnum userAction,
			final AbsOnSeldevelAPIResponse<SocialPrivacyEnum> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUserSocialPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", userAction.toString());

			SocialPrivacyTask task = new SocialPrivacyTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestSocialPrivacySetUserActionPrivacy(PrivacyDistribution pvc_dst, SocialUserActionEnum action,
			SocialUserActionPrivacyPolicyEnum setting, SocialPlatformsEnum socialPlatform, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;
		try {
			JSONObject postData = new JSONObject();
			if (pvc_dst.equals(PrivacyDistribution.INTERNAL)) {
				postData.put("MethodName", "SetUserInternalActionPrivacy");
			} else if (pvc_dst.equals(PrivacyDistribution.EXTERNAL)) {
				postData.put("MethodName", "SetUserExternalActionShare");
			}

			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());
			postData.put("actionPrivacy", setting.toString());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	public int requestSocialPrivacyGetUserActionPrivacy(PrivacyDistribution pvc_dst, SocialUserActionEnum action, SocialPlatformsEnum socialPlatform,
			final AbsOnSeldevelAPIResponse<SocialUserActionPrivacyPolicyEnum> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();

			if (pvc_dst.equals(PrivacyDistribution.INTERNAL)) {
				postData.put("MethodName", "GetUserInternalActionPrivacy");
			} else if (pvc_dst.equals(PrivacyDistribution.EXTERNAL)) {
				postData.put("MethodName", "GetUserExternalActionShare");
			}

			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());

			SocialUserActionPrivacyPolicyEnumTask task = new SocialUserActionPrivacyPolicyEnumTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	int requestSocialPrivacySetUserFBActionPrivacy(SocialUserActionEnum action, SocialUserActionPrivacyPolicyEnum setting, SocialPlatformsEnum socialPlatform,
			final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;
		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "SetUserFBActionPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());
			postData.put("actionPrivacy", setting.toString());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	int requestSocialPrivacyGetUserFBActionPrivacy(SocialUserActionEnum action, SocialPlatformsEnum socialPlatform,
			final AbsOnSeldevelAPIResponse<SocialUserActionPrivacyPolicyEnum> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUserFBActionPrivacy");
			postData.put("initObj", getInitObj());
			postData.put("socialPlatform", socialPlatform.toString());
			postData.put("userAction", action.toString());

			SocialUserActionPrivacyPolicyEnumTask task = new SocialUserActionPrivacyPolicyEnumTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestCleanUserHistory(List<String> mediaIds, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "CleanUserHistory");
			postData.put("initObj", getInitObj());

			List<Integer> parsedList = SeldevelSDKUtils.safeParseStringList(mediaIds);
			postData.put("mediaIDs", (parsedList == null ? new JSONArray(mediaIds) : new JSONArray(parsedList)));

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestGetUsersLikedMedia(String mediaId, boolean onlyFriends, int pageSize, int startIndex,
			final AbsOnSeldevelAPIResponse<List<String>> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetUsersLikedMedia");
			postData.put("initObj", getInitObj());
			postData.put("mediaID", mediaId);
			postData.put("onlyFriends", onlyFriends);
			postData.put("startIndex", startIndex);
			postData.put("pageSize", pageSize);

			StringArrayTask task = new StringArrayTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestTranslations(final AbsOnSeldevelAPIResponse<JSONArray> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "GetTranslations");
			postData.put("initObj", getInitObj());

			JSONArrayTask task = new JSONArrayTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestMenu(int menuId, final AbsOnSeldevelAPIResponse<MenuItem> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("initObj", getInitObj());
			postData.put("MethodName", "GetMenu");
			postData.put("ID", menuId);

			MenuItemTask task = new MenuItemTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestSignUp(String email, String firstName, String lastName, String password,
			final AbsOnSeldevelAPIResponse<SeldevelRegistrationResponse> protocolsResponse) {
		return requestSignUp(email, email, firstName, lastName, password, protocolsResponse);
	}

	public int requestSignUp(String email, String userName, String firstName, String lastName, String password,
			final AbsOnSeldevelAPIResponse<SeldevelRegistrationResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("initObj", getInitObj());
			postData.put("MethodName", "SignUp");

			JSONObject userBasicData = new JSONObject();
			userBasicData.put("m_sUserNameField", userName);// Username
			userBasicData.put("m_sFirstNameField", firstName);
			userBasicData.put("m_sLastNameField", lastName);
			userBasicData.put("m_sEmailField", email);
			userBasicData.put("m_sAddressField", "");
			userBasicData.put("m_sCityField", "");

			JSONObject stateObject = new JSONObject();
			stateObject.put("m_nObjecrtIDField", 0);
			stateObject.put("m_sStateNameField", "");
			stateObject.put("m_sStateCodeField", "");

			JSONObject countryObject = new JSONObject();
			countryObject.put("m_nObjecrtIDField", 0);
			countryObject.put("m_sCountryNameField", "");
			countryObject.put("m_sCountryCodeField", "");

			stateObject.put("m_CountryField", countryObject);
			userBasicData.put("m_StateField", stateObject);

			JSONObject userBasicCountryObject = new JSONObject();
			userBasicCountryObject.put("m_nObjecrtIDField", 0);
			userBasicCountryObject.put("m_sCountryNameField", "");
			userBasicCountryObject.put("m_sCountryCodeField", "");

			userBasicData.put("m_CountryField", userBasicCountryObject);
			userBasicData.put("m_sZipField", "");
			userBasicData.put("m_sPhoneField", "");
			userBasicData.put("m_sFacebookIDField", "");
			userBasicData.put("m_sFacebookImageField", "");
			userBasicData.put("m_bIsFacebookImagePermittedField", false);
			userBasicData.put("m_sAffiliateCodeField", "");
			userBasicData.put("m_CoGuidField", "");
			userBasicData.put("m_ExternalTokenField", "");
			userBasicData.put("m_sFacebookTokenField", "");
			userBasicData.put("m_UserTypeField", JSONObject.NULL);

			JSONObject userDynamicData = new JSONObject();
			JSONArray userDataarr = new JSONArray();

			JSONObject userData1 = new JSONObject();
			userData1.put("m_sDataTypeField", "NickName");
			userData1.put("m_sValueField", firstName);

			JSONObject userData2 = new JSONObject();
			userData2.put("m_sDataTypeField", "NewsLetter");
			userData2.put("m_sValueField", 0);

			userDataarr.put(userData1);
			userDataarr.put(userData2);

			userDynamicData.put("m_sUserDataField", userDataarr);

			postData.put("userDynamicData", userDynamicData);

			postData.put("sPassword", password);
			postData.put("sAffiliateCode", "");

			postData.put("userBasicData", userBasicData);

			SignupTask task = new SignupTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestSetDomainRestriction(SeldevelDomain.DomainRestriction restriction, final AbsOnSeldevelAPIResponse<Boolean> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("MethodName", "SetDomainRestriction");
			postData.put("initObj", getInitObj());
			postData.put("restriction", restriction.ordinal());

			BooleanTask task = new BooleanTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	@Deprecated
	public int requestAddDomain(String domainDesc, String domainName, int siteguid, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		return requestAddDomain(domainDesc, domainName, String.valueOf(siteguid), protocolsResponse);
	}

	public int requestAddDomain(String domainDesc, String domainName, String siteguid, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			postData.put("initObj", getInitObj());
			postData.put("MethodName", "AddDomain");
			postData.put("domainName", domainName);
			postData.put("domainDesc", domainDesc);
			postData.put("masterGuid", siteguid);

			DoaminTask task = new DoaminTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public int requestRemoveUserFromDomain(int siteguid, int targetDomainId, final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		int retVal = -1;

		try {
			JSONObject postData = new JSONObject();
			JSONObject initObject = getInitObj();
			initObject.put("DomainID", targetDomainId);
			initObject.put("SiteGuid", siteguid);
			postData.put("initObj", initObject);
			postData.put("MethodName", "RemoveUserFromDomain");
			postData.put("userGuidToRemove", String.valueOf(siteguid));

			DoaminTask task = new DoaminTask(protocolsResponse, getApiBaseUrl(), postData);
			retVal = processTask(task);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	@Deprecated
	public int requestAddUserToDomain(String masterUN, String masterPW, final String requestingSiteGuid,
			final AbsOnSeldevelAPIResponse<DomainResponse> protocolsResponse) {
		int retVal = -1;

		requestSiteGuid(masterUN, masterPW, new OnSeldevelAPIResponse<String>() {
			@Override
			public void onData(APIResponse<String> data) {
				try {
					String siteguid = data.getResponse().replace("\"", "");

					if (TextUtils.isEmpty(siteguid)) {
						if (protocolsResponse != null) {
							protocolsResponse.onError(APIErrorTypes.REQUEST_ERROR);
						}
					} else {
						JSONObject postData = new JSONObject();
						JSONObject object = SeldevelSDK.getConfiguration().getInitObject();
						JSONObject copy = new JSONObject(object.toString());

						copy.put("SiteGuid", siteguid);

						postData.put("initObj", copy);
						postData.put("MethodName", "AddUserToDomain");
						postData.put("AddedUserGuid", requestingSiteGuid);

						DoaminTask task = new DoaminTask(protocolsResponse, getApiBaseUrl(), postData);
						processTask(task);
					}

				} catch (JSONException e) {
					if (protocolsResponse != null) {
						protocolsResponse.onError(APIErrorTypes.RESPONSE_ERROR);
					}
				}
			}

			@Override
			public void onError(APIErrorTypes type) {
				if (protocolsResponse != null) {
					protocolsResponse.onError(type);
				}
			}
		});

		return retVal;
	}
}
