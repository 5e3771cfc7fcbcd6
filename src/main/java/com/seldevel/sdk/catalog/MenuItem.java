/*
 * Models a menu entry with nested child entries, which can be filled by Gson through the field
 * annotations, by the recursive fromJSONData parser, or from an Android Parcel. fromJSONData reads
 * the scalar fields and then builds children from the "MenuItems" array or, if that array is
 * absent, from "Children". getChildren prefers mMenuItems over mChildren, and the parcel round
 * trip writes that chosen list but reads it back into mChildren. getFilteredJSONObjectFromUrl
 * parses the stored url text as a JSON object.
 */
package com.seldevel.sdk.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class presents a MenuItem between all the others
 * it may have a children, and can be of several types
 *
 */
public class MenuItem implements Parcelable {
	@SerializedName("ID")
	private int mMenuId;
	
	@SerializedName("Name")
	private String mMenuName;
	
	@SerializedName("URL")
	private String mMenuURL;
	
	@SerializedName("Type")
	private int mMenuType;
	
	@SerializedName("PageID")
	private int mPageId;
	
	@SerializedName("Culture")
	private String mCulture;
	
	@SerializedName("Children")
	private List<MenuItem> mChildren;
	
	/**
	 * No method here assigns this list, so it only gets a value through annotation-based
	 * deserialization; once non-null it shadows mChildren in getChildren, and items added with
	 * addChild are then not returned.
	 */
	@SerializedName("MenuItems")
	private List<MenuItem> mMenuItems;
	
	public MenuItem(){
		
		mChildren = new ArrayList<MenuItem>();
	}
	
	/**
	 * Returns a JSONObject built from the menu url.
	 * Double single quotes are turned into double quotes and an enclosing
	 * pair of square brackets is replaced by curly braces.
	 * An empty url gives an empty JSONObject, a url that can't be parsed gives null.
	 */
	public JSONObject getFilteredJSONObjectFromUrl(){
		JSONObject retVal = null;
		
		String fUrl = mMenuURL;
		
		if(!TextUtils.isEmpty(fUrl)){
			// Worked example: [''a'':1] becomes ["a":1] here, then {"a":1} after the bracket swap
			// below.
			fUrl = mMenuURL.replace("''", "\"");
			
			if(fUrl.startsWith("[") && fUrl.endsWith("]")){
				// The first substring drops the opening bracket and the second drops the closing
				// one, so the result has exactly one brace at each end.
				fUrl ="{".concat(fUrl.substring(1));
				fUrl = fUrl.substring(0,fUrl.length()-1).concat("}");
			}
			
			try {
				retVal = new JSONObject(fUrl);
			} catch (Exception e) {
				SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "JSONObject creation failed", e);
			}
		}
		else{
			SeldevelSDK.getSeldevelLogger().w(getClass().getName(), "Empty menu url. returning empty json object for safety reasons");
			retVal = new JSONObject();
		}
		
		return retVal;
	}
	
	public void setId(int id){
		mMenuId = id;
	}
	
	public int getId(){
		return mMenuId;
	}
	
	public void setName(String name){
		mMenuName = name;
	}
	
	public String getName(){
		return mMenuName;
	}
	
	public void setUrl(String url){
		mMenuURL = url;
	}
	
	public String getUrl(){
		return mMenuURL;
	}
	
	public void setType(int type){
		mMenuType = type;
	}
	
	public int getType(){
		return mMenuType;
	}
	
	public void setPageId(int pId){
		mPageId = pId;
	}
	
	public int getPageId(){
		return mPageId;
	}
	public void setCulture(String culture){
		mCulture = culture;
	}
	
	public String getCulture(){
		return mCulture;
	}
	public void setChildren(List<MenuItem> children){
		mChildren = children;
	}
	
	public void addChild(MenuItem child){
		// A null child is ignored, and nothing is added after setChildren(null) until getChildren
		// recreates the list.
		if(mChildren != null && child != null){
			mChildren.add(child);
		}
	}
	
	public List<MenuItem> getChildren(){
		if(mMenuItems != null){
			return mMenuItems;
		}
		
		// The list is created on first use, so callers such as toString and writeToParcel never
		// receive null.
		if(mChildren == null){
			mChildren = new ArrayList<MenuItem>();
		}
		return mChildren;
	}
	
	@Override
	public String toString() {
		return super.toString() + " [name=" + safeString(mMenuName) + "][childrenCount="+getChildren().size()+"]";
	}
	
	private String safeString(final String s){
		return s == null ? "null" : s;
	}
	
	/**
	 * -------------------------------------------Implementation of the Parcellable interface
	 */
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mMenuId);
		dest.writeString(mMenuName);
		dest.writeString(mMenuURL);
		dest.writeInt(mMenuType);
		dest.writeInt(mPageId);
		dest.writeString(mCulture);
		// Children go out as whatever getChildren returns, so mMenuItems contents end up in
		// mChildren after unparceling; field order here must match the reads in the Parcel
		// constructor.
		dest.writeList(getChildren());
	}

	public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
	        public MenuItem createFromParcel(Parcel in) {
	            return new MenuItem(in);
	        }

	        public MenuItem[] newArray(int size) {
	            return new MenuItem[size];
	        }
	    };
	
	public MenuItem(Parcel in) {
		mMenuId = in.readInt();
		mMenuName = in.readString();
		mMenuURL = in.readString();
		mMenuType = in.readInt();
		mPageId = in.readInt();
		mCulture = in.readString();
		mChildren = new ArrayList<MenuItem>();
		// The custom class loader is passed so the nested MenuItem entries can be recreated by
		// readList.
		in.readList(mChildren, new SeldevelSDKClassLoader());
	}
	
	/**
	 * -------------------------------------------End of the Implementation of the Parcellable interface
	 */
	
	public static MenuItem fromJSONData(String jsonData){
		MenuItem retVal = null;
		
		JSONObject job = null;
		try {
			// Unparsable input is logged and leaves job null, so the method returns null.
			job = new JSONObject(jsonData);
		} catch (Exception e) {
			SeldevelSDK.getSeldevelLogger().e(MenuItem.class.getName(), "JSON Parsing failed" , e);
		}
		
		if(job != null){
			// A missing ID defaults to -1, and the item is then rejected; a real ID of -1 is
			// rejected too, while Type and PageID default to 0 and the strings default to empty.
			int id = job.optInt("ID", -1);
			String name = job.optString("Name");
			String URL = job.optString("URL");
			int menuType = job.optInt("Type");
			int pageId = job.optInt("PageID");
			String culture = job.optString("Culture");
			
			if(id != -1){
				retVal = new MenuItem();
				retVal.setId(id);
				retVal.setName(name);
				retVal.setUrl(URL);
				retVal.setType(menuType);
				retVal.setPageId(pageId);
				retVal.setCulture(culture);
				
				JSONArray menuItems = job.optJSONArray("MenuItems");
				JSONArray childMenus = job.optJSONArray("Children");
				
				// MenuItems wins when both arrays exist; Children is read only when MenuItems is
				// absent. Each child object is turned back into text and parsed recursively, and
				// children without an ID come back null and are skipped.
				if(menuItems != null){
					for(int i = 0; i < menuItems.length(); i++){
						JSONObject jMenuItem = menuItems.optJSONObject(i);
						if(jMenuItem != null){
							MenuItem child = MenuItem.fromJSONData(jMenuItem.toString());
							if(child != null){
								retVal.addChild(child);
							}
						}
					}
				}
				else if(childMenus != null){
					for(int i = 0; i < childMenus.length(); i++){
						JSONObject jMenuItem = childMenus.optJSONObject(i);
						if(jMenuItem != null){
							MenuItem child = MenuItem.fromJSONData(jMenuItem.toString());
							if(child != null){
								retVal.addChild(child);
							}
						}
					}
				}
			}
		}
		
		return retVal;
	}
}
