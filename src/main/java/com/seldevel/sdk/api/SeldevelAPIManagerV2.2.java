package com.seldevel.sdk.api;
import com.android.volley.Request;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SocialAction;
import com.seldevel.sdk.catalog.SocialActivityDoc;
import com.seldevel.sdk.catalog.SocialFeedResponse;
import com.seldevel.sdk.catalog.SeldevelEpgProgramComment;
import com.seldevel.sdk.catalog.SeldevelGroupRuleObject;
import com.seldevel.sdk.catalog.WishListItem;
import com.seldevel.sdk.catalog.WishListResponse;
import com.seldevel.sdk.logic.SeldevelSDK;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelAPIManagerV2 implements ISeldevelAPIManager
{
   private static final String TAG = SeldevelAPIManagerV2.class.getName();

   private boolean mUseSocialActionOrdinalValues = false;


   public int requestSetRuleState(String ruleID, String PIN, boolean isActive, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","SetRuleState");
         postData.put("initObj",getInitObj());
         postData.put("ruleID",ruleID);
         postData.put("PIN",PIN);
         postData.put("isActive",isActive);


         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }


      return retVal;
   }

   public int requestGetEPGProgramRules(String programID,String channelMediaID, AbsOnSeldevelAPIResponse<List<SeldevelGroupRuleObject>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetEPGProgramRules");
         postData.put("initObj", getInitObj());
         postData.put("MediaId", channelMediaID);
         postData.put("programId",programID);
         postData.put("IP", "");

         SeldevelGroupRuleObjectListTask task = new SeldevelGroupRuleObjectListTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (Exception e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestAddEPGComment(int ProgramID, String header, String subHeader, String content, boolean autoActive, AbsOnSeldevelAPIResponse<String> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","AddEPGComment");
         postData.put("initObj",getInitObj());

         postData.put("epgProgramID",ProgramID);
         postData.put("contentText",content);
         postData.put("header",header);
         postData.put("subHeader", subHeader);
         postData.put("writer", SeldevelSDK.getSessionManager().getFirstName() + " " + SeldevelSDK.getSessionManager().getLastName());
         postData.put("autoActive", autoActive);

         StringTask task = new StringTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestGetEPGCommentsList(int programID, int pageSize, int pageIndex, AbsOnSeldevelAPIResponse<List<SeldevelEpgProgramComment>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetEPGCommentsList");
         postData.put("initObj", getInitObj());
         postData.put("epgProgramID", programID);
         postData.put("pageSize", pageSize);
         postData.put("pageIndex", pageIndex);


         SeldevelEpgProgramCommentListTask task = new SeldevelEpgProgramCommentListTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   
   public int requestAddItemToList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","AddItemToList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);

         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestRemoveItemFromList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","RemoveItemFromList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);

         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestUpdateItemInList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Boolean> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","UpdateItemInList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);

         BooleanTask task = new BooleanTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestGetItemFromList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<List<WishListResponse>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetItemFromList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);
         SeldevelWishlistResponseTask task = new SeldevelWishlistResponseTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestIsItemExistsInList(APIConstants.WatchListType type, List<WishListItem> items, AbsOnSeldevelAPIResponse<Map<String, Boolean>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","IsItemExistsInList");
         postData.put("initObj",getInitObj());
         postData.put("itemType","Media");
         postData.put("listType",type.name());
         JSONArray itemsArr = new JSONArray();
         for(int i=0;i<items.size();i++){
            JSONObject obj = new JSONObject();
            obj.put("item", items.get(i).getItemID());
            obj.put("orderNum", items.get(i).getOrderNum());
            itemsArr.put(obj);
         }
         postData.put("itemObjects",itemsArr);
         SeldevelIsItemInListTask task = new SeldevelIsItemInListTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestContinueComponentMedias(int ammount, AbsOnSeldevelAPIResponse<List<String>> response) {
      int retVal = -1;
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetUserStartedWatchingMedias");
         postData.put("initObj",getInitObj());
         postData.put("numOfItems",ammount);
         StringArrayTask task = new StringArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);

      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestSocialFeed(String mediaID, AbsOnSeldevelAPIResponse<SocialFeedResponse> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetSocialFeed");
         postData.put("initObj",getInitObj());
         postData.put("mediaId",mediaID);
         SocialFeedTask task = new SocialFeedTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      }catch (Exception e){
         e.printStackTrace();
      }
      return retVal;
   }
   
   
   public int requestSocialGetFriendsActions(EPGProgram program, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetFriendsActions(String.valueOf(program.getEPGProgramIdentifier()), APIConstants.AssetTypeEnum.PROGRAM, numOfRecords, startIndex, platform, userActions, extraParams, response);
   }

   public int requestSocialGetFriendsActions(Media media, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetFriendsActions(media.getId(), APIConstants.AssetTypeEnum.MEDIA, numOfRecords, startIndex, platform, userActions, extraParams, response);
   }

   public int requestSocialGetFriendsActions(int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetFriendsActions(null, APIConstants.AssetTypeEnum.UNKNOWN, numOfRecords, startIndex, platform, userActions, extraParams, response);
   }

   @Deprecated
   public int requestSocialGetFriendsActions(String assestId, APIConstants.AssetTypeEnum assetType, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetFriendsActions");
         postData.put("initObj",getInitObj());
         postData.put("assetType", mUseSocialActionOrdinalValues ? assetType.ordinal() : assetType.getIntValue());
         postData.put("assetID", assestId);
         postData.put("numOfRecords", numOfRecords);
         postData.put("startIndex", startIndex);
         postData.put("socialPlatform", platform.toString());

         if(extraParams != null && extraParams.size() > 0) {

            JSONArray kvs = new JSONArray();

            for(String k : extraParams.keySet()) {
               String v = extraParams.get(k);
               Map<String, String> tmp = new HashMap<String, String>();
               tmp.put("key", k);
               tmp.put("value", v);
               JSONObject kv = new JSONObject(tmp);
               kvs.put(kv);
            }

            postData.put("extraParams", kvs);
         }

         if(userActions != null && userActions.length > 0) {
            JSONArray uActions = new JSONArray();

            for(APIConstants.SocialUserActionEnum e : userActions) {
               uActions.put(e.toString());
            }

            postData.put("userActions", uActions);
         } else {
            postData.put("userActions", new JSONArray());
         }

         SocialActionArrayTask task = new SocialActionArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }
   
   public int requestSocialGetFriendsActionsWithActivityDoc(String assestId, APIConstants.AssetTypeEnum assetType, int numOfRecords, int startIndex, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum[] userActions, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetFriendsActions");
         postData.put("initObj", getInitObj());
         postData.put("assetType", mUseSocialActionOrdinalValues ? assetType.ordinal() : assetType.getIntValue());
         postData.put("assetID", assestId);
         postData.put("numOfRecords", numOfRecords);
         postData.put("startIndex", startIndex);
         postData.put("socialPlatform", platform.toString());
         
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
         }
         
         if(userActions != null && userActions.length > 0) {
            JSONArray uActions = new JSONArray();
            for (APIConstants.SocialUserActionEnum e : userActions) {
               uActions.put(e.toString());
            }
            postData.put("userActions", uActions);
         } else {
            postData.put("userActions", new JSONArray());
         }
         
         SocialActivityDocArrayTask task = new SocialActivityDocArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }

   public int requestUserActivityFeed(String siteGuid, int pageSize, int pageIndex, String picDimention, AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> response) {
      int retVal = -1;
      try
      {
         JSONObject postData = new JSONObject();
         postData.put("initObj", getInitObj());
         postData.put("siteGuid", siteGuid);
         postData.put("nPageSize", pageSize);
         postData.put("nPageIndex", pageIndex);
         postData.put("sPicDimension", picDimention);
         postData.put("MethodName", "GetUserActivityFeed");
         
         SocialActivityDocArrayTask task = new SocialActivityDocArrayTask(response, getApiBaseUrl(), postData);
         retVal = processTask(task);
      }
      catch(JSONException e)
      {
         SeldevelSDK.getSeldevelLogger().e(TAG, "GetUserActivityFeed",e);
      }
      
      return retVal;
   }
   
   public int requestSocialGetUserActions(APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      return requestSocialGetUserActions(null, APIConstants.AssetTypeEnum.UNKNOWN, platform, userAction, startIndex, numOfRecords, response);
   }

   public int requestSocialGetUserActions(EPGProgram program, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {

      if(program == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null program detected, returning");
         return -1;
      }

      return requestSocialGetUserActions(String.valueOf(program.getEPGProgramIdentifier()), APIConstants.AssetTypeEnum.PROGRAM, platform, userAction, startIndex, numOfRecords, response);
   }

   public int requestSocialGetUserActions(Media m, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {

      if(m == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
         return -1;
      }

      return requestSocialGetUserActions(m.getId(), APIConstants.AssetTypeEnum.MEDIA, platform, userAction, startIndex, numOfRecords, response);
   }

   @Deprecated
   public int requestSocialGetUserActions(String assestId, APIConstants.AssetTypeEnum assetType, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialAction>> response) {
      int retVal = -1;
      try{
         JSONObject postData = new JSONObject();
         postData.put("MethodName","GetUserActions");
         postData.put("initObj",getInitObj());
         postData.put("userAction",userAction.name());
         postData.put("assetType",assetType.getIntValue());
         postData.put("assetID",assestId);
         postData.put("socialPlatform",platform.toString());

         SocialActionArrayTask task = new SocialActionArrayTask(response, getApiBaseUrl(), postData);

         postData.put("startIndex",startIndex);
         postData.put("numOfRecords",numOfRecords);
         task.setPriority(  Request.Priority.LOW);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return retVal;
   }
   
   public int requestSocialGetUserActionsWithActivityDoc(String assestId, APIConstants.AssetTypeEnum assetType, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, int startIndex, int numOfRecords, AbsOnSeldevelAPIResponse<List<SocialActivityDoc>> response) {
      int retVal = -1;
      
      try {
         JSONObject postData = new JSONObject();
         postData.put("MethodName", "GetUserActions");
         postData.put("initObj", getInitObj());
         postData.put("userAction", userAction.name());
         postData.put("assetType", assetType.name());
         postData.put("assetID", assestId);
         postData.put("socialPlatform", platform.toString());
         
         SocialActivityDocArrayTask task = new SocialActivityDocArrayTask(response, getApiBaseUrl(), postData);
         
         postData.put("startIndex", startIndex);
         postData.put("numOfRecords", numOfRecords);
         task.setPriority(Request.Priority.LOW);
         retVal = processTask(task);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      
      return retVal;
   }

   @Deprecated
   public int requestSocialDoUserAction(Media media, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> response) {

      if(media == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
         return -1;
      }

      return requestSocialDoUserAction(media.getId(), APIConstants.AssetTypeEnum.MEDIA, platform, userAction, extraParams, response);
   }

   @Deprecated
   public int requestSocialDoUserAction(EPGProgram program, APIConstants.SocialPlatformsEnum platform, APIConstants.SocialUserActionEnum userAction, Map<String, String> extraParams, AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> response) {

      if(program == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null program detected, returning");
         return -1;
      }

      return requestSocialDoUserAction(String.valueOf(program.getEPGProgramIdentifier()), APIConstants.AssetTypeEnum.PROGRAM, platform, userAction, extraParams, response);
   }

   @Deprecated
   public int requestDoUserRating(Media media, APIConstants.SocialPlatformsEnum platform, int rating,
                                  AbsOnSeldevelAPIResponse<APIConstants.SocialActionResponseStatus> response) {

      if(media == null) {
         SeldevelSDK.getSeldevelLogger().e(this.getClass().getName(), "null media detected, returning");
         return -1;
      }

      return requestDoUserRating(media.getId(), APIConstants.AssetTypeEnum.MEDIA, platform, rating, response);
   }


}
