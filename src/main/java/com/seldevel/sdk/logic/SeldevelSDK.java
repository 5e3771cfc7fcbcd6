/*
 * Keeps one process-wide SDK instance holding the application context, a ConfigurationManager, a
 * SessionManager, a main-thread Handler, the logger and flags for UTC, single-user mode and Volley
 * cache use. initialize(Context) must run before anything else, because getInstance, which most
 * static accessors and setters go through, throws until it has. The setters return the instance so
 * they can be chained after initialize. onSaveInstanceState and applySavedInstanceState pass one
 * Bundle to the configuration, the session and the API manager, and carry the EPG date format, so
 * this state can be rebuilt from a saved Bundle.
 */
package com.seldevel.sdk.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.EPGProgram;

public class SeldevelSDK {
	private boolean 			mUseUTC;

	private static boolean sDebuggable = false;
	private static final String BUNDLEKEY_EPG_PARSE_FORMAT = "EPG_PARSE_FORMAT";
	
    private static SeldevelSDK sInstance;

    private Context	                mAppContext			 = null;
    private String                  mDMSAdress           = null;
    private ConfigurationManager    mConfiguration       = null;
    private SessionManager          mSession             = null;
    private Configuration           mAndroidConfiguration; 
    private Handler                 mMainHandler         = null;
    private TviniciLogger           mLogger; 
    
    private boolean                 mSingleUserMode      = false;
    private boolean                 mVolleyUsesCache     = false;
    
    
    private SeldevelSDK(Context c){
    	TviniciLogger.getInstance().i(getClass().getName(),"SeldevelSDK initializing");
    	mAppContext 		= c;
    	// Static and set from the application's debuggable flag, so isDebuggable reports false
    	// until the first instance is built.
    	sDebuggable = (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    	mLogger				= TviniciLogger.getInstance();
    	mConfiguration 		= new ConfigurationManager(c);
    	mAndroidConfiguration = c.getResources().getConfiguration();
    	mSession 			= new SessionManager();
    	mMainHandler        = new Handler(mAppContext.getMainLooper());
    	// The API manager is initialised last, after the configuration, session and handler fields
    	// are set.
    	SeldevelAPIManagerV2.getInstance().init(); 
    }

	public static boolean isDebuggable() {
		return sDebuggable;
	}
    
    /**
     * Compares against the configuration read in the constructor, e.g. smallestScreenWidthDp 600
     * with minSmallestWidth 600 returns true, 599 returns false.
     */
    public static boolean isTablet(int minSmallestWidth){
		return getInstance().mAndroidConfiguration.smallestScreenWidthDp >= minSmallestWidth;
	}
    
    /**
     * Throws both before initialize and after setAppContext(null), since a null context counts as
     * not initialised.
     */
    static SeldevelSDK getInstance(){
    	if(sInstance == null || (sInstance != null && sInstance.mAppContext == null)){
    		throw new RuntimeException("SeldevelSDK not properly initialized using initialize()");
    	}
    	
    	return sInstance;
    }

	/**
	 * Only the first call builds the instance; later calls ignore their Context and return the
	 * existing one, so setAppContext is the way to replace the context.
	 */
	public static SeldevelSDK initialize(Context c){
    	if(sInstance == null){
    		sInstance = new SeldevelSDK(c);
    	}
    	return sInstance;
    }
    
	/**
	 * Passing null here makes every later getInstance call throw.
	 */
	public SeldevelSDK setAppContext(Context c){ 
		mAppContext = c;
		return getInstance();
	}
	
	public SeldevelSDK setLoggerInterface(TviniciLogger.ISeldevelLogger logger){
		mLogger.setListener(logger);
		return sInstance;
	}
	
	public SeldevelSDK setLoggerVersionTag(String vtag){
		getInstance().mLogger.setVersionTag(vtag);
		return sInstance;
	}

	public SeldevelSDK setSeldevelLoggerStdoutMode(boolean shouldWriteStdout){
		TviniciLogger.setWriteToStdout(shouldWriteStdout);
		return getInstance();
	}

    public static TviniciLogger getSeldevelLogger(){
        return getInstance().mLogger;
    }
    
    public static Context getApplicationContext() {
		return getInstance().mAppContext;
	}
    
    public SeldevelSDK overrideDMSAddress(String dms){
    	getInstance().mDMSAdress = dms;
    	return getInstance();
    } 
  
    public SeldevelSDK setVolleyCacheMode(boolean use304){
        getInstance().mVolleyUsesCache = use304;
        return getInstance();
    }
    
    public static boolean isUsingVolleyCache(){
        return getInstance().mVolleyUsesCache;
    }

    /**
     * Null unless overrideDMSAddress has been called.
     */
    String getDMSAddress(){
    	return mDMSAdress;
    }
    
    public static ConfigurationManager getConfiguration(){
        return getInstance().mConfiguration;
    }
    
    public static SessionManager getSessionManager(){
        return getInstance().mSession;
    }

    public static Handler getMainHandler(){
        return getInstance().mMainHandler;
    }
    
    public static void onSaveInstanceState(Bundle outState){
    	getInstance().mConfiguration.onSaveInstanceState(outState);
    	getInstance().mSession.onSaveInstanceState(outState);
    	SeldevelAPIManagerV2.getInstance().onSaveInstanceState(outState);
    	// Stored under BUNDLEKEY_EPG_PARSE_FORMAT so applySavedInstanceState can restore the same
    	// EPG date format.
    	outState.putString(BUNDLEKEY_EPG_PARSE_FORMAT, EPGProgram.getEPGDateFormat());
    }
    
    public static void applySavedInstanceState(Bundle inState){
    	getInstance().mConfiguration.applySavedInstanceState(inState);
    	getInstance().mSession.applySavedInstanceState(inState);
    	
    	// getString returns null when the Bundle lacks the key, and then the current EPG format is
    	// left unchanged.
    	String epgFormat = inState.getString(BUNDLEKEY_EPG_PARSE_FORMAT);
    	if(epgFormat != null){
    		EPGProgram.bypassEPGDateFormat(epgFormat);
    	}

    	// The API manager is restored after the configuration, session and EPG format, the reverse
    	// of its place in onSaveInstanceState.
    	SeldevelAPIManagerV2.getInstance().applySavedInstanceState(inState);
    }

	public boolean isSingleUserMode() {
		return mSingleUserMode;
	}

	public static boolean isUsingUTC() {
		return getInstance().mUseUTC;
	}

	public SeldevelSDK setUsingUTC(boolean b) {
		SeldevelSDK s = getInstance();
		s.mUseUTC = b;
		return s;
	}
	
	/**
	 * Sets the flag here and on the session together so both report the same mode.
	 */
	public SeldevelSDK setSingleUserMode(boolean single){
		sInstance.mSingleUserMode = single;
		sInstance.mSession.setSingleUserMode(single);
		
		return sInstance;
	}

	public SeldevelSDK setPackageName(String s) {
		mConfiguration.setPackageName(s);
		return this;
	}
}
