package com.seldevel.sdk.api;

import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.SearchTerm;
import com.seldevel.sdk.logic.SeldevelSDK;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeldevelAPIManagerV2 implements ISeldevelAPIManager {

    private Class<? extends Media> mMediaClass;
    private Class<? extends EPGProgram> mEpgClass = EPGProgram.class;


    public int requestPeopleWhoWatched(String mediaID, int mediaType, int pageSize,
                                       int width, int height,
                                       AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        int retVal = -1;

        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("mediaID", mediaID);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageIndex", "0");
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(width, height));
            postData.put("MethodName", "GetPeopleWhoWatched");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestMediasInPackage(String baseID, int pageSize,
                                      AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestMediasInPackage(baseID, pageSize, 256, 143, protocolsResponse);
    }

    public int requestMediasInPackage(String baseID, int pageSize, int width, int height,
                                      AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iBaseID", baseID);
            postData.put("pageIndex", "0");
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(width, height));
            postData.put("MethodName", "GetMediasInPackage");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestChargeUserForMediaSubscription(String iPrice, String sCurrency,
                                                     String sUDID, String sSubscriptionID,
                                                     String sCouponCode, String sUserIP,
                                                     String sExtraParameters,
                                                     AbsOnSeldevelAPIResponse<String> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("iPrice", iPrice);
            postData.put("sCurrency", sCurrency);
            postData.put("sSubscriptionID", sSubscriptionID);
            postData.put("sCouponCode", sCouponCode);
            postData.put("sUserIP", sUserIP);
            postData.put("sExtraParameters", sExtraParameters);
            postData.put("sUDID", sUDID);
            postData.put("MethodName", "ChargeUserForMediaSubscription");
            StringTask task = new StringTask(protocolsResponse, getApiBaseUrl(), postData);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMedia(String value, int mediaType, int pageSize, int pageIndex,
                                  String orderBy,
                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        return requestSearchMedia(value, mediaType, pageSize, pageIndex, orderBy, 256, 143,
                protocolsResponse);
    }

    public int requestSearchMedia(String value, int mediaType, int pageSize, int pageIndex,
                                  String orderBy, int picWidth, int picHeight,
                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject init = getInitObj();
            postData.put("initObj", init);
            postData.put("text", value);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("orderBy", orderBy);
            postData.put("MethodName", "SearchMedia");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchEPG(String word, int pageSize, int pageIndex, String orderBy, int width,
                                int height,
                                AbsOnSeldevelAPIResponse<List<EPGProgram>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject init = getInitObj();
            postData.put("initObj", init);
            postData.put("text", word);
            postData.put("pageIndex", "" + pageIndex);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(width, height));
            postData.put("orderBy", orderBy);
            postData.put("MethodName", "SearchEPG");

            EPGProgramListTask task = new EPGProgramListTask(protocolsResponse,
                    getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }


    public int requestSearchEPGByAndOrList(List<SearchTerm> andList,
                                           List<SearchTerm> orList, int psize, int pIndex,
                                           AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SearchEPGByAndOrList");
            postData.put("initObj", getInitObj());
            if (null == orList) {
                postData.put("orList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : orList) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("orList", l);

            }
            if (null == andList) {

                postData.put("andList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : andList) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("andList", l);
            }
            postData.put("pageSize", psize);
            postData.put("pageIndex", pIndex);

            EPGProgramListTask task = new EPGProgramListTask(response,
                    getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchEPGProgram(String word, int pageSize, int pageIndex,
                                       AbsOnSeldevelAPIResponse<List<EPGProgram>> response) {

        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("MethodName", "SearchEPGPrograms");
            postData.put("searchText", word);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", pageIndex);

            EPGProgramListTask task = new EPGProgramListTask(response,
                    getApiBaseUrl(), postData, mEpgClass);
            retVal = processTask(task);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestSearchMediaByMeta(metaName, value, mediaType, pageSize, pageIndex, 256, 143,
                protocolsResponse);
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex,
                                        int picWidth, int picHeight,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("metaName", metaName);
            postData.put("mediaType", "" + mediaType);
            postData.put("value", value);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", "ABC");
            postData.put("MethodName", "SearchMediaByMeta");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex, String orderBy,
                                        int picWidth, int picHeight,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        return requestSearchMediaByMeta(metaName, value, mediaType, pageSize, pageIndex, orderBy,
                getFormattedWidthAndHeight(picWidth, picHeight), protocolsResponse);
    }

    public int requestSearchMediaByMeta(String metaName, String value, int mediaType, int pageSize,
                                        int pageIndex, String orderBy, String picSize,
                                        AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("metaName", metaName);
            postData.put("mediaType", "" + mediaType);
            postData.put("value", value);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", picSize);
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", orderBy);
            postData.put("MethodName", "SearchMediaByMeta");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByTag(String meta, String tagVal, int mType, int pSize, int pIndex, String sortBy,
                                       AbsOnSeldevelAPIResponse<List<Media>> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            JSONObject init = getInitObj();
            postData.put("initObj", init);
            postData.put("tagName", meta);
            postData.put("mediaType", "" + mType);
            postData.put("value", tagVal);
            postData.put("pageSize", "" + pSize);
            postData.put("picSize", "256x143");
            postData.put("pageIndex", pIndex);
            postData.put("orderBy", sortBy);
            postData.put("MethodName", "SearchMediaByTag");
            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByMetasTags(JSONArray jaTagPairs,
                                             JSONArray jaMetaPairs, int mediaType, int pageSize, int pageIndex,
                                             AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        return requestSearchMediaByMetasTags(jaTagPairs, jaMetaPairs, mediaType, pageSize,
                pageIndex, 256, 143, protocolsResponse);
    }

    public int requestSearchMediaByMetasTags(JSONArray jaTagPairs,
                                             JSONArray jaMetaPairs, int mediaType, int pageSize,
                                             int pageIndex, int picWidth, int picHeight,
                                             AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tagPairs", jaTagPairs);
            postData.put("metaPairs", jaMetaPairs);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", "ABC");
            postData.put("MethodName", "SearchMediaByMetasTags");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestSearchMediaByAndOrList(Map<String, String> orList, Map<String, String> andList,
                                             int mediaType, int pageSize,
                                             int startIndex, boolean exact,
                                             APIConstants.MediaOrderByEnum orderBy,
                                             AbsOnSeldevelAPIResponse<List<Media>> response) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SearchMediaByAndOrList");
            postData.put("initObj", getInitObj());

            //Parse OR part
            JSONArray l = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = orList.entrySet().iterator();
            while (iterator.hasNext()) {
                JSONObject obj = new JSONObject();
                Map.Entry<String, String> item = iterator.next();
                obj.put("m_sKey", item.getKey());
                obj.put("m_sValue", item.getValue());
                l.put(obj);
            }
            postData.put("orList", l);

            //Parse AND Part
            JSONArray l1 = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator1 = andList.entrySet().iterator();
            while (iterator1.hasNext()) {
                JSONObject obj1 = new JSONObject();
                Map.Entry<String, String> item1 = iterator1.next();
                obj1.put("m_sKey", item1.getKey());
                obj1.put("m_sValue", item1.getValue());
                l1.put(obj1);
            }
            postData.put("andList", l1);

            postData.put("mediaType", mediaType);
            postData.put("pageSize", pageSize);
            postData.put("pageIndex", startIndex);
            postData.put("exact", exact);
            postData.put("orderBy", orderBy.name());

            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (Exception e) {
        }

        return retVal;
    }

    public int requestSearchMediaByAndOrMaps(List<SearchTerm> orSearchTerms,
                                             List<SearchTerm> andSearchTerms, int mediaType,
                                             int pageSize, int pageIndex,
                                             boolean isExactSearch,
                                             APIConstants.SeldevelMediaOrderBy orderBy,
                                             APIConstants.MediaOrderingDirections orderDirection,
                                             String orderMeta,
                                             AbsOnSeldevelAPIResponse<List<Media>> response) {
        int retVal = -1;

        try {

            JSONObject postData = new JSONObject();
            postData.put("MethodName", "SearchMediaByAndOrList");
            postData.put("initObj", getInitObj());

            //Parse OR part
            if (null == orSearchTerms) {
                postData.put("orList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : orSearchTerms) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("orList", l);

            }

            //Parse AND Part
            if (null == andSearchTerms) {
                postData.put("andList", "");
            } else {
                JSONArray l = new JSONArray();
                for (SearchTerm o : andSearchTerms) {
                    JSONObject obj = new JSONObject();
                    obj.put("m_sKey", o.getSearchKey());
                    obj.put("m_sValue", o.getSearchValue());
                    l.put(obj);
                }
                postData.put("andList", l);
            }

            postData.put("mediaType", mediaType);
            postData.put("pageSize", pageSize);
            postData.put("startIndex", pageIndex);
            postData.put("exact", isExactSearch);
            postData.put("orderBy", orderBy.name());
            postData.put("orderDir", orderDirection.toString().toUpperCase());
            postData.put("orderMeta", orderMeta == null ? "" : orderMeta);

            MediaArrayTask task = new MediaArrayTask(response, getApiBaseUrl(), postData, mMediaClass);
            retVal = processTask(task);
        } catch (Exception e) {
        }

        return retVal;
    }

    public int requestAllEpisdoesForMedia(String[] tagPairKeys, String[] tagPairsValues, String metaToGroupBy,
                                          int mediaType, int pageSize, int pageIndex,
                                          APIConstants.MediaOrderByEnum MediaSort,
                                          AbsOnSeldevelAPIResponse<Map<String, List<Media>>> protocolsResponse) {
        int retVal = -1;
        if (tagPairKeys.length != tagPairsValues.length) {
            SeldevelSDK.getSeldevelLogger().e(getClass().getName(),
                    "requestAllEpisdoesForMedia recieved unbalanced key/values, aborting request");
            retVal = -1;

        } else {
            JSONArray tagPairs = new JSONArray();
            JSONObject postData;
            try {
                postData = new JSONObject();
                postData.put("initObj", getInitObj());

                JSONObject pairs;
                for (int i = 0; i < tagPairKeys.length; i++) {
                    String key = tagPairKeys[i];
                    String val = tagPairsValues[i];
                    pairs = new JSONObject();
                    try {
                        pairs.put("Key", key);
                        pairs.put("Value", val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tagPairs.put(pairs);
                }


                postData.put("tagPairs", tagPairs);
                postData.put("metaPairs", new JSONArray());
                postData.put("mediaType", "" + mediaType);
                postData.put("pageSize", "" + pageSize);
                postData.put("picSize", getFormattedWidthAndHeight(256, 143));
                postData.put("pageIndex", pageIndex);
                postData.put("orderBy", MediaSort.toString());
                postData.put("MethodName", "SearchMediaByMetasTagsExact");
                MetaGroupedByMediaTask task = new MetaGroupedByMediaTask(protocolsResponse,
                        getApiBaseUrl(), postData, metaToGroupBy, mMediaClass);

                retVal = processTask(task);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return retVal;
    }

    public int requestSearchMediaByMetasTagsExact(JSONArray jaTagPairs,
                                                  JSONArray jaMetaPairs, int mediaType, int pageSize,
                                                  int pageIndex,
                                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {

        return requestSearchMediaByMetasTagsExact(jaTagPairs, jaMetaPairs, mediaType, pageSize,
                pageIndex, 256, 143, protocolsResponse);
    }

    public int requestSearchMediaByMetasTagsExact(JSONArray jaTagPairs,
                                                  JSONArray jaMetaPairs, int mediaType, int pageSize,
                                                  int pageIndex, int picWidth, int picHeight,
                                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        return requestSearchMediaByMetasTagsExact(jaTagPairs, jaMetaPairs, APIConstants.MediaOrderByEnum.ABC,
                mediaType, pageSize, pageIndex, picWidth, picHeight, protocolsResponse);
    }

    public int requestSearchMediaByMetasTagsExact(JSONArray jaTagPairs,
                                                  JSONArray jaMetaPairs,
                                                  APIConstants.MediaOrderByEnum sort, int mediaType, int pageSize,
                                                  int pageIndex, int picWidth, int picHeight,
                                                  AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tagPairs", jaTagPairs);
            postData.put("metaPairs", jaMetaPairs);
            postData.put("mediaType", "" + mediaType);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(picWidth, picHeight));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", sort.toString());
            postData.put("MethodName", "SearchMediaByMetasTagsExact");
            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public int requestGetChannelMultiFilter(boolean filterTogether,
                                            JSONArray filteringMetas, APIConstants.MediaOrderByEnum mediaOrderByEnum, String metaWithOrder,
                                            APIConstants.MediaOrderingDirections orderDirection, int pageSize, int pageIndex,
                                            String channelID, AbsOnSeldevelAPIResponse<List<Media>> protocolsResponse) {
        int retVal = -1;
        try {
            JSONObject postData = new JSONObject();
            postData.put("initObj", getInitObj());
            postData.put("tagsMetas", filteringMetas);
            postData.put("pageSize", "" + pageSize);
            postData.put("picSize", getFormattedWidthAndHeight(256, 143));
            postData.put("pageIndex", pageIndex);
            postData.put("orderBy", mediaOrderByEnum.toString());
            postData.put("orderDir", orderDirection.toString());
            postData.put("ChannelID", channelID);
            postData.put("cutWith", filterTogether ? "AND" : "OR");
            postData.put("MethodName", "GetChannelMultiFilter");

            MediaArrayTask task = new MediaArrayTask(protocolsResponse,
                    getApiBaseUrl(), postData, mMediaClass);

            retVal = processTask(task);
        } catch (JSONException e) {
            SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(), "Failed creating requestFilteredChannel request", e);
        }
        return retVal;
    }


}
