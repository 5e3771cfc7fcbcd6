/*
 * Wraps one enum value as an error result. The default code is the constant's ordinal, and
 * subclasses override getErrorCode with their own numbering.
 */
package com.seldevel.android.model.sdk.result;

public class ResultError<T extends Enum<T>> implements Result {
	
	protected T mErrorType;
    public ResultError(T erroeType) {
    	mErrorType = erroeType;
    }
    
    public T getError() {
    	return mErrorType;
    }
    
    /**
     * Ordinal follows declaration order, so the third constant gives 2. A null error throws here.
     */
    public int getErrorCode() {
    	return mErrorType.ordinal();
    }
    
    @Override
    public String toString() {
    	return getError()!=null ?
    			getError().toString() :
    				super.toString();
    }

}
