/*
 * Fills plain bean objects from org.json data by reflection: each JSON key is matched against the
 * fields declared on the bean class, and the key's value is stored into that field as a String.
 * parseList builds one bean per element of a named array, and parseObject builds one bean from a
 * named object. Keys with no field of the same name are skipped.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json bean数据填充工具类
 */
public class JsonBeanParser<T> {
	
	/**
	 * 解析List
	 * @param listName rootJSONObject中JSONArray名称
	 * @throws JSONException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public List<T> parseList(JSONObject rootJSONObject, Class<T> beanClass, String listName) throws JSONException, InstantiationException, IllegalAccessException{
		// Returned empty, never null, when listName is not a key of the root object.
		List<T> itemList = new ArrayList<T>(15);
		
		if (rootJSONObject.has(listName)) {
			JSONArray array = rootJSONObject.getJSONArray(listName);
			for (int i = 0, len = array.length(); i < len; i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				
				// Needs an accessible no-argument constructor; each array element gets its own
				// fresh bean.
				T object = beanClass.newInstance();
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Only fields declared on beanClass itself are searched, so inherited fields
					// stay unfilled, and each matched field must accept a String or field.set
					// throws.
					for (Field field : beanClass.getDeclaredFields()) {
						if (field.getName().equals(key)) {
							// rankID ignores the JSON value and takes the element's 1-based
							// position: the element at i = 2 gets "3".
							if ("rankID".equals(key)) {
								field.setAccessible(true);
								// 排行榜排名
								field.set(object, "" + (i + 1));
							}
							else {
								field.setAccessible(true);
								field.set(object, jsonObject.getString(key));
							}
						}
					}
				}
				
				itemList.add(object);
			}
		}
		
		return itemList;
	}
	
	/**
	 * 解析Object
	 * @param objectName rootJSONObject中JSONOBJECT名称
	 * @throws JSONException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public T parseObject(JSONObject rootJSONObject, Class<T> beanClass, String objectName) throws JSONException, InstantiationException, IllegalAccessException{
		// Created before the has check, so a missing objectName still yields a bean with every
		// field at its default, never null.
		T object = beanClass.newInstance();
		
		if (rootJSONObject.has(objectName)) {
			JSONObject jsonObject = rootJSONObject.getJSONObject(objectName);
			
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				
				for (Field field : beanClass.getDeclaredFields()) {
					if (field.getName().equals(key)) {
						field.setAccessible(true);
						field.set(object, jsonObject.getString(key));
						break;
					}
				}
			}
		}
		
		return object;
	}
	
}
