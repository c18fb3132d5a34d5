/*
 * Exposes two native signing methods from the crypt_sign shared library, which is loaded once when
 * the class initializes, before any instance can call them.
 */
package com.welravia.crypt;

import android.content.Context;

public class CryptSign {
	/**
	 * 加载本地so库，中文全称：共享库
	 */
	static {
		System.loadLibrary("crypt_sign");
	}

	/**
	 * Activity.this
	 * 
	 * @param context
	 * @param content
	 * @param app_key
	 * @return 返回加密串
	 */
	public native String signAuth(Context context, String content, String app_key);

	/**
	 * Activity.this
	 * 
	 * @param context
	 * @param content
	 * @param app_key
	 * @return 返回加密串
	 */
	public native String authSign(Context context, String content, String app_key);

}
