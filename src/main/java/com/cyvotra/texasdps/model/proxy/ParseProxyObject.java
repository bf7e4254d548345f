/*
 * Copies a ParseObject's values into a serializable map so they can be carried where the
 * ParseObject itself cannot. Typed getters then read the values back by key, and each falls back
 * to a default when the key is absent.
 */
package com.cyvotra.texasdps.model.proxy;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.HashMap;

public class ParseProxyObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private HashMap<String, Object> values;
	
	@SuppressWarnings("unchecked")
	public ParseProxyObject(ParseObject parseObject) {
		values = new HashMap<String, Object>();
		for (String key : parseObject.keySet()) {
			// Classes are matched exactly, so only byte arrays, strings, integers and booleans are
			// copied as they are, and ParseUser values are wrapped recursively; values of any
			// other type are skipped.
			Class<?> clazz = parseObject.get(key).getClass();
			if (clazz == byte[].class
					|| clazz == String.class
					|| clazz == Integer.class
					|| clazz == Boolean.class) {
				values.put(key, parseObject.get(key));
			} else if (clazz == ParseUser.class) {
				ParseProxyObject valueObject = new ParseProxyObject((ParseObject)parseObject.get(key));
				values.put(key, valueObject);
			}
		}
	}

	public HashMap<String, Object> getValues() {
		return values;
	}

	public void setValues(HashMap<String, Object> values) {
		this.values = values;
	}
	
	public String getString(String key) {
		if (has(key)) {
			return (String) values.get(key);
		}
		// An absent key gives a default instead of null: an empty string here, and 0, false or an
		// empty array in the getters below.
		return "";
	}
	
	public int getInt(String key) {
		if (has(key)) {
			return (Integer) values.get(key);
		}
		return 0;
	}
	
	public Boolean getBoolean(String key) {
		if (has(key)) {
			return (Boolean)values.get(key);
		}
		return false;
	}
	
	public byte[] getBytes(String key) {
		if (has(key)) {
			return (byte[]) values.get(key);
		}
		return new byte[0];
	}
	
	/**
	 * The constructor does not copy ParseFile values, so this finds one only if setValues supplied
	 * it.
	 */
	public ParseFile getParseFile(String key) {
		if (has(key)) {
			return (ParseFile) values.get(key);
		}
		return null;
	}
	
	public ParseProxyObject getParseUser(String key) {
		if (has(key)) {
			return (ParseProxyObject) values.get(key);
		}
		return null;
	}
	
	public Boolean has(String key) {
		return values.containsKey(key);
	}
}
