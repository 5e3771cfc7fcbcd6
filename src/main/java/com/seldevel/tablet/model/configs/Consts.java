/*
 * Gathers shared constants: two string argument keys, authentication mode codes, action bar state
 * codes and side menu icon indexes. The last two groups sit in nested classes and are read as
 * Consts.ACTION_BAR_STATE.MENU or Consts.SideMenuIcons.Home.
 */
package com.seldevel.tablet.model.configs;

public class Consts {
	
/**
 * Each key is the full class path followed by the constant's own name, which keeps the two keys
 * distinct.
 */
public final static String ARGUMENT_DATA_SOURCE_START = "com.seldevel.tablet.model.configs.Consts.ARGUMENT_DATA_SOURCE_START";
	
	public final static String ARGUMENT_DATA_SOURCE_LEFT_OVERS = "com.seldevel.tablet.model.configs.Consts.ARGUMENT_DATA_SOURCE_LEFT_OVERS";
	
	/**
	 * Mode codes run from 0 to 7 with no gaps. The last three lack the ARGUMENT_ prefix but
	 * continue the same sequence.
	 */
	public final static int ARGUMENT_AUTHENTICATION_MODE_MAIN                 = 0;
	public final static int ARGUMENT_AUTHENTICATION_MODE_LOGIN                = 1;
	public final static int ARGUMENT_AUTHENTICATION_MODE_REGISTER             = 2;
	public final static int ARGUMENT_AUTHENTICATION_MODE_FORGOT_PASS          = 3;
	public final static int ARGUMENT_AUTHENTICATION_MODE_MULTI_USERS_LOGIN    = 4;
	public final static int AUTHENTICATION_MODE_LOGIN_SELECT_OPERATOR         = 5;
	public final static int AUTHENTICATION_MODE_LOGIN_WITH_WEB                = 6;
	public final static int AUTHENTICATION_MODE_LOGIN_SELECT_COUNTRY          = 7;

	/**
	 * The state codes are distinct but are not listed in order and skip 13 to 16, so compare them
	 * by name rather than by range or count.
	 */
	public class ACTION_BAR_STATE {
		public final static  int EMPTY                     = 1;
		public final static  int BACK_PROFILE              = 8;
		public final static  int EMPTY_WITH_TITLE          = 2;
		public final static  int MENU                      = 3;
		public final static  int MENU_DARK                 = 4;
		public final static  int DARK_MENU_BRAND_PROFILE   = 5;
		public final static  int MENU_SEEK_BAR_PROFILE     = 6;
		public final static  int DARK_MENU_PROFILE     	=7;
		
		public final static  int BACK_SEEK_BAR_PROFILE     = 9;
		public final static  int BACK                      = 10;
		public final static  int CLOSE                     = 11;
		public final static  int CLOSE_AND_BACK  	= 12;
		
		public final static  int EMPTY_WITH_CLOSE    	= 17;
	}

	
	//Side menu 
	public class SideMenuIcons{
		public static final int Home 			= 0;

	}
	
	

	
	
}
