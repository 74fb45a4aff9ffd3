/*
 * Stores and reads strings in a private SharedPreferences file named fg_native_info, unless
 * setCacheKey switches to another name.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LibSharedPreferencesUtils {

	private static  Activity activity = null;

	private String cacheKey = "fg_native_info";

	/**
	 * This initializer reads the static activity, so getInstance must set it before construction;
	 * building the object while activity is still null fails here.
	 */
	SharedPreferences preference = activity.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);

	public static LibSharedPreferencesUtils getInstance(Activity mActivity){
		activity = mActivity;
		return new LibSharedPreferencesUtils();
	}
        
	/** 用于设置缓存key值
	 * @param key
	 */
	public void setCacheKey(String key) {
		cacheKey = key;
		// Reopens the preference file under the new name, and later reads and writes use it.
		preference = activity.getSharedPreferences(cacheKey, Context.MODE_PRIVATE);
	}
        
	/** 获取保存的字符串
	 * @param key
	 * @return
	 */
	public String getInfo(String key) {
		String value = preference.getString(key, null);	
		return value;
	}
        
	/** 保存字符串
	 * @param key
	 * @param value
	 */
	public void putInfo(String key, String value) {
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(key, value);
		// commit writes synchronously, and its success flag is ignored here, unlike in removeInfo.
		edit.commit();
	}
	//判断是否删除成功
	public boolean removeInfo(String key){
		SharedPreferences.Editor edit = preference.edit();
		edit.remove(key);
		return edit.commit();

	}

    
        
}
