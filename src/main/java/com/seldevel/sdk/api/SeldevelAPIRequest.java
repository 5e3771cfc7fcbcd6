package com.seldevel.sdk.api;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SeldevelAPIRequest<T> extends Request<T> {

  // request callback
  protected AbsOnSeldevelAPIResponse<T> mCallback = null;
  // the json object holding the request post parameters
  protected JSONObject mPostData = null;
  // the called request method name
  protected String mMethodName = "ee";

  // the init object used with this method
  protected JSONObject mInitObject = null;
  // flag to define if the init object that was used for this request is the
  // default or operator's
  protected boolean mUseOperatorInitObject = false;

  protected HashMap<String, String> mPayloadParams;

  // the request id
  private int mId;
  // the request priority
  private Priority mPriority;

  private static class InnerErrorListener implements Response.ErrorListener {

    private SeldevelAPIRequest<?> mParent;

    void setParent(SeldevelAPIRequest<?> parent) {
      this.mParent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
      if (mParent != null && mParent.mCallback != null)
        mParent.mCallback.onError(SeldevelAPIManagerV2.APIErrorTypes.NETWORK_ERROR);

      if (mParent != null) {
        SeldevelAPIManagerV2.getInstance().onJobDone(null, mParent);
      }
    }
  }

  @Deprecated
  private SeldevelAPIRequest(String url, Response.ErrorListener listener) {
    super(url, listener);
  }

  private SeldevelAPIRequest(int method, String url, InnerErrorListener listener) {
    super(method, url, listener);
    listener.setParent(this);
  }

  /**
   * Constructor
   * 
   * @param cb
   *          the callback implementation that will be called upon response
   * @param baseURL
   *          the request base URL.
   * @param postData
   *          the request post parameters.
   */
  SeldevelAPIRequest(AbsOnSeldevelAPIResponse<T> cb, String baseURL,
      JSONObject postData) {
    this(Method.POST, buildUrl(baseURL, postData), new InnerErrorListener());
    SeldevelAPIRequest.this.mCallback = cb;
    SeldevelAPIRequest.this.mPostData = postData;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.android.volley.Request#addMarker(java.lang.String)
   */
  @Override
  public void addMarker(String tag) {
    super.addMarker(tag);
    if (tag != null && tag.equals("network-queue-take"))
      SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
          "request queue-take ["
              + SeldevelAPIRequest.this.toString()
              + "] sending payload - "
              + mPostData);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.android.volley.Request#getBody()
   */
  @Override
  public byte[] getBody() throws AuthFailureError {
    if (mUseOperatorInitObject) {
      try {
        SeldevelAPIRequest.this.mPostData =
            new JSONObject(SeldevelAPIRequest.this.mPostData.toString());
        SeldevelAPIRequest.this.mPostData.put("initObj", SeldevelSDK
            .getConfiguration().getOperatorInitObject());
      } catch (JSONException e) {
        SeldevelSDK.getSeldevelLogger().i(getClass().getName(),
            "Failed creating new init object");
      }
    }

    return (SeldevelAPIRequest.this.mPostData == null) ? new byte[0]
        : SeldevelAPIRequest.this.mPostData.toString().getBytes();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.android.volley.Request#deliverResponse(java.lang.Object)
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void deliverResponse(T response) {
    SeldevelAPIManagerV2.APIResponse<T> res = null;
    if (SeldevelAPIRequest.this.mCallback != null) {
      res = new SeldevelAPIManagerV2.APIResponse<T>();
      res.setResponse(response);
      SeldevelAPIRequest.this.mCallback.onData(res);
    }
    // notify the manager that this job is done
    SeldevelAPIManagerV2.getInstance().onJobDone(null,
        SeldevelAPIRequest.this);
  }

  /**
   * Constructs the url string combined with optional method name within it.
   * It's up to the developer to ensure a valid name is contained within the
   * value with the "MethodName" key
   */
  private static String buildUrl(String original, JSONObject postData) {
    String output = original;
    if (postData != null) {
      final String methodName = postData.optString("MethodName");
      if (!TextUtils.isEmpty(methodName)) {
        postData.remove("MethodName");
        output = output.concat(methodName);
      }
    }
    return output;
  }

  /**
   * @param id
   *          the mId to set
   */
  public void setId(int id) {
    this.mId = id;
  }

  /**
   * @return the mId
   */
  public int getId() {
    return mId;
  }

  /**
   * @param priority
   *          the priority to set
   */
  public void setPriority(Priority priority) {
    this.mPriority = priority;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.android.volley.Request#getPriority()
   */
  @Override
  public Priority getPriority() {
    return (this.mPriority == null) ? super.getPriority() : this.mPriority;
  }

}
