/*
 * Strips from a text every character that a Shift_JIS encoder cannot encode, keeping the rest in
 * order.
 */
package com.almevan.item;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class TextFilter {
	/**
	 * Removes the characters that Shift_JIS cannot hold, such as emoji, since the listing form
	 * counts and stores text as Shift_JIS (CsvItemValidation.getShiftJsLength).
	 */
	public static String removeErrorText(String text) {
		CharsetEncoder encoder = Charset.forName("Shift_JIS").newEncoder();
		StringBuilder sb = new StringBuilder();
		// Walking code points keeps a surrogate pair together, so an emoji is tested and dropped
		// whole instead of leaving half a pair; a null text throws.
		text.codePoints().forEach(c -> {
			String s = new String(Character.toChars(c));
			if (encoder.canEncode(s)) {
				sb.append(s);
			}
		});
		return sb.toString();
	}
}
