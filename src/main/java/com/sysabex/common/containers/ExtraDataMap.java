package com.sysabex.common.containers;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable holder of string extras; setHashMap replaces the backing map, and getHashMap
 * returns it so callers can change it directly.
 */
public class ExtraDataMap implements Serializable {

	private static final long serialVersionUID = 5028309426322758966L;

	private HashMap<String, String> mHashMap = new HashMap<>();

	public HashMap<String, String> getHashMap() {
		return mHashMap;
	}

	public void add (String key, String value) {
		mHashMap.put(key, value);
	}

	public void setHashMap(HashMap<String, String> hashMap) {
		mHashMap = hashMap;
	}
}
