package com.seldevel.android.model.sdk.result;

/**
 * This interface represents the result of a request 
 *
 */
public interface Result {
	
	/**
     * A listener for the result of a request 
     */
    public interface ResultListener {
        public void onSuccess(Result result);
        public void onFailure(Result error);

    }
    
    public interface StringResultListener extends ResultListener{
    	public void onSuccess(String result);
    }

}
