package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

public class EffectiveSetting implements Serializable {
	/**
	 * Keep this value fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 6519385263976238207L;
	
	/**
	 * Represents the key which was taken into account.<br>
	 */
    protected String key;
	
	/**
	 * Effective value associated with the key. The value comes from either from the query or default parameters 
	 * or the profile depending on the key is part of.
	 */
    protected String value;

    @Override
	public String toString() {
		return "EffectiveSetting(" + "key=" + getKey() + ", "
				+ "value=" + getValue() + ")";
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Leaves key and value null.
	 */
	public EffectiveSetting() {
		
	}

	public EffectiveSetting(	String key,
								String value){
    	this.key = key;
    	this.value = value;
  	}
}
