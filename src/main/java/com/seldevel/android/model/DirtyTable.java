/*
 * A process-wide singleton table that stores any object under a freshly generated random UUID
 * string. One part of the app can hand off an object by key, and another can claim it once through
 * getAndRemove.
 */
package com.seldevel.android.model;

import java.util.Hashtable;
import java.util.UUID;

public class DirtyTable extends Hashtable<String, Object> {

	private static final long serialVersionUID = -3738204635034281648L;
	private final String TAG = DirtyTable.class.getSimpleName(); 
	
	private static DirtyTable mInstance;
	private DirtyTable() {
		
	}
	public static synchronized DirtyTable getInstance() {
		if (mInstance == null) {
			mInstance = new DirtyTable();
		}
		return mInstance;
	}
	
	/**
	 * Each call draws a new random UUID, so storing the same object twice yields two distinct
	 * keys, both of which must be removed.
	 */
	public synchronized String put(Object obj) {
		String uuid = UUID.randomUUID().toString();
		super.put(uuid, obj);
		return uuid;
	}
	
	public synchronized Object getAndRemove(Object key) {
		Object obj = super.get(key);
		super.remove(key);
		return obj;
	}

	@Override
	public synchronized Object remove(Object key) {
		// a null key yields false instead of throwing
		Object o = false;
		if (key != null) {
			TLog.i(TAG, key + " removed");
			o = super.remove(key);
		}
		
		return o;	
	}
}
