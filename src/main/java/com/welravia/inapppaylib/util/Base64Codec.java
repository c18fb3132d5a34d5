/*
 * Passes decoding straight to android.util.Base64 with the caller's flags.
 */
package com.welravia.inapppaylib.util;

import android.util.Base64;

/**
 * Base64 编解码, 交给 android.util.Base64
 */
public class Base64Codec {

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}
}
