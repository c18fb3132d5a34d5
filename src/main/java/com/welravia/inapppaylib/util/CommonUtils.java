/*
 * Static helpers convert dp to pixels, decode Base64 and asset images, read device and network
 * state, format timestamps and parse HTTP header parameters. The instance part is separate:
 * addParam fills a lazily created pair list, and getEntity turns it into a URL-encoded form body
 * in the charset field. loadAssetBitmap opens a stream through openAsset and releases it through
 * closeQuietly. getByteLength passes any encoding failure on unchecked through sneakyThrow.
 */
package com.welravia.inapppaylib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netkit.http.util.CharsetHelper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 常用工具类
 *
 */
public class CommonUtils {

    /**
     * 根据屏幕密度转化为像素
     */
	public static int dpToPx(final Context context, final float p) {
		final float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest; for example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (p * density + 0.5f);
	}

	/**
	 * base64字符串转为bitmap
	 * @param base64Str base64编码的图片
	 * @return  bitmap
	 */
	public static Bitmap base64ToBitmap(final String base64Str) {
		// Stays null if decoding throws; BitmapFactory also returns null for bytes that are not a
		// decodable image.
		Bitmap ret = null;
		try {
			final byte[] data = Base64Codec.decode(base64Str, 0);
			ret = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 获取IMSI
	 * @return IMSI号
	 */
	public static String getImsi(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The platform call can return null, so callers must handle a missing value.
		return telephonyManager.getSubscriberId();
	}

	/**
	 * 判断是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {

		ConnectivityManager cm =
				(ConnectivityManager) context.getApplicationContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			// Gives true only when an active network exists and reports itself available; with no
			// active network the result is false.
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public static InputStream openAsset(Context context, String filePath) {
		InputStream in = null;
		Resources rs = context.getResources();
		// A failed open, such as a missing asset path, is printed and leaves null as the result,
		// so callers must check for null.
		try {
			in = rs.getAssets().open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * 工程资源中获取Bitmap
	 */

	public static Bitmap loadAssetBitmap(Context context, String filePath){
		InputStream in = openAsset(context,filePath);
		// The finally block closes the stream whether decoding returns or throws, and closeQuietly
		// skips a null stream.
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			closeQuietly(in);
		}
	}
	

	public static Drawable streamToDrawable(InputStream is){
		// The stream stays open here, so the caller must close it.
		Bitmap bitmap = BitmapFactory.decodeStream(is);

		return bitmapToDrawable(bitmap);
	}


	/**
	 * bitmap到drawable
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap) {

		BitmapDrawable bd = new BitmapDrawable(bitmap);

		return bd;
	}


	/***
	 * 获取当前时间 精确到秒
	 */
	public static String getTimestamp() {

		long currentTime = System.currentTimeMillis();

		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads; it uses the device's default locale and time zone and drops milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		Date date = new Date(currentTime);
		String timestamp = formatter.format(date);

		return timestamp;
	}
	
	/**
	 * Holds BasicNameValuePair entries and stays null until the first addParam call.
	 */
	private List params;
    /**
     * Charset used to encode the form entity; no shown code changes it.
     */
    private String charset = "UTF-8";

    public String getCharset() {
        return charset;
    }

    public void addParam(String name, String value) {
        if (params == null) {
            params = new ArrayList();
        }
        // Duplicate names are kept as separate pairs in insertion order.
        params.add(new BasicNameValuePair(name, value));
    }

    public HttpEntity getEntity() {
        HttpEntity entity = null;
        // With no parameters the entity is null rather than an empty body.
        if (params != null && !params.isEmpty()) {
            // Pairs are joined URL-encoded; for example, name a with value "b c" becomes a=b+c.
            entity = new UrlEncodedFormEntity(params, Charset.forName(charset));
        }
        return entity;
    }

    public List getHeaders() {
        return null;
    }

    public List getCookies() {
        return null;
    }
    
    public static void closeQuietly(Closeable closeable) {
		try {
			// Any failure from close, Throwable included, is swallowed.
			if(closeable != null) {
				closeable.close();
			}
		} catch(Throwable e) {
		}
	}
    
    public static String getFileName(HttpResponse response) {
        if (response == null) {
            return null;
        }
        String result = null;
        // Only the first Content-Disposition header is read, and the first element with a filename
        // parameter wins; for example, attachment; filename=a.txt takes a.txt before charset
        // handling.
        Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            for (HeaderElement hel : header.getElements()) {
                NameValuePair pair = hel.getParameterByName("filename");
                if (pair != null) {
                    result = pair.getValue();
                    result = CharsetHelper.toCharset(result, "UTF-8", result.length());
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * 获取请求指定的Charset
     */
    public static Charset getRequestCharset(HttpRequestBase requestBase) {
        if (requestBase == null) {
            return null;
        }
        String charset = null;
        // Takes the charset parameter of the first Content-Type header; for example, text/plain;
        // charset=GBK yields GBK, and no header or parameter yields null.
        Header header = requestBase.getFirstHeader("Content-Type");
        if (header != null) {
            for (HeaderElement hel : header.getElements()) {
                NameValuePair pair = hel.getParameterByName("charset");
                if (pair != null) {
                    charset = pair.getValue();
                    break;
                }
            }
        }

        Charset result = null;
        boolean isSupport = false;
        // Charset.isSupported throws on illegal names; catching it makes such names return null
        // instead of failing.
        if (!TextUtils.isEmpty(charset)) {
            try {
                isSupport = Charset.isSupported(charset);
            } catch (Throwable ignored) {
            }
        }
        if (isSupport) {
            result = Charset.forName(charset);
        }
        return result;
    }
    
    /**
     * 按指定编码计算字符串的字节长度, 较长的字符串每100个字符分段计算
     */
    public static long getByteLength(String s, final String encoding) {
        // Checked exceptions, such as an unknown encoding name, leave this method unwrapped
        // through sneakyThrow.
        try {
            if (TextUtils.isEmpty(s)) {
                return 0;
            }
            // Strings shorter than 100 chars are encoded in one go. Longer ones go in 100-char
            // slices (99 where a surrogate pair would split), e.g. 250 chars become 0–100, 100–200
            // and 200–250. Null or empty returns 0.
            final int limit = 100;
            if (s.length() < limit) {
                byte[] datas = s.getBytes(encoding);
                return datas.length;
            }
            long result = 0;
            int start = 0;
            int end = 0;
            final int len = s.length();
            while (start < len) {
                end = start + limit;
                // Keeping a surrogate pair in one slice lets getBytes encode it as one code point;
                // split halves would each be encoded on their own.
                if (end < len && Character.isHighSurrogate(s.charAt(end - 1))) end--;
                if (end < len) {
                    String tmp = new String(s.substring(start, end));
                    byte[] datas = tmp.getBytes(encoding);
                    result = result + datas.length ;
                } else {
                    String tmp = new String(s.substring(start, len));
                    byte[] datas = tmp.getBytes(encoding);
                    result = result + datas.length;
                    break;
                }
                // The next slice starts exactly where this one ended, so no char is counted twice
                // or skipped.
                start = end;
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    /**
     * 返回当前线程调用栈中下标为4的元素
     */
    public static StackTraceElement getCallerStackTrace() {
        StackTraceElement[] list = Thread.currentThread().getStackTrace();
        // A stack with fewer than five entries throws ArrayIndexOutOfBoundsException here.
        return list[4];
    }

    /**
     * 原样抛出异常(包括受检异常), 无需在方法上声明
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is rethrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
    
}
