/*
 * Checks that authSign and signAuth both return Base64 of the content encrypted with
 * AES/ECB/PKCS5Padding, keyed by the MD5 digest of the key they are given. This is the scheme
 * PayServer.decrypt reverses. The test also checks that different keys give different signs.
 */
package com.welravia.crypt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptSignTest {

	@Test
	public void signDecryptsBackWithTheAppKeyOnly() throws Exception {
		String content = "app_id=YOUR_APP_ID&state=\u652f\u4ed8";
		String sign = new CryptSign().authSign(null, content, "YOUR_APP_SECRET");
		String other = new CryptSign().signAuth(null, content, "another key");
		assertNotEquals(sign, other);
		for (String[] signAndKey : new String[][] {{sign, "YOUR_APP_SECRET"}, {other, "another key"}}) {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// MD5 always yields 16 bytes, so the AES key is 128 bits whatever the key string's
			// length.
			byte[] key = MessageDigest.getInstance("MD5").digest(signAndKey[1].getBytes(UTF_8));
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			assertEquals(content, new String(cipher.doFinal(Base64.getDecoder().decode(signAndKey[0])), UTF_8));
		}
	}
}
