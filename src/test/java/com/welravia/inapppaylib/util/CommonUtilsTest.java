/*
 * Pins the behaviour of the CommonUtils helpers: byte length counted slice by slice, and a charset
 * from Content-Type only when Java supports it. It also checks a Content-Disposition filename
 * re-read as UTF-8, null for text that is not Base64, and dp scaled by screen density.
 */
package com.welravia.inapppaylib.util;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void getByteLengthEncodesLongStringsInSlicesOf100() {
		// An empty string encodes no slice, so no mark is counted.
		assertEquals(0, CommonUtils.getByteLength("", "UTF-16"));
		// UTF-16 puts a 2-byte mark before each slice
		assertEquals(2 + 2 * 99, CommonUtils.getByteLength("a".repeat(99), "UTF-16"));
		// 250 chars make slices of 100, 100 and 50, which is three marks: 3 * 2 + 500 = 506 bytes.
		assertEquals(3 * 2 + 2 * 250, CommonUtils.getByteLength("a".repeat(250), "UTF-16"));
		assertThrows(UnsupportedEncodingException.class, () -> CommonUtils.getByteLength("a", "no-such"));
	}

	@Test
	public void getRequestCharsetGivesOnlyASupportedCharset() {
		HttpPost post = new HttpPost("http://127.0.0.1/");
		assertNull(CommonUtils.getRequestCharset(post));
		post.setHeader("Content-Type", "text/plain; charset=bad name!");
		// A name with a space and ! is not a legal charset name, and that gives null rather than
		// an exception.
		assertNull(CommonUtils.getRequestCharset(post));
		post.setHeader("Content-Type", "text/plain; charset=no-such-charset");
		assertNull(CommonUtils.getRequestCharset(post));
		post.setHeader("Content-Type", "text/plain; charset=GBK");
		assertEquals("GBK", CommonUtils.getRequestCharset(post).name());
	}

	@Test
	public void getFileNameReadsTheHeaderFilenameAsUtf8() {
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		// Builds the header as the network delivers it, with each UTF-8 byte as one ISO-8859-1
		// char.
		String raw = new String("\u652f\u4ed8.apk".getBytes(UTF_8), ISO_8859_1);
		response.setHeader("Content-Disposition", "attachment; filename=\"" + raw + "\"");
		assertEquals("\u652f\u4ed8.apk", CommonUtils.getFileName(response));
	}

	@Test
	public void base64ToBitmapAndDpToPx() {
		assertNull(CommonUtils.base64ToBitmap("not base64!"));
		RuntimeEnvironment.setQualifiers("hdpi");
		// hdpi is density 1.5, so 3 dp is 4.5 px, and the expected 5 shows the result is not
		// truncated to 4.
		assertEquals(5, CommonUtils.dpToPx(RuntimeEnvironment.getApplication(), 3));
	}
}
