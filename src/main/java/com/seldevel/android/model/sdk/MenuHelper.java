package com.seldevel.android.model.sdk;

import com.seldevel.android.model.TLog;
import com.seldevel.sdk.catalog.MenuItem;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for managing the menu and the categories
 */
public class MenuHelper
{
	private static final String TAG = MenuHelper.class.getSimpleName();
	
	private List<MenuItem> mMenuItems;
	private static MenuHelper sMenuHelper = null;
	private String mHomeMenuItemTag;
	
	/**
	 * private constructor for singleton implementation
	 */
	private MenuHelper()
	{
		
	}
	
	/**
	 * Returns and initialize the static instance of the MenuHelper
	 */
	public static MenuHelper getInstance()
	{
		if (sMenuHelper == null)
		{
			sMenuHelper = new MenuHelper();
		}
		
		return sMenuHelper;
	}
	
	/**
	 * Filters the menu item from any branch that is unnecessary for this specific application
	 */
	public void filterUnnecessaryMenuItems()
	{
		Iterator<MenuItem> itt = mMenuItems.iterator();
		MenuItem item;
		while (itt.hasNext())
		{
			item = itt.next();
			String name = item.getName();
			if (name.equals("Episodes") || name.equals("Packages") || name.equals("Recording"))
				itt.remove();
		}
	}
	
	/**
	 * Iterates the menu items tree and returns the requested tree. 
	 * Managed by it's Type param which is located in the json object associated with the category
	 *
	 * @return Requested MenuItem branch or null in case a matching branch was not found
	 */
	public MenuItem getMenuBranchByType(String categoryType)
	{
		if (mMenuItems != null)
		{
			for (MenuItem menuItem : mMenuItems)
			{
				if (categoryType.equals(getStringFromFilteredJson(menuItem, "Type")))
				{
					return menuItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Iterates the menu tree and returns the MenuItem base on the requested id. 
	 * @param id Requested MenuItem identification field
	 * @return Requested MenuItem or null in case a matching branch was not found
	 */
	public MenuItem getMenuBranchById(int id)
	{
		for (MenuItem item : mMenuItems)
		{
			if (item.getId() == id)
			{
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the Type tag from the json configuration of the menu item, or null if it can't be read.
	 */
	public String getMenuType(MenuItem menuItem)
	{
		JSONObject menuJson;
		String menuType = null;
		
		try {
			menuJson = menuItem.getFilteredJSONObjectFromUrl();
			menuType = menuJson.getString("Type");
		} catch (JSONException e) 
		{
			TLog.e(TAG, e.getMessage());
		}
		
		return menuType;
	}
	
	/**
	 * Returns the position of the menu item inside the menu items list
	 */
	public int getPositionByMenuId(int menuId)
	{
		for(int i = 0; i < mMenuItems.size(); i++)
		{
			if(mMenuItems.get(i).getId() == menuId)
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Setter for menu items
	 */
	public void setMenuItems(List<MenuItem> sdkMenu)
	{
		mMenuItems = sdkMenu;
	}
	
	/**
	 * Reads a string value by key from the menu item's filtered json, or an empty string on failure
	 */
	public String getStringFromFilteredJson(MenuItem item, String key)
	{
		JSONObject json = null;
		String receievedString = "";
		try {
			json = item.getFilteredJSONObjectFromUrl();
			receievedString = json.getString(key);
		} catch (JSONException e)
		{
			TLog.e(TAG, "Error parsing json: " + json);
			TLog.e(TAG, "Can't find key: " + key);
		} catch (NullPointerException e)
		{
			TLog.e(TAG, "Received NULL from SDK parsing category");
		}
		
		return receievedString;
	}
	
	public List<MenuItem> getMenuItems()
	{
		return mMenuItems;
	}
	
	public void setHomeMenuItemTag(String tag)
	{
		mHomeMenuItemTag = tag;
	}
	
	public String getHomeMenuItemTag()
	{
		return mHomeMenuItemTag;
	}
}
