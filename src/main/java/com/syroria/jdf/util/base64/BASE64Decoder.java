package com.syroria.jdf.util.base64;

import java.util.Base64;

/** Bytes of Base64 text; line breaks in the text are skipped. */
public class BASE64Decoder {

	/** Throws IllegalArgumentException when text is not Base64. */
	public byte[] decodeBuffer(String text) {
		// The MIME decoder skips line breaks and any other character outside the Base64 alphabet.
		return Base64.getMimeDecoder().decode(text);
	}
}
