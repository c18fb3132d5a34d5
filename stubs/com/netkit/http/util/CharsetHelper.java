// Stand-in for the outside netkit library: re-reads header text in another charset.
package com.netkit.http.util;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class CharsetHelper {

	/**
	 * The first length chars of text, read as ISO-8859-1 bytes, decoded in charset. Text that is
	 * not ISO-8859-1, or whose bytes are not valid in charset, comes back as it is.
	 */
	public static String toCharset(String text, String charset, int length) {
		String head = text.substring(0, length);
		try {
			if (ISO_8859_1.newEncoder().canEncode(head)) {
				return Charset.forName(charset).newDecoder().decode(ByteBuffer.wrap(head.getBytes(ISO_8859_1))).toString();
			}
		} catch (CharacterCodingException e) {
		}
		return text;
	}
}
