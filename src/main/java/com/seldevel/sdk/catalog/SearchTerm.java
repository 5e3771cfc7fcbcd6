/*
 * Plain holder for one search key and its value.
 */
package com.seldevel.sdk.catalog;

public class SearchTerm
{
    private String mSearchKey;
    private String mSearchValue;

    /**
     * Assigns through the setters; the no-argument constructor leaves both fields null.
     */
    public SearchTerm(String key, String serchValue)
    {
        setSearchKey(key);
        setSearchValue(serchValue);
    }
    
    public SearchTerm(){
    	
    }

    public String getSearchKey()
    {
        return mSearchKey;
    }

    public void setSearchKey(String mSearchKey)
    {
        this.mSearchKey = mSearchKey;
    }

    public String getSearchValue()
    {
        return mSearchValue;
    }

    public void setSearchValue(String mSearchValue)
    {
        this.mSearchValue = mSearchValue;
    }
}
