package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Generic API request that lets a calling entity to connect to the SDK
 * network execution layer but execute the parsing action on a background
 * thread.
 *
 * @param <T>
 *          the generic type of the parsed response.
 */
public final class SeldevelGenericAPIRequest<T> extends SeldevelAPIRequest<T> {

  /**
   * Constructor.
   */
  SeldevelGenericAPIRequest(SeldevelGenericAPIRequestParser<T> cb, String baseURL,
      JSONObject postData) {
    super(cb, baseURL, postData);
  }

  /**
   * Executes this request.
   * 
   * @return the Request identifier used to cancel the request.
   */
  public int execute() {
    return SeldevelAPIManagerV2.getInstance().processTask(this);
  }
  
  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    Response<T> result = null;
    final T res;
    if ((this.mCallback != null)
        && (this.mCallback instanceof SeldevelGenericAPIRequestParser)) {
      res = ((SeldevelGenericAPIRequestParser<T>) this.mCallback)
          .parseInBackground(response.data);
      if (res != null)
        result = Response.success(res, null);
      else 
        result = Response.error(new VolleyError(
            "SeldevelGenericAPIRequestParser has returned a null object, failing"));
    }
    return result;
  }
  
  /**
   * Defines a contract that the callback handler should regard to in order to
   * handle the data parsing in a worker thread.
   * 
   * 
   * @param <T>
   *          the generic type awaited to receive.
   */
  public static interface SeldevelGenericAPIRequestParser<T> extends AbsOnSeldevelAPIResponse<T> {

    /**
     * Notifies the parser that the data is received.
     * 
     * @param data
     *          the response data.
     * @return the parsed output.
     */
    T parseInBackground(byte[] data);

  }

  /**
   * Bridge class to ease the parsing callback definitions.
   * 
   * 
   * @param <T>
   *          the generic type awaited to be returned.
   */
  public static abstract class SeldevelGenericAPIRequestParserBridge<T> implements
      SeldevelGenericAPIRequestParser<T> {

    protected AbsOnSeldevelAPIResponse<T> mResponse;
    
    /**
     * Constructor.
     * 
     * @param callback
     *          the callback that receives the data and error notifications.
     */
    public SeldevelGenericAPIRequestParserBridge(
        AbsOnSeldevelAPIResponse<T> callback) {
      this.mResponse = callback;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.seldevel.sdk.api.SeldevelGenericAPIRequest.SeldevelGenericAPIRequestParser
     * #parseInBackground(byte[])
     */
    @Override
    public abstract T parseInBackground(byte[] data);

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.seldevel.sdk.api.AbsOnSeldevelAPIResponse#onData(
     * com.seldevel.sdk.api.SeldevelAPIManagerV2.APIResponse)
     */
    @Override
    public void onData(SeldevelAPIManagerV2.APIResponse<T> data) {
        if (this.mResponse != null)
          this.mResponse.onData(data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.seldevel.sdk.api.AbsOnSeldevelAPIResponse#onError(
     * com.seldevel.sdk.api.SeldevelAPIManagerV2.APIErrorTypes)
     */
    @Override
    public void onError(SeldevelAPIManagerV2.APIErrorTypes type) {
      if (this.mResponse != null)
        this.mResponse.onError(type);
    }

  }
}
